package com.solterix.erp.core.feed.client.event;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.TestClient;

import java.awt.Component;

import org.junit.jupiter.api.Test;

/** A window resized by the user reports its new size once it has stopped resizing. */
class EventResizeTest {

    @Test
    void aResizedWindowSendsItsNewWidth() throws Exception {
        TestClient client = new TestClient();
        Component frame = client.adaptor.getFirstComponent();
        TestClient.onEdt(() -> {
            frame.setSize(frame.getWidth() + 40, frame.getHeight() + 20);
            return null;
        });
        String expected = "Window resized to " + TestClient.onEdt(frame::getWidth) + " x ";
        String message = "";
        for (int i = 0; i < 50 && !message.startsWith(expected); i++) {
            Thread.sleep(100);
            message = TestClient.onEdt(() -> client.component(1).getMessage());
        }
        assertTrue(message.startsWith(expected), message);
    }
}
