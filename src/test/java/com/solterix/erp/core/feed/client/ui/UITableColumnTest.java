package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** Dragging a column of the stand-in's table (with a fixed column) reports its new position. */
class UITableColumnTest {

    /** The header drag as the table header's UI runs it: press, one column move, release. */
    static String drag(TestClient client, UITable table, int from, int to) throws Exception {
        TestClient.onEdt(() -> {
            JTableHeader header = table.getJTable().getTableHeader();
            header.setDraggedColumn(table.getJTable().getColumnModel().getColumn(from));
            table.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            table.getJTable().getColumnModel().moveColumn(from, to);
            header.setDraggedColumn(null);
            table.mouseReleased(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        client.settle();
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
}
