/*
 * Starts a client against StandIns.APPLICATION_SERVER and checks the screen it draws. One test
 * checks the Swing type of each expected component ID and the row count of table 61. The other
 * presses Enter to save, types a name, and reads it back from the table row of the same customer.
 * Row indexes are derived from the customer number in field 24, so the tests rely on table rows
 * being in number order from 1.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/** The round trip with the application-server stand-in: its screen, then a change that is saved. */
class RoundTripTest {

    @Test
    void initializeDrawsEveryElementOfTheScreen() throws Exception {
        TestClient client = new TestClient();
        // ids and kinds are parallel arrays, and index i pairs an ID with the class its component
        // must be.
        int[] ids = {1, 2, 10, 11, 20, 21, 22, 26, 34, 42, 44, 45, 50, 61, 62};
        Class<?>[] kinds = {UIScreen.class, UIMenu.class, UITabs.class, UIPanel.class, UIPanel.class, UILabel.class, UILabel.class,
            UITextField.class, UIComboBox.class, UITextArea.class, UIScrollBar.class, UILaunch.class, UIButton.class, UITable.class,
            UITree.class};
        for (int i = 0; i < ids.length; i++) {
            assertInstanceOf(kinds[i], client.component(ids[i]), "component " + ids[i]);
        }
        UITable table = client.component(61);
        // The expected 9 rows are a page of customers plus one row for MORE.
        assertEquals(9, (int) TestClient.onEdt(() -> table.getJTable().getRowCount()), "a page of customers and the MORE row");
    }

    /** Enter on the tab strip, then in the Name field after typing, presses Save, the default button of the tabs. */
    @Test
    void anUpdatedNameIsSavedByEnterIntoTheTableRowIntact() throws Exception {
        TestClient client = new TestClient();
        UITabs tabs = client.component(10);
        UITextField name = client.component(26);
        // The number is read before anything changes. It names the customer in the save message
        // and gives the table row as number - 1.
        String number = TestClient.onEdt(() -> ((UITextField) client.component(24)).getValue());
        TestClient.onEdt(() -> {
            tabs.keyPressed(new KeyEvent(tabs, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        client.settle();
        assertEquals("Customer " + number + " saved", TestClient.onEdt(() -> client.component(1).getMessage()));
        TestClient.onEdt(() -> {
            // The name uses characters outside ASCII, so the check below also shows that they
            // survive the trip to the server and back.
            name.getJTextField().setText("Müller Łódź");
            name.keyPressed(new KeyEvent(name.getJTextField(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        client.settle();
        UITable table = client.component(61);
        // For customer 3 this is row 2, assuming the table lists customers by number starting at
        // 1.
        int row = Integer.parseInt(number) - 1;
        assertEquals(number, TestClient.onEdt(() -> table.getUITableModel().getValueAt(row, 2).toString()));
        // Column 2 holds the number and column 1 the name, so both asserts read the same row and
        // show the saved name landed on the right customer.
        assertEquals("Müller Łódź", TestClient.onEdt(() -> table.getUITableModel().getValueAt(row, 1)));
    }
}
