/*
 * Drives combo box 34 through its JComboBox and its editor. It selects a table row to load a
 * customer, then checks the items and the selection the server sent. It then changes the value by
 * choosing an item or by typing, saves with button 50, and reads the status column of that
 * customer's row. The last step parses a later COMBOBOX element with DISABLED and checks that it
 * turns the box off.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The status combo box of the stand-in's screen: the server's items, the user's choice and typing. */
class UIComboBoxTest {

    /**
     * Copies the box's items in index order, so an assert can compare them with a List in one
     * step.
     */
    static List<Object> items(JComboBox<?> box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /** Saves the form and returns the status column of the customer's table row. */
    static Object savedStatus(TestClient client) throws Exception {
        // Clicks button 50, settles, then takes the row from field 24's number minus 1 and reads
        // column 6 of that row in the UITable model.
        TestClient.onEdt(() -> {
            ((UIButton) client.component(50)).getJButton().doClick();
            return null;
        });
        client.settle();
        int row = Integer.parseInt(TestClient.onEdt(() -> ((UITextField) client.component(24)).getValue())) - 1;
        return TestClient.onEdt(() -> ((UITable) client.component(61)).getUITableModel().getValueAt(row, 6));
    }

    @Test
    void theServersItemsShowAndAChoiceReachesTheServer() throws Exception {
        TestClient client = new TestClient();
        UIComboBox combo = client.component(34);
        JComboBox<?> box = combo.getJComboBox();
        // Zimmer, in the table's third row, has the server's second item selected
        TestClient.onEdt(() -> {
            ((UITable) client.component(61)).getJTable().changeSelection(2, 1, false, false);
            return null;
        });
        client.settle();
        // Selecting table row 2 loads that customer into the form, so the items and the selection
        // checked here come from the server's answer for that row.
        assertEquals(List.of("Active", "Blocked", "Prospect"), TestClient.onEdt(() -> items(box)));
        assertEquals("Blocked", TestClient.onEdt(() -> box.getSelectedItem()));
        // Index 2 is "Prospect", the third of the items checked above.
        int other = 2;
        TestClient.onEdt(() -> {
            box.setSelectedIndex(other);
            return null;
        });
        client.settle();
        // The same index is read back from the box, so the assert compares the chosen item with
        // what the server stored.
        assertEquals(box.getItemAt(other), savedStatus(client));
    }

    @Test
    void typedTextIsSentAndALaterDisabledDisablesTheBox() throws Exception {
        TestClient client = new TestClient();
        UIComboBox combo = client.component(34);
        JTextComponent editor = (JTextComponent) combo.getJComboBox().getEditor().getEditorComponent();
        TestClient.onEdt(() -> {
            // The text is set first. The key events that follow only tell the listeners that
            // typing happened, and 'd' is the last letter of "Gold".
            editor.setText("Gold");
            for (var listener : editor.getKeyListeners()) {
                listener.keyTyped(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'd'));
            }
            // The key listeners get Enter directly, after the KEY_TYPED, in the order a user's
            // typing produces.
            for (var listener : editor.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
            return null;
        });
        client.settle();
        assertEquals("Gold", savedStatus(client));
        TestClient.onEdt(() -> {
            // DISABLED arrives in an element parsed after the box was built, together with the
            // value Gold.
            client.adaptor.getXmlParser().parseXml("<AWI><COMBOBOX ID=\"34\" DISABLED=\"true\">Gold</COMBOBOX></AWI>");
            return null;
        });
        assertFalse(TestClient.onEdt(() -> combo.getJComboBox().isEnabled()));
    }
}
