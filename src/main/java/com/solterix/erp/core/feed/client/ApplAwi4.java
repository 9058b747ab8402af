/*
 * Starts a desktop client session and keeps a window tied to it. main picks a properties path from
 * the first argument or a default and builds the single ClientConfiguration, with environment
 * variables taking priority. It then signs in through TokenManager and queues startAwi4 on the
 * Swing event thread. startAwi4 shows the frame and POSTs form-encoded parameters with a bearer
 * token to the servlet URL. From the returned HTML it takes the window title and a session value,
 * which it stores in the shared configuration. The window-opened event then runs start, which
 * hands that session to an AwiAdaptor, and closing the last showing window signs out and exits.
 */
package com.solterix.erp.core.feed.client;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.oauth.TokenManager;
import com.solterix.erp.core.feed.client.oauth.exceptions.AuthenticationFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.ListenFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.LogOutFailedException;
import com.solterix.erp.core.feed.client.util.UtilImage;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.Tracer;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class ApplAwi4 extends JFrame implements WindowListener, AwiConstants {

    private static final Logger logger = LoggerFactory.getLogger(ApplAwi4.class);
    /**
     * Every span in this class comes from this one tracer: "ApplAwi4" in main and "startAwi4" per
     * window.
     */
    private static final Tracer tracer = GlobalOpenTelemetry.getTracer("erp.core.feed.client");

    /**
     * Shared with the rest of the process: startAwi4 writes the session into it and start later
     * reads it back.
     */
    private final ClientConfiguration configuration;
    /**
     * Supplies the bearer token for the servlet request and handles sign-out when the last window
     * closes.
     */
    private final TokenManager tokenManager;

    public ApplAwi4(ClientConfiguration configuration, TokenManager tokenManager) {
        this.configuration = configuration;
        this.tokenManager = tokenManager;
    }

    public static void main(String[] arguments) throws IOException {
        Span span = tracer.spanBuilder("ApplAwi4").startSpan();
        String configPath;
        // A relative default path resolves against the process working directory.
        if (arguments.length > 0) {
            configPath = arguments[0];
        } else {
            configPath = "config.properties";
        }

        ClientConfiguration configuration;
        // A missing file ends main with a logged error and a normal return, so no sign-in is
        // attempted and no window opens.
        if (!Files.exists(Path.of(configPath))) {
            logger.error("Could not resolve properties file at {}", configPath);
            return;
        } else {
            // File exists - read locally
            try (FileInputStream stream = new FileInputStream(configPath)) {
                Properties properties = new Properties();
                properties.load(stream);

                // For each key an environment variable wins over the file entry. createInstance
                // may run only once per process, so a second call would throw
                // IllegalStateException.
                configuration = ClientConfiguration.createInstance(System.getenv(), properties);
            } catch (Exception e) {
                span.recordException(e);
                logger.error("Error reading configuration file", e);
                // Rethrowing makes main itself fail with the read or parse error, such as a
                // NumberFormatException from a non-numeric integer setting.
                throw e;
            }
        }

        TokenManager tokenManager;
        try {
            tokenManager = TokenManager.createInstance(
                    configuration.getOauthClientId(),
                    configuration.getOauthAuthUrl(),
                    configuration.getOauthTokenUrl(),
                    configuration.getOauthLogoutUrl(),
                    configuration.getOauthScopes(),
                    configuration.getOauthSignInCompletedUrl(),
                    configuration.getOauthSignInFailedUrl(),
                    configuration.getOauthSignOutCompletedUrl(),
                    configuration.getOauthStaleBufferInSeconds());
            // Sign-in completes before any window exists. A listen or authentication failure is
            // logged and main returns, so the frame is never created.
            tokenManager.SignIn(300);
        } catch (ListenFailedException | AuthenticationFailedException e) {
            span.recordException(e);
            logger.error("Error signing in", e);
            return;
        }

        ApplAwi4 awi4 = new ApplAwi4(configuration, tokenManager);
        try {
            // Runs later on the event dispatch thread because startAwi4 creates and shows Swing
            // components. With Point(0, 0) the frame always lands at (10, 10).
            Runnable runnable = () -> {
                String userName = "USERNAME";
                String password = "PASSWORD";

                awi4.startAwi4(userName, password,
                        configuration.getTargetDatabase(),
                        configuration.getTargetClient(),
                        configuration.isToolkitEnabled(),
                        configuration.getTargetProgram(),
                        configuration.getTargetGroup(),
                        new Point(0, 0),
                        configuration.getDebugPort());
            };
            EventQueue.invokeLater(runnable);
        } catch (Exception e) {
            span.recordException(e);
        } finally {
            // The span ends as soon as the task is queued, so it covers configuration loading and
            // sign-in but not the window setup.
            span.end();
        }
    }

    /**
     * Must run on the event thread. The order matters: show the frame, post the request, parse
     * title and session from the HTML, store the session, and only then register the window
     * listener.
     */
    public void startAwi4(
            String userName,
            String password,
            String database,
            String client,
            boolean toolkit,
            String program,
            String group,
            Point point,
            Integer debugPort) {
        Span span = tracer.spanBuilder("startAwi4").startSpan();
        this.setLayout(new FlowLayout());
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The frame goes just past the primary screen width when point.x reaches it, otherwise
        // near the top-left corner. For example, a width of 1920 with point.x 2000 gives (1930,
        // 10), while point.x 0 gives (10, 10).
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        if (point.x >= dimension.width) {
            this.setLocation(dimension.width + 10, 10);
        } else {
            this.setLocation(10, 10);
        }

        // Showing the frame queues its opened event. Since this method runs on the event thread,
        // that event is delivered only after it returns, when the listener added at the end is in
        // place.
        this.setVisible(true);
        // Invoke the AwiServlet and set the title

        try {
            // Null or empty arguments are silently dropped by the builder, so absent settings
            // never reach the request body.
            QueryParametersStringBuilder queryParametersStringBuilder = new QueryParametersStringBuilder(configuration);
            queryParametersStringBuilder.appendUserName(userName);
            queryParametersStringBuilder.appendPassword(password);
            queryParametersStringBuilder.appendDatabase(database);
            queryParametersStringBuilder.appendClient(client);
            queryParametersStringBuilder.appendProgram(program);
            queryParametersStringBuilder.appendGroup(group);
            queryParametersStringBuilder.appendDebugPort(debugPort);
            // The toolkit flag only adds a fixed parameter; when it is false nothing is sent for
            // it.
            if (toolkit) {
                queryParametersStringBuilder.appendAdess();
            }

            URL obj = new URL(configuration.getServletUrl());
            // The token is fetched once per request; this method never refreshes it.
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            String token = this.tokenManager.getAccessToken();

            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Bearer " + token);
            con.setDoOutput(true);
            con.setDoInput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(queryParametersStringBuilder.build());
            wr.flush();
            wr.close();

            // Reading the status code makes the request go out. For a status of 400 or above,
            // HttpURLConnection.getInputStream throws IOException, which lands in the catch below.
            con.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder response = new StringBuilder();

            // readLine drops line terminators, so the HTML is joined into one line and markers
            // that were split across lines still match.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            String html = response.toString();
            // The matching is case-sensitive. The title is the text between the first "<TITLE>"
            // and the next "</TITLE>". The session is the text after the first "ApplSession"
            // between the next value=" and the following ">, so a tag containing
            // name="ApplSession" value="abc123"> yields "abc123". If a marker is absent, split[1]
            // throws ArrayIndexOutOfBoundsException.
            String[] split = html.split("<TITLE>");
            split = split[1].split("</TITLE>");
            this.setTitle(split[0]);
            split = html.split("ApplSession");
            split = split[1].split("value=\"");
            split = split[1].split("\">");
            String session = split[0];

            // The icon is applied only when the image loaded completely; a missing or partly
            // loaded image leaves the default icon.
            ImageIcon iconImage = UtilImage.createImageIcon("applet.gif");
            if (iconImage != null) {
                if (iconImage.getImageLoadStatus() == MediaTracker.COMPLETE) {
                    this.setIconImage(iconImage.getImage());
                }
            }

            // start reads this stored value once the opened event fires, so it must be stored
            // before this method returns.
            this.configuration.setApplicationSession(session);
            queryParametersStringBuilder.appendSession(session);
        } catch (Exception e) {
            span.recordException(e);
        } finally {
            span.end();
        }

        // This sits outside the try, so the listener is registered even when the request or
        // parsing failed.
        this.addWindowListener(this);
    }

    /**
     * Creates and initializes an AwiAdaptor from the current configuration. It is reached through
     * windowOpened, after startAwi4 has stored the session.
     */
    public void start() {
        boolean initialize = configuration.getServletUrl() == null
                || configuration.getServletUrl().compareTo("INITIALIZE") != 0;

        // The adaptor is created unless the servlet URL is exactly "INITIALIZE". A null URL still
        // counts as initialize.
        if (initialize) {
            String applicationSession = configuration.getApplicationSession();

            // Without a session from the servlet response or from configuration, "-1" is passed to
            // the adaptor.
            if (applicationSession == null) {
                applicationSession = "-1";
            }

            AwiAdaptor awiAdaptor = new AwiAdaptor(
                    configuration.getServletUrl(),
                    configuration.getApplicationServer(),
                    applicationSession,
                    configuration.getApplicationEncoding(),
                    configuration.getApplicationTimeout(),
                    this.tokenManager,
                    this);

            awiAdaptor.initialize();
        }
    }

    @Override
    public void windowOpened(WindowEvent e) {
        start();
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // A window is treated as the last one when no window in the process is still showing,
        // including this one after disposal.
        boolean isLastWindow = Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing);
        boolean isExpired = tokenManager.getAccessTokenExpiry().isBefore(Instant.now());

        // Sign-out and exit happen together. If the token has already expired, this handler
        // neither signs out nor calls System.exit.
        if (isLastWindow && !isExpired) {
            try {
                tokenManager.SignOut();
            } catch (LogOutFailedException ex) {
                // A failed sign-out is only logged, so the process still exits.
                logger.warn("Error logging out of OAuth", ex);
            }
            System.exit(0);
        }
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent windowEvent) {
    }

    @Override
    public void windowDeactivated(WindowEvent windowEvent) {
    }
}
