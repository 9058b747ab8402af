/*
 * Selects cells of the visit plan, table 72 on the second tab, and waits for the message its
 * renderer's SELECTED brings back. It types a name into a plan cell and shows that the name stays
 * after the selection moves on. A separate test saves the form and checks that table 61 keeps its
 * tooltip.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.TestClient;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The tables of the stand-in's screen: the visit plan's cells, and the tooltip that each answer keeps. */
class UITableTest {

    /**
     * Reads the text that component 1 shows, through TestClient.onEdt.
     */
    static String message(TestClient client) throws Exception {
        return TestClient.onEdt(() -> client.component(1).getMessage());
    }

    /** Chooses a cell of the plan and waits for the answer to the SELECTED that its renderer sends. */
    static void choose(TestClient client, JTable plan, int row, int column, String answer) throws Exception {
        // Changes the selection, then settles up to 50 times until the expected answer appears.
        // The assert then reports whatever message was last seen.
        TestClient.onEdt(() -> {
            plan.changeSelection(row, column, false, false);
            return null;
        });
        for (int i = 0; i < 50 && !message(client).equals(answer); i++) {
            client.settle();
        }
        assertEquals(answer, message(client));
    }

    @Test
    void aChosenPlanCellNamesItsVisitAndATypedNameStays() throws Exception {
        TestClient client = new TestClient();
        // Component 72 is the plan table, on the tab that the next step selects.
        JTable plan = ((UITable) client.component(72)).getJTable();
        TestClient.onEdt(() -> {
            // Index 1 shows the tab holding the plan, so its cells render and its selection sends
            // SELECTED.
            UITableColumnTest.find(client.component(10), JTabbedPane.class).setSelectedIndex(1);
            plan.requestFocus();
            return null;
        });
        client.settle();
        // Model column 2 is the morning column, converted to view because the selection and edit
        // calls take view indexes.
        int morning = TestClient.onEdt(() -> plan.convertColumnIndexToView(2));
        choose(client, plan, 3, morning, "Thursday morning: no visit; type a name to plan one");
        TestClient.onEdt(() -> {
            // The edit is started and its text set, but it is never stopped here. Selecting row 4
            // next is what ends it.
            plan.editCellAt(3, morning);
            ((JTextComponent) plan.getEditorComponent()).setText("Keller");
            return null;
        });
        choose(client, plan, 4, morning, "Friday morning: visit \"Baker\"");
        // Keller is still in row 3 after the selection moved, so leaving the cell kept the typed
        // name.
        assertEquals("Keller", TestClient.onEdt(() -> plan.getValueAt(3, morning)));
        choose(client, plan, 3, morning, "Thursday morning: visit \"Keller\"");
    }

    @Test
    void theCustomerTableKeepsItsTooltipAfterSave() throws Exception {
        TestClient client = new TestClient();
        JTable table = ((UITable) client.component(61)).getJTable();
        TestClient.onEdt(() -> {
            ((UIButton) client.component(50)).getJButton().doClick();
            return null;
        });
        client.settle();
        assertEquals("Customer", message(client).split(" ")[0]);
        // After the save's answer has arrived, the customer table still shows the tooltip it was
        // built with.
        assertEquals("Customers; click a header to sort", TestClient.onEdt(table::getToolTipText));
    }
}
