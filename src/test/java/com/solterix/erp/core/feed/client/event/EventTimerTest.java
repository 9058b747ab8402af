/*
 * With RUNNING sent every second, component 1 must show a message starting "Server time " within
 * 50 polls of 100 ms, about 5 seconds.
 */
package com.solterix.erp.core.feed.client.event;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.TestClient;

import org.junit.jupiter.api.Test;

/** The keep-alive: the timer sends RUNNING, and the server's answer shows in the status line. */
class EventTimerTest {

    @Test
    void theTimersRunningIsAnsweredInTheStatusLine() throws Exception {
        // "1" sets one second between RUNNING messages, instead of the default 60.
        TestClient client = new TestClient("1");
        String message = "";
        for (int i = 0; i < 50 && !message.startsWith("Server time "); i++) {
            Thread.sleep(100);
            message = TestClient.onEdt(() -> client.component(1).getMessage());
        }
        assertTrue(message.startsWith("Server time "), message);
    }
}
