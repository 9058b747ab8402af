/*
 * Grows the client's first component by 40 × 20 on the event thread, then polls component 1's
 * message up to 50 times at 100 ms for the new width. After settle, the parent of component 2 must
 * be a direct child of component 1, end within its height, and hold a JLabel showing that message.
 */
package com.solterix.erp.core.feed.client.event;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** A window resized by the user reports its new size once it has stopped resizing, and its status line stays in the screen. */
class EventResizeTest {

    @Test
    void aResizedWindowSendsItsNewWidth() throws Exception {
        TestClient client = new TestClient();
        Component frame = client.adaptor.getFirstComponent();
        TestClient.onEdt(() -> {
            frame.setSize(frame.getWidth() + 40, frame.getHeight() + 20);
            return null;
        });
        // The width is read back on the event thread after the resize. Only the text up to " x "
        // is matched, leaving the height unchecked.
        String expected = "Window resized to " + TestClient.onEdt(frame::getWidth) + " x ";
        String message = "";
        for (int i = 0; i < 50 && !message.startsWith(expected); i++) {
            Thread.sleep(100);
            message = TestClient.onEdt(() -> client.component(1).getMessage());
        }
        assertTrue(message.startsWith(expected), message);
        // the status line, which holds the menu, is rebuilt at the bottom of the screen and shows the message
        client.settle();
        Container screen = client.component(1);
        Container bar = TestClient.onEdt(() -> client.component(2).getParent());
        assertTrue(TestClient.onEdt(() -> bar.getY() + bar.getHeight() <= screen.getHeight() && bar.getParent() == screen), bar.getBounds() + " in " + screen.getBounds());
        assertTrue(TestClient.onEdt(() -> Arrays.stream(bar.getComponents()).anyMatch(c -> c instanceof JLabel l && l.getText().contains(expected))));
    }
}
