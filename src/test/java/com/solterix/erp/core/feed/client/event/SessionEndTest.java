package com.solterix.erp.core.feed.client.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.TestClient;
import com.solterix.erp.core.feed.client.ui.UIButton;

import org.junit.jupiter.api.Test;

/** A window whose screens are all closed stops its adaptor, and its RUNNING messages end. */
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
}
