/*
 * Starts the stand-ins for the hosts that this machine lacks, the identity provider and the
 * application server, on the ports of the URLs in the client's own properties file.
 *   usage: standin.StandIns [config.properties]
 * STANDIN_TOKEN_LIFETIME_SECONDS in that file sets the life of an access token (default 3600),
 * STANDIN_DATE_ORDER the DD_DATE of the application's screens (DMY, MDY or YMD; default DMY).
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Properties;

public final class StandIns {

    private StandIns() {
    }

    public static void main(String[] arguments) throws IOException {
        Properties settings = new Properties();
        try (FileInputStream stream = new FileInputStream(arguments.length > 0 ? arguments[0] : "config.properties")) {
            settings.load(stream);
        }
        URI authUrl = URI.create(settings.getProperty("ERP_CORE_FEED_CLIENT_OAUTH_AUTH_URL"));
        URI servletUrl = URI.create(settings.getProperty("ERP_CORE_FEED_CLIENT_SERVLET_URL"));
        IdentityProvider identityProvider = new IdentityProvider(authUrl.getPort(),
                settings.getProperty("ERP_CORE_FEED_CLIENT_OAUTH_CLIENT_ID"),
                Integer.parseInt(settings.getProperty("STANDIN_TOKEN_LIFETIME_SECONDS", "3600")));
        ApplicationServer applicationServer = new ApplicationServer(servletUrl.getPort(), servletUrl.getPath(), identityProvider,
                Path.of("stubs", "files"));
        applicationServer.dateOrder = settings.getProperty("STANDIN_DATE_ORDER", "DMY");
        System.out.println("Stand-ins ready: identity provider " + identityProvider.getBaseUrl() + ", servlet " + servletUrl);
    }
}
