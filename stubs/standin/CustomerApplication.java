/*
 * The sample customer application of the application-server stand-in: one instance per session.
 */
package standin;

public class CustomerApplication {

    /** The customers, in memory and shared by all sessions. */
    static class Customers {
    }

    private final ApplicationServer server;
    private final String session;

    CustomerApplication(ApplicationServer server, String session) {
        this.server = server;
        this.session = session;
    }

    String answer(String request) {
        return "<AWI/>";
    }
}
