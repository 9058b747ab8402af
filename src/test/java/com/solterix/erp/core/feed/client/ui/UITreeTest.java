/*
 * Works the city tree of a TestClient. A mouse press on the first customer leaf must report that
 * customer as chosen, and a drop of that leaf on a city row must report the move. Row bounds and
 * the node come from the JTree on the event dispatch thread, and the events go straight to
 * UITree's own listener methods, each followed by settle.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/** The tree of cities: a leaf chosen shows its customer, a leaf dropped on a city moves the customer there. */
class UITreeTest {

    @Test
    void aChosenLeafIsSentAndADroppedLeafMovesItsCustomer() throws Exception {
        TestClient client = new TestClient();
        UITree tree = client.component(62);
        JTree jTree = TestClient.onEdt(tree::getJTree);
        TestClient.onEdt(() -> {
            jTree.expandRow(0); // the first city, its first customer is row 1
            return null;
        });
        Rectangle city = TestClient.onEdt(() -> jTree.getRowBounds(0)), leaf = TestClient.onEdt(() -> jTree.getRowBounds(1));
        String cityName = TestClient.onEdt(() -> jTree.getPathForRow(0).getLastPathComponent().toString());
        UITreeNode node = (UITreeNode) TestClient.onEdt(() -> jTree.getPathForRow(1).getLastPathComponent());
        TestClient.onEdt(() -> {
            // The point lies 5 pixels inside the leaf's row bounds so that it falls on row 1; the
            // click count is 1 with the left button.
            tree.mousePressed(new MouseEvent(jTree, MouseEvent.MOUSE_PRESSED, 0, 0, leaf.x + 5, leaf.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        client.settle();
        assertEquals("Customer chosen in the tree: " + node, TestClient.onEdt(() -> client.component(1).getMessage()));
        // the leaf is dropped on its own city, so that the customers shared by the tests stay as they are
        TestClient.onEdt(() -> {
            // An anonymous DropTargetDropEvent whose getTransferable returns the tree node itself,
            // so the node serves as the dragged data without a real drag gesture.
            tree.drop(new DropTargetDropEvent(jTree.getDropTarget().getDropTargetContext(), new Point(city.x + 5, city.y + 5),
                    DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                @Override
                public Transferable getTransferable() {
                    return node;
                }
            });
            return null;
        });
        client.settle();
        // The expected text is built from the node's toString and the city row's name.
        assertEquals(node + " moved to " + cityName, TestClient.onEdt(() -> client.component(1).getMessage()));
    }
}
