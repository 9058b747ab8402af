/*
 * Drives the text fields of a running TestClient form the way their buttons and keys would, then
 * checks the client's status message, field values or what was opened or stored. The helpers call
 * into a UITextField on the event dispatch thread through TestClient.onEdt and then call
 * client.settle, so the assertions that follow read the form after the action has been handled.
 * Expected texts are built from values read before the action, not from fixed names, because the
 * customers are shared with the other tests.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.TestClient;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The form's fields: their buttons and keys, a time field, and Enter on the number pad. */
class UITextFieldTest {

    /**
     * The tests read the text of the last reply from the message of component 1.
     */
    static String message(TestClient client) throws Exception {
        return TestClient.onEdt(() -> client.component(1).getMessage());
    }

    static String value(TestClient client, int id) throws Exception {
        // The cast gives the generic result of component a type inside the lambda, where no
        // assignment infers one.
        return TestClient.onEdt(() -> ((UITextField) client.component(id)).getValue());
    }

    /** A click on the field's button with the given command, as the button hands it to its field. */
    static void button(TestClient client, int id, String command) throws Exception {
        UITextField field = client.component(id);
        TestClient.onEdt(() -> {
            // The source is a new JButton that is not on the form, so only the action command
            // tells the field which of its buttons to act on.
            field.actionPerformed(new ActionEvent(new JButton(), ActionEvent.ACTION_PERFORMED, command));
            return null;
        });
        // The assertions after a click need the outcome in place, which is why each helper settles
        // the client after its event.
        client.settle();
    }

    static void key(TestClient client, int id, int keyCode) throws Exception {
        UITextField field = client.component(id);
        TestClient.onEdt(() -> {
            // A key press with no character, time 0 and no modifiers, coming from the inner
            // JTextField, as Page Down or Enter would produce.
            field.keyPressed(new KeyEvent(field.getJTextField(), KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        client.settle();
    }

    @Test
    void infoTranslateAndPageDownAreAnswered() throws Exception {
        TestClient client = new TestClient();
        // Read before any action, because paging replaces the form's values: name and city go into
        // the expected texts, and number shows whether paging moved.
        String name = value(client, 26), city = value(client, 28), number = value(client, 24);
        button(client, 26, "INFO");
        assertTrue(message(client).startsWith("Info on field 26: "), message(client));
        // Only the start and end of the info text are fixed, because the count in between depends
        // on the shared customers.
        assertTrue(message(client).endsWith(" customers have \"" + name + "\" as name or city"), message(client));
        button(client, 28, "TRANSLATE");
        // The translation is the value upper-cased in Locale.ROOT, so a city "Berlin" gives
        // Translation of "Berlin": BERLIN.
        assertEquals("Translation of \"" + city + "\": " + city.toUpperCase(Locale.ROOT), message(client));
        key(client, 26, KeyEvent.VK_PAGE_DOWN);
        assertTrue(message(client).startsWith("Paged to customer "), message(client));
        assertTrue(!number.equals(value(client, 24)), "the form shows the next customer");
    }

    @Test
    void aFileNameTypedInTheChooserOfAnEmptyBrowseFieldIsTaken() throws Exception {
        TestClient client = new TestClient();
        UITextField attachment = client.component(40);
        TestClient.onEdt(() -> {
            // The field is emptied first, because an empty browse field is the case under test.
            attachment.getJTextField().setText("");
            return null;
        });
        // Posted with invokeLater rather than run through onEdt, so the test thread stays free to
        // find and answer a chooser dialog that remains open until it is answered.
        SwingUtilities.invokeLater(() -> attachment.actionPerformed(new ActionEvent(new JButton(), ActionEvent.ACTION_PERFORMED, "BROWSE")));
        JFileChooser chooser = null;
        // Polls up to 100 times at 50 ms, about five seconds, for a showing JDialog whose first
        // content child is a JFileChooser; if none appears, chooser stays null and the next steps
        // fail.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog dialog && dialog.getContentPane().getComponent(0) instanceof JFileChooser found) {
                    chooser = found;
                }
            }
        }
        // An effectively final copy, so the lambdas below can use it.
        JFileChooser save = chooser;
        TestClient.onEdt(() -> {
            // Types the name into the chooser's text field and presses its default button, as a
            // user would.
            UITableColumnTest.find(save, JTextField.class).setText("notes.txt");
            save.getUI().getDefaultButton(save).doClick();
            return null;
        });
        // Expects the chooser's current directory joined with the typed name, for example a
        // directory /tmp giving /tmp/notes.txt.
        assertEquals(new File(save.getCurrentDirectory(), "notes.txt").getPath(), TestClient.onEdt(() -> attachment.getJTextField().getText()));
    }

    @Test
    void theMailButtonOpensTheMailProgramWithTheAddress() throws Exception {
        TestClient client = new TestClient();
        // Opened URIs are read from this log, one per line.
        Path log = Path.of("target", "desktop", "browser.log");
        String address = value(client, 74);
        button(client, 74, "EXPLORER");
        // Waits up to 100 times 100 ms until the log exists and holds the mailto line for this
        // address.
        for (int i = 0; i < 100 && !(Files.exists(log) && Files.readAllLines(log).contains("mailto:" + address)); i++) {
            Thread.sleep(100);
        }
        List<String> opened = Files.readAllLines(log);
        // The last line is checked, so the mail link must be the most recent thing opened and not
        // an older entry.
        assertEquals("mailto:" + address, opened.get(opened.size() - 1));
    }

    @Test
    void aTimeTypedAsDigitsShowsAsATimeAndIsSent() throws Exception {
        TestClient client = new TestClient();
        UITextField callAt = client.component(76);
        TestClient.onEdt(() -> {
            callAt.getJTextField().setText("");
            // The digits go in one at a time through replaceSelection, as typing inserts them, and
            // the field must show "0930" as "09.30".
            for (char digit : "0930".toCharArray()) {
                callAt.getJTextField().replaceSelection(String.valueOf(digit));
            }
            return null;
        });
        assertEquals("09.30", value(client, 76));
        key(client, 76, KeyEvent.VK_ENTER); // sends the field, then presses Save
        // The number is read after the save, from the form, and is then used to look up the stored
        // customer.
        int number = Integer.parseInt(value(client, 24));
        assertEquals("Customer " + number + " saved", message(client));
        assertEquals("09.30", StandIns.APPLICATION_SERVER.customers.byNumber.get(number).callAt);
    }

    @Test
    void enterOnTheNumberPadMovesOnAsTab() throws Exception {
        TestClient client = new TestClient();
        UITextField name = client.component(26), city = client.component(28);
        TestClient.onEdt(() -> name.getJTextField().requestFocusInWindow());
        client.settle();
        // the name field's Info button is the next stop, then the city field
        for (int i = 0; i < 2; i++) {
            Component window = TestClient.onEdt(() -> SwingUtilities.getWindowAncestor(name));
            // Posted to the system event queue with the window as source and the number-pad
            // location, so the key travels through normal dispatch and focus handling instead of
            // being handed to one listener.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n', KeyEvent.KEY_LOCATION_NUMPAD));
            client.settle();
        }
        Component owner = TestClient.onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        // isDescendingFrom accepts focus on a component inside the city field, such as its
        // JTextField, not only on the UITextField itself.
        assertTrue(owner != null && SwingUtilities.isDescendingFrom(owner, city), "focus in " + owner);
    }
}
