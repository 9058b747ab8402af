/*
 * Opens status-bar menu 2 with a synthetic press, finds menu items by their text in every open
 * window, and clicks them. It checks the server's answer for a menu item, for a chosen tab and for
 * Extras > Copy on a selected table row. choose settles the client after clicking, so the callers
 * read messages without waiting themselves, and DesignModeTest reuses choose.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The status bar's menu and the tabs: what the user chooses there reaches the server or acts as its key. */
class UIMenuTest {

    /**
     * Reads the text that component 1 shows, through TestClient.onEdt.
     */
    static String message(TestClient client) throws Exception {
        return TestClient.onEdt(() -> client.component(1).getMessage());
    }

    /**
     * A JMenu keeps its items in its popup, which getMenuComponents returns and getComponents does
     * not. Searches depth first and returns the first item whose text matches exactly, or null.
     */
    static JMenuItem item(Container container, String text) {
        for (Component child : container instanceof JMenu menu ? menu.getMenuComponents() : container.getComponents()) {
            JMenuItem found = child instanceof JMenuItem item && text.equals(item.getText()) ? item
                    : child instanceof Container inner ? item(inner, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the menu with a click, as the user does, and chooses the item with the given text. */
    static void choose(TestClient client, String... path) throws Exception {
        UIMenu menu = client.component(2);
        TestClient.onEdt(() -> {
            // The press at 5,5 is what opens the menu, so the search below only runs once its
            // popup exists.
            menu.mousePressed(new MouseEvent(menu, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            Container container = null;
            // Goes through every window and keeps the first match for the top-level text, because
            // the popup may sit in a window other than the client frame.
            for (Window window : Window.getWindows()) {
                container = container == null ? item(window, path[0]) : container;
            }
            // Each later text is looked up inside the item found before it. A path of one text
            // clicks the top-level item. A text that matches nothing leaves container null, and
            // the cast and doClick then fail.
            for (int i = 1; i < path.length; i++) {
                container = item(container, path[i]);
            }
            ((JMenuItem) container).doClick();
            return null;
        });
        client.settle();
    }

    @Test
    void aChosenMenuItemAndAChosenTabReachTheServer() throws Exception {
        TestClient client = new TestClient();
        choose(client, "New customer");
        assertEquals("New customer: fill in the fields and press Save", message(client));
        TestClient.onEdt(() -> {
            // Tab index 1 of the tabs in component 10 is the one that shows panel 70, which the
            // next assert checks.
            UITableColumnTest.find(client.component(10), JTabbedPane.class).setSelectedIndex(1);
            return null;
        });
        client.settle();
        assertTrue(TestClient.onEdt(() -> client.component(70).isShowing()), "the Details panel shows");
        assertTrue(message(client).startsWith("Focus moved into "), message(client));
    }

    @Test
    void copyInExtrasPutsTheHeaderAndTheChosenRowOnTheClipboardAsCtrlCDoes() throws Exception {
        TestClient client = new TestClient();
        JTable table = ((UITable) client.component(61)).getJTable();
        TestClient.onEdt(() -> {
            // Row 2 with focus on the table, so Copy acts on the table's selection.
            table.changeSelection(2, 1, false, false);
            table.requestFocus();
            return null;
        });
        client.settle();
        choose(client, "Extras", "Copy");
        // Splits on "\n" only, which gives one header line and one line for the selected row.
        String[] lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
        assertEquals(2, lines.length);
        // Cells are quoted and separated by tabs, with the header titles first.
        assertTrue(lines[0].startsWith("\"Name\"\t\"No.\"\t\"City\""), lines[0]);
        // Row 2 is customer 3, so a quoted 3 between tabs is its number cell.
        assertTrue(lines[1].contains("\t\"3\"\t"), lines[1]);
    }
}
