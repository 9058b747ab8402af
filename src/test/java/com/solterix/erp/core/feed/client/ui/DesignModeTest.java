/*
 * Opens the design window from the menu and drives it with synthetic events. It drags button 56
 * with direct listener calls and table 61 through its viewport, and presses Delete and Insert.
 * After each step it waits for the text that UIScreen 1 of the design window shows. It then checks
 * that no customer was deleted, cancels the design window, saves the form, and checks that the
 * main form's components carry the positions reported during the drag. find and answered search
 * the design frame's component tree, so the frame must already hold the components being looked
 * for.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.TestClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

/** Design mode: its own window is built with PAINT="true", a component dragged there moves in the form, keys change nothing. */
class DesignModeTest {

    /**
     * Searches depth first and returns the first UIComponent with the given ID, or null when there
     * is none. A match stops the search, so a component nested inside a matching one is never
     * reached.
     */
    static UIComponent find(Container container, int id) {
        for (Component child : container.getComponents()) {
            UIComponent found = child instanceof UIComponent ui && id == ui.getId() ? ui : child instanceof Container inner ? find(inner, id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the design window's answer that starts with the given text. */
    static void answered(Frame design, String start) throws Exception {
        // Polls up to 100 times at 50 ms. String.valueOf turns a null message into "null", so the
        // loop keeps waiting instead of failing on startsWith.
        for (int i = 0; i < 100 && !TestClient.onEdt(() -> String.valueOf(find(design, 1).getMessage())).startsWith(start); i++) {
            Thread.sleep(50);
        }
        // Compares only the first start.length() characters. A message shorter than start makes
        // substring throw.
        assertEquals(start, TestClient.onEdt(() -> find(design, 1).getMessage()).substring(0, start.length()));
    }

    @Test
    void aButtonDraggedInTheDesignWindowMovesInTheFormAndDeleteChangesNothing() throws Exception {
        TestClient client = new TestClient();
        UIMenuTest.choose(client, "Extras", "Design");
        Frame design = client.newWindow();
        // The design window fills its components after it opens, so this waits up to about five
        // seconds for button 56.
        for (int i = 0; i < 100 && TestClient.onEdt(() -> find(design, 56)) == null; i++) {
            Thread.sleep(50);
        }
        UIButton close = (UIButton) TestClient.onEdt(() -> find(design, 56));
        TestClient.onEdt(() -> {
            // Press at x 20, drag to x 30, release at 30, all on the JButton: a 10-pixel move to
            // the right, fed straight to the UIButton's handlers.
            close.mousePressed(new MouseEvent(close.getJButton(), MouseEvent.MOUSE_PRESSED, 0, 0, 20, 10, 1, false, MouseEvent.BUTTON1));
            close.mouseDragged(new MouseEvent(close.getJButton(), MouseEvent.MOUSE_DRAGGED, 0, 0, 30, 10, 1, false, MouseEvent.BUTTON1));
            close.mouseReleased(new MouseEvent(close.getJButton(), MouseEvent.MOUSE_RELEASED, 0, 0, 30, 10, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        answered(design, "BUTTON 56 placed at 750, 5");
        // the table is dragged from the empty area of its viewport, below its rows
        JViewport viewport = TestClient.onEdt(() -> ((UITable) find(design, 61)).getJScrollPane().getViewport());
        // Each step is press at y 160, then drag and release at y 155, a 5-pixel move up from x
        // 400 in the empty part of the viewport. Only the press goes without BUTTON1_DOWN_MASK, as
        // with a real button.
        for (int[] step : new int[][] {{MouseEvent.MOUSE_PRESSED, 160}, {MouseEvent.MOUSE_DRAGGED, 155}, {MouseEvent.MOUSE_RELEASED, 155}}) {
            TestClient.onEdt(() -> {
                viewport.dispatchEvent(new MouseEvent(viewport, step[0], 0, step[0] == MouseEvent.MOUSE_PRESSED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                        400, step[1], 1, false, MouseEvent.BUTTON1));
                return null;
            });
        }
        answered(design, "TABLE 61 placed at 10, 355");
        // The customer count before Delete and Insert. The assert further down uses it to show
        // that neither key removed or added a customer.
        int customers = StandIns.APPLICATION_SERVER.customers.byNumber.size();
        UITextField name = (UITextField) find(design, 26);
        TestClient.onEdt(() -> {
            name.keyPressed(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        answered(design, "KEYPRESSED in design mode: nothing changes");
        // a press beside the tabs chooses none, and Insert on the tabs is still sent, without a POSITION
        UITabs tabs = (UITabs) find(design, 10);
        TestClient.onEdt(() -> {
            // Clears the message first, so the next answered waits for a new answer rather than
            // matching the one the Delete key left.
            find(design, 1).setMessage("");
            tabs.mousePressed(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, 600, 10, 1, false, MouseEvent.BUTTON1));
            tabs.keyPressed(new KeyEvent(tabs, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        answered(design, "KEYPRESSED in design mode: nothing changes");
        assertEquals(customers, StandIns.APPLICATION_SERVER.customers.byNumber.size());
        // Cancels the design screen, then clicks button 50 on the main form. The three asserts
        // below read the main form after that click has settled.
        TestClient.onEdt(() -> {
            ((UIScreen) find(design, 1)).doCancel();
            ((UIButton) client.component(50)).getJButton().doClick();
            return null;
        });
        client.settle();
        assertEquals(750, (int) TestClient.onEdt(() -> client.component(56).getLeft()), "the form's Close button has its new place");
        assertEquals(355, (int) TestClient.onEdt(() -> client.component(61).getTop()), "the form's table has its new place");
        // replaceAll(".* ", "") keeps only the text after the last space, so any message that ends
        // in "saved" passes.
        assertEquals("saved", TestClient.onEdt(() -> client.component(1).getMessage()).replaceAll(".* ", ""));
    }
}
