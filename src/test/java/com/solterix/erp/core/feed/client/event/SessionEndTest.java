/*
 * Two tests on session end, each with a one-second timer. Clicking component 56 closes the last
 * screen, after which isUIEmpty holds and the server has dropped the session. Clicking component
 * 55 opens a window on a newer session, which dispatching WINDOW_CLOSING must end the same way.
 */
package com.solterix.erp.core.feed.client.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.TestClient;
import com.solterix.erp.core.feed.client.ui.UIButton;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

/** A window whose screens are all closed, by its Close button or by the window manager, stops its adaptor, and its RUNNING messages end. */
class SessionEndTest {

    @Test
    void closingTheLastScreenStopsTheTimer() throws Exception {
        TestClient client = new TestClient("1");
        assertTrue(StandIns.APPLICATION_SERVER.sessions.containsKey(client.session));
        UIButton close = client.component(56);
        TestClient.onEdt(() -> {
            close.getJButton().doClick();
            return null;
        });
        client.settle();
        assertTrue(TestClient.onEdt(() -> client.adaptor.getEventController().isUIEmpty()));
        // the stand-in forgets a session at its CLOSED; a later RUNNING would start it again
        Thread.sleep(2500);
        assertFalse(StandIns.APPLICATION_SERVER.sessions.containsKey(client.session));
    }

    @Test
    void aSecondWindowClosedByTheWindowManagerEndsItsSession() throws Exception {
        TestClient client = new TestClient("1");
        UIButton newWindow = client.component(55);
        TestClient.onEdt(() -> {
            newWindow.getJButton().doClick();
            return null;
        });
        Frame window = client.newWindow();
        // The title's digits are that window's session number.
        String session = window.getTitle().replaceAll("\\D", "");
        assertTrue(StandIns.APPLICATION_SERVER.sessions.containsKey(session));
        TestClient.onEdt(() -> {
            // Dispatching WINDOW_CLOSING directly acts as the window manager closing the window.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // Same 2.5 s wait as in the first test, for the same reason.
        Thread.sleep(2500);
        assertFalse(StandIns.APPLICATION_SERVER.sessions.containsKey(session), "a RUNNING followed the CLOSED");
    }
}
