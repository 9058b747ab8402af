/*
 * Works on table 61, whose fixed part holds the row number and Name. It moves a column with the
 * steps the header UI takes during a drag and reads the reported position. It edits cells with
 * editCellAt and a MouseEvent placed at chosen pixels, so that a click on a cell's left or right
 * end hits that end's button. It opens the calendar of a date cell and picks a day, and toggles
 * the Active check box. Every step settles the client and then reads the message of component 1 or
 * the table model.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solterix.erp.core.feed.client.TestClient;
import com.toedter.calendar.JDayChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** Columns of the stand-in's table beside its fixed column: a dragged column reports its new position, a cell button fires. */
class UITableColumnTest {

    /** The header drag as the table header's UI runs it: press, one column move, release. */
    static String drag(TestClient client, UITable table, int from, int to) throws Exception {
        TestClient.onEdt(() -> {
            JTableHeader header = table.getJTable().getTableHeader();
            // The dragged column is set before the press and cleared before the release. The
            // UITable handlers see a drag in progress on press, and on release the column already
            // sits at its new place.
            header.setDraggedColumn(table.getJTable().getColumnModel().getColumn(from));
            table.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            table.getJTable().getColumnModel().moveColumn(from, to);
            header.setDraggedColumn(null);
            table.mouseReleased(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        client.settle();
        // Returns the message the server sent for the move.
        return TestClient.onEdt(() -> client.component(1).getMessage());
    }

    @Test
    void aColumnDraggedTwiceReportsItsPositionEachTime() throws Exception {
        TestClient client = new TestClient();
        UITable table = client.component(61);
        // the fixed table holds the row number and Name; No. (column 2) is the main table's first column
        assertEquals("Column 2 moved to position 3", drag(client, table, 0, 1));
        assertEquals("Column 2 moved to position 4", drag(client, table, 1, 2));
    }

    @Test
    void theCalendarButtonOfADateCellBesideAFixedColumnSendsThePickedDay() throws Exception {
        TestClient client = new TestClient();
        UITable table = client.component(61);
        JTable jTable = table.getJTable();
        int column = TestClient.onEdt(() -> jTable.convertColumnIndexToView(4)); // TH 4, Birth date, is model column 4
        TestClient.onEdt(() -> {
            jTable.changeSelection(2, column, false, false);
            jTable.requestFocus();
            return null;
        });
        client.settle();
        // the button is the right end of the Birth date cell; the modal calendar blocks the click until a day is taken
        boolean[] editing = {true};
        // invokeLater does not wait, so the test thread keeps going to find the calendar dialog.
        // editing starts true, and the assert further down only passes if this block ran and
        // returned false.
        EventQueue.invokeLater(() -> {
            Rectangle cell = jTable.getCellRect(2, column, false);
            editing[0] = jTable.editCellAt(2, column, new MouseEvent(jTable, MouseEvent.MOUSE_PRESSED, 0, 0,
                    cell.x + cell.width - 4, cell.y + 4, 1, false, MouseEvent.BUTTON1));
        });
        // Polls up to 100 times at 50 ms for any showing JDialog and takes the first one as the
        // calendar.
        Optional<Window> calendar = Optional.empty();
        for (int i = 0; i < 100 && calendar.isEmpty(); i++) {
            Thread.sleep(50);
            calendar = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst();
        }
        // Searches the dialog's components for its JDayChooser, or fails with the message above if
        // no dialog appeared.
        JDayChooser days = find((Container) calendar.orElseThrow(() -> new AssertionError("no calendar opened")), JDayChooser.class);
        TestClient.onEdt(() -> {
            days.setDay(10); // a day picked twice is taken
            days.setDay(10);
            return null;
        });
        client.settle();
        assertFalse(editing[0], "the click started no editor");
        assertEquals("Customer 3 changed in the table", TestClient.onEdt(() -> client.component(1).getMessage()));
        // Column 4 of the UITable model holds a Date. Only its day of month is checked, because
        // the month and year come from the calendar.
        Date birth = TestClient.onEdt(() -> (Date) table.getUITableModel().getValueAt(2, 4));
        Calendar picked = Calendar.getInstance();
        picked.setTime(birth);
        assertEquals(10, picked.get(Calendar.DAY_OF_MONTH));
    }

    /** A click on a cell of Zimmer's row, whose cell was chosen before, at x pixels from the cell's left end (negative: from its right end). */
    static Object click(TestClient client, JTable jTable, int model, int x) throws Exception {
        // Converts the model index to the column's current view index, because editCellAt and
        // getCellRect take view indexes.
        int column = TestClient.onEdt(() -> jTable.convertColumnIndexToView(model));
        TestClient.onEdt(() -> {
            jTable.changeSelection(2, column, false, false);
            jTable.requestFocus();
            return null;
        });
        client.settle();
        // A negative x measures from the right end. For x = -4 the click lands at cell.x +
        // cell.width - 4, and for x = 4 at cell.x + 4, both 4 px down.
        TestClient.onEdt(() -> {
            Rectangle cell = jTable.getCellRect(2, column, false);
            return jTable.editCellAt(2, column, new MouseEvent(jTable, MouseEvent.MOUSE_PRESSED, 0, 0,
                    x < 0 ? cell.x + cell.width + x : cell.x + x, cell.y + 4, 1, false, MouseEvent.BUTTON1));
        });
        client.settle();
        // Reads the model, not the view, so a moved column still gives the right cell.
        return TestClient.onEdt(() -> jTable.getModel().getValueAt(2, model));
    }

    @Test
    void theCityCellSendsInfoFromItsLeftEndAndTranslateFromItsRightEnd() throws Exception {
        TestClient client = new TestClient();
        JTable jTable = ((UITable) client.component(61)).getJTable();
        // Model column 3 is City. Its value is kept for the translation message checked below.
        Object city = click(client, jTable, 3, 4);
        // Only the text before the first colon is checked, because the rest of the answer may
        // vary.
        assertEquals("Info on the city of customer 3", TestClient.onEdt(() -> client.component(1).getMessage()).split(":")[0]);
        click(client, jTable, 3, -4);
        // The right-end button's answer quotes the city and adds it in upper case.
        assertEquals("Translation of \"" + city + "\": " + city.toString().toUpperCase(), TestClient.onEdt(() -> client.component(1).getMessage()));
    }

    @Test
    void aTickInTheActiveColumnChangesTheCustomerAndTheFormFollows() throws Exception {
        TestClient client = new TestClient();
        UITable table = client.component(61);
        JTable jTable = table.getJTable();
        UITextField active = client.component(36);
        // Each pass toggles row 2's Active cell once. The expected values 0 then 1 mean the row
        // starts ticked, and field 36 follows each change.
        for (String tick : new String[] {"0", "1"}) {
            click(client, jTable, 7, 4);
            TestClient.onEdt(() -> {
                // After the click, the table's editor component is the UICellEditorCheckBox.
                // doClick flips it, and stopCellEditing commits the value to the table.
                UICellEditorCheckBox box = (UICellEditorCheckBox) jTable.getEditorComponent();
                box.doClick();
                return box.stopCellEditing();
            });
            client.settle();
            assertEquals("Customer 3 changed in the table", TestClient.onEdt(() -> client.component(1).getMessage()));
            assertEquals(tick, TestClient.onEdt(active::getValue));
        }
    }

    /**
     * Searches depth first and returns the first component of the given class, or null. UIMenuTest
     * and UITableTest use it too.
     */
    static <T> T find(Container container, Class<T> kind) {
        for (Component child : container.getComponents()) {
            T found = kind.isInstance(child) ? kind.cast(child) : child instanceof Container inner ? find(inner, kind) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
