package com.solterix.erp.core.feed.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Point;

import org.junit.jupiter.api.Test;

/** The servlet login of the start, against the application-server stand-in. */
class ApplAwi4Test {

    @Test
    void servletLoginSetsTheTitleAndTheSessionOfTheFirstRoundTrip() throws Exception {
        ApplAwi4 awi4 = new ApplAwi4(StandIns.CONFIGURATION, StandIns.signedIn());
        EventQueue.invokeAndWait(() -> awi4.startAwi4("USERNAME", "PASSWORD", "TESTDB", "100", false, "Customers", "SALES",
                new Point(0, 0), null));
        assertEquals("Customers - TESTDB", awi4.getTitle());
        String session = StandIns.CONFIGURATION.getApplicationSession();
        assertTrue(session.matches("[0-9]+"));
        for (int i = 0; i < 100 && !StandIns.APPLICATION_SERVER.sessions.containsKey(session); i++) {
            Thread.sleep(100);
        }
        assertTrue(StandIns.APPLICATION_SERVER.sessions.containsKey(session));
    }
}
