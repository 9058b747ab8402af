/*
 * Builds a four-row TABLE from an XML template, clicks column headers by dispatching synthetic
 * clicks straight to the header's listeners, and reads the row order back from the table model's
 * last column. The tests walk the click cycle ascending, descending and then server order, with
 * and without a FIXED column. One test also checks that a REFRESH keeps the current sort. All
 * Swing access goes through TestClient.onEdt or EventQueue.invokeAndWait, and client is shared
 * static state that table() must set before parse() or rowIds() is used.
 */
package com.solterix.erp.core.feed.client.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.TestClient;
import com.solterix.erp.core.feed.client.ui.UITable;
import com.solterix.erp.core.feed.client.ui.UITableColumn;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The sort job: a server TABLE sorted by header clicks and put back into the server's order. */
class TableSorterTest {

    /** A table on the stand-in's details panel (70). */
    static final String TABLE_XML = "<AWI><TABLE ID=\"300\" TARGETID=\"70\" LEFT=\"5\" TOP=\"250\" WIDTH=\"460\" HEIGHT=\"240\">"
            + "<THEAD ID=\"300\">%s"
            + "<TH ID=\"1\" TARGETID=\"300\" TITLE=\"Name\" WIDTH=\"150\"/>"
            + "<TH ID=\"2\" TARGETID=\"300\" TITLE=\"Credit\" WIDTH=\"100\" TYPE=\"9\" DECIMALS=\"2\"/></THEAD>"
            + "<TBODY ID=\"300\">"
            + "<TR ID=\"1\" TARGETID=\"300\">%s<TD ID=\"1\">Miller</TD><TD ID=\"2\">20.5</TD></TR>"
            + "<TR ID=\"2\" TARGETID=\"300\">%s<TD ID=\"1\">Baker</TD><TD ID=\"2\">5</TD></TR>"
            + "<TR ID=\"3\" TARGETID=\"300\">%s<TD ID=\"1\">Zeta</TD><TD ID=\"2\">100</TD></TR>"
            + "<TR ID=\"4\" TARGETID=\"300\">%s<TD ID=\"1\">Adams</TD><TD ID=\"2\">5</TD></TR>"
            + "</TBODY></TABLE></AWI>";

    /**
     * Set by table() and read by parse(), so each test gets a fresh client only by calling table()
     * first.
     */
    static TestClient client;

    /** Draws the table in a client window signed in at the stand-ins. */
    static UITable table(String fixedColumn, String[] fixedCells) throws Exception {
        client = new TestClient();
        // The template has five %s slots: one at the end of the header and one at the start of
        // each row. An empty string leaves the table with its two columns, and header and cell
        // markup adds a third column.
        parse(String.format(TABLE_XML, fixedColumn, fixedCells[0], fixedCells[1], fixedCells[2], fixedCells[3]));
        return client.component(300);
    }

    static void parse(String xml) throws Exception {
        TestClient.onEdt(() -> {
            client.adaptor.getXmlParser().parseXml(xml);
            return null;
        });
    }

    /**
     * The click goes to the column whose UITableColumn title matches in view order, so it still
     * lands after columns have moved. A title that is in no column runs view past the column
     * count, and getColumn then throws.
     */
    static void clickHeader(UITable uiTable, String title) throws Exception {
        EventQueue.invokeAndWait(() -> {
            JTable jTable = uiTable.getJTable();
            int view = 0;
            while (!title.equals(((UITableColumn) jTable.getColumnModel().getColumn(view)).getTitle())) {
                view++;
            }
            JTableHeader header = jTable.getTableHeader();
            // The point is 2 px right of the column's left edge and 5 px down, inside that header
            // cell. Each listener is called directly, so no real mouse or focus is needed.
            int x = header.getHeaderRect(view).x + 2;
            MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1, false,
                    MouseEvent.BUTTON1);
            for (var listener : header.getMouseListeners()) {
                listener.mouseClicked(click);
            }
        });
    }

    /** The server's row IDs in view order, read through the sorter's hidden last column. */
    static List<Object> rowIds(UITable uiTable) throws Exception {
        List<Object> ids = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            // The JTable's model is read here rather than the UITable model, because only this
            // model's last column yields the row IDs in view order.
            TableModel sorter = uiTable.getJTable().getModel();
            for (int row = 0; row < sorter.getRowCount(); row++) {
                ids.add(sorter.getValueAt(row, sorter.getColumnCount() - 1));
            }
        });
        return ids;
    }

    @Test
    void headerClicksSortUpDownAndBackToTheServersOrder() throws Exception {
        UITable table = table("", new String[] {"", "", "", ""});
        // Names in server order are Miller, Baker, Zeta, Adams, for rows 1 to 4.
        assertEquals(List.of(1, 2, 3, 4), rowIds(table));
        clickHeader(table, "Name");
        // Ascending by Name gives Adams(4), Baker(2), Miller(1), Zeta(3).
        assertEquals(List.of(4, 2, 1, 3), rowIds(table));
        clickHeader(table, "Name");
        // The second click reverses it to Zeta(3), Miller(1), Baker(2), Adams(4).
        assertEquals(List.of(3, 1, 2, 4), rowIds(table));
        clickHeader(table, "Name");
        // The third click drops the sort, and the rows return to the order the server sent.
        assertEquals(List.of(1, 2, 3, 4), rowIds(table));
    }

    @Test
    void withAFixedColumnTheThirdClickRestoresTheServersOrder() throws Exception {
        // Column 3, "No.", is marked FIXED and holds the numbers 1 to 4 in the rows' server order.
        UITable table = table("<TH ID=\"3\" TARGETID=\"300\" TITLE=\"No.\" WIDTH=\"40\" TYPE=\"Z\" FIXED=\"true\"/>",
                new String[] {"<TD ID=\"3\">1</TD>", "<TD ID=\"3\">2</TD>", "<TD ID=\"3\">3</TD>", "<TD ID=\"3\">4</TD>"});
        clickHeader(table, "Name");
        clickHeader(table, "Name");
        // After two clicks the order is the same descending order as without a fixed column, so
        // the extra column does not disturb the sort.
        assertEquals(List.of(3, 1, 2, 4), rowIds(table));
        clickHeader(table, "Name");
        assertEquals(List.of(1, 2, 3, 4), rowIds(table));
    }

    @Test
    void numbersSortByValueWithThePreviousColumnAsSecondKey() throws Exception {
        UITable table = table("", new String[] {"", "", "", ""});
        clickHeader(table, "Name");
        clickHeader(table, "Credit");
        // the server sends the rows again in its order; the tied credits of 5 (rows 2 and 4) still come in
        // name order, the reverse of the server's
        String rows = TABLE_XML.substring(TABLE_XML.indexOf("<TBODY"), TABLE_XML.indexOf("</TABLE>")).replace("%s", "");
        parse("<AWI><TABLE ID=\"300\" REFRESH=\"true\">" + rows + "</TABLE></AWI>");
        // The credits are 20.5, 5, 100 and 5 for rows 1 to 4. Sorting as text would put "100"
        // before "20.5", but sorting by value gives 5, 5, 20.5, 100. The tie of rows 2 and 4
        // follows the earlier Name sort, Adams before Baker, which gives 4, 2, 1, 3.
        assertEquals(List.of(4, 2, 1, 3), rowIds(table));
    }
}
