/*
 * Two start-up checks on ApplAwi4. First, main given a missing properties file returns without
 * throwing and leaves StandIns.CONFIGURATION as the client's instance. Second, startAwi4, run on
 * the event thread with that configuration's settings, titles the window and stores a numeric
 * application session that the server then holds.
 */
package com.solterix.erp.core.feed.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Point;

import org.junit.jupiter.api.Test;

/** The start: its settings, and the servlet login against the application-server stand-in. */
class ApplAwi4Test {

    @Test
    void aMissingPropertiesFileIsRefused() {
        assertDoesNotThrow(() -> ApplAwi4.main(new String[] {"target/no-such.properties"}));
        assertSame(StandIns.CONFIGURATION, ClientConfiguration.getInstance());
    }

    /** The login takes its database from the environment, which wins over the properties file (StandIns). */
    @Test
    void servletLoginSetsTheTitleAndTheSessionOfTheFirstRoundTrip() throws Exception {
        ClientConfiguration configuration = StandIns.CONFIGURATION;
        ApplAwi4 awi4 = new ApplAwi4(configuration, StandIns.signedIn());
        EventQueue.invokeAndWait(() -> awi4.startAwi4("USERNAME", "PASSWORD", configuration.getTargetDatabase(), configuration.getTargetClient(),
                configuration.isToolkitEnabled(), configuration.getTargetProgram(), configuration.getTargetGroup(), new Point(0, 0),
                configuration.getDebugPort()));
        // The title joins the target program with the database, here "Customers" and TESTDB.
        assertEquals("Customers - TESTDB", awi4.getTitle());
        String session = StandIns.CONFIGURATION.getApplicationSession();
        assertTrue(session.matches("[0-9]+"));
        // The session can reach the server after startAwi4 returns, so this polls up to 100 times
        // at 100 ms, about 10 s.
        for (int i = 0; i < 100 && !StandIns.APPLICATION_SERVER.sessions.containsKey(session); i++) {
            Thread.sleep(100);
        }
        assertTrue(StandIns.APPLICATION_SERVER.sessions.containsKey(session));
    }
}
