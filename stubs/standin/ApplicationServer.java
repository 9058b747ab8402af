/*
 * Stand-in for the ERP application server's servlet. A POST without ApplXml is the login: with a
 * valid Bearer token from the identity-provider stand-in it answers an HTML page whose TITLE is
 * made from ApplProg and ApplDatabase and which holds a new numeric session. A POST with ApplXml
 * is a round trip, answered by the sample customer application (CustomerApplication) with
 * zlib-deflated XML; a GET with ApplFile, or of a file name below the servlet's path, answers that
 * file's bytes from the sample files folder (customer* files are made from the current customers).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

public class ApplicationServer {

    private final HttpServer server;
    private final IdentityProvider identityProvider;
    private final Path files;
    private final AtomicInteger lastSession = new AtomicInteger(4700);
    /** The customer application's state of each session. */
    public final Map<String, CustomerApplication> sessions = new ConcurrentHashMap<>();
    public final CustomerApplication.Customers customers = new CustomerApplication.Customers();
    public final CustomerApplication.Layout layout = new CustomerApplication.Layout();
    /** The names of the files served, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();
    /** The date order (DD_DATE) of the application's screens: DMY, MDY or YMD. */
    public String dateOrder = "DMY";

    public ApplicationServer(int port, String path, IdentityProvider identityProvider, Path files) throws IOException {
        this.identityProvider = identityProvider;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new session number, for a login or for a window that the application opens. */
    public String newSession() {
        return Integer.toString(lastSession.incrementAndGet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith(".html")) {
            page(exchange);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !identityProvider.isValid(authorization.substring("Bearer ".length()))) {
            Http.send(exchange, 401, "text/plain", "a valid Bearer token is required");
        } else if ("GET".equals(exchange.getRequestMethod())) {
            file(exchange);
        } else {
            String body = Http.body(exchange);
            if (body.contains("&ApplXml=")) {
                roundTrip(exchange, body);
            } else {
                login(exchange, Http.parseForm(body));
            }
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String session = newSession();
        System.out.println("application server: login " + form + ", session " + session);
        String title = form.getOrDefault("ApplProg", "") + " - " + form.getOrDefault("ApplDatabase", "");
        Http.send(exchange, 200, "text/html", "<HTML><HEAD><TITLE>" + title + "</TITLE></HEAD><BODY>\n"
                + "<INPUT type=\"hidden\" name=\"ApplSession\" value=\"" + session + "\">\n</BODY></HTML>\n");
    }

    /** A page for the browser: the customer directory. */
    private void page(HttpExchange exchange) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><h1>Customer directory</h1><ul>");
        customers.byNumber.values().forEach(c -> page.append("<li>").append(Xml.escape(c.number + " " + c.name + ", " + c.city)).append("</li>"));
        Http.send(exchange, 200, "text/html; charset=UTF-8", page.append("</ul></body></html>").toString());
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = Http.parseForm(exchange.getRequestURI().getRawQuery()).get("ApplFile");
        if (name == null) {
            // a file at a plain URL below the servlet's: its last path element
            name = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
        }
        served.add(name);
        if (name.startsWith("customer")) {
            // The customer list, made from the current customers
            String separator = name.endsWith(".csv") ? ";" : "  ";
            StringBuilder list = new StringBuilder();
            for (CustomerApplication.Customer c : customers.byNumber.values()) {
                list.append(String.join(separator, Integer.toString(c.number), c.name, c.city, c.status,
                        String.format(java.util.Locale.ROOT, "%.2f", c.credit))).append('\n');
            }
            Http.send(exchange, 200, "text/plain; charset=UTF-8", list.toString());
            return;
        }
        Path file = files.resolve(Path.of(name.replace('\\', '/')).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            Http.send(exchange, 404, "text/plain", "no such file: " + name);
        } else {
            Http.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private void roundTrip(HttpExchange exchange, String body) throws IOException {
        Map<String, String> fields = Http.parseForm(body.substring(0, body.indexOf("&ApplXml=")));
        String session = fields.get("ApplSession");
        String request = decode(body.substring(body.indexOf("&ApplXml=") + "&ApplXml=".length()));
        System.out.println("application server: session " + session + ": " + request.substring(request.indexOf('\n') + 1));
        CustomerApplication application = sessions.computeIfAbsent(session, s -> new CustomerApplication(this, s));
        String reply = application.answer(request, fields.getOrDefault("ApplAction", ""));
        int message = reply.indexOf("MESSAGE=\"");
        if (message > 0) {
            System.out.println("application server:   answered " + reply.substring(message, reply.indexOf('"', message + 9) + 1));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream zlib = new DeflaterOutputStream(bytes)) {
            zlib.write(reply.getBytes(StandardCharsets.UTF_8));
        }
        Http.send(exchange, 200, "application/octet-stream", bytes.toByteArray());
    }

    /** One pass over the client's escaping: %XX and \\uXXXX become their characters, + stays. */
    static String decode(String raw) {
        StringBuilder result = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length() && isHex(raw, i + 1, 2)) {
                result.append((char) Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '\\' && raw.startsWith("u", i + 1) && i + 5 < raw.length() && isHex(raw, i + 2, 4)) {
                result.append((char) Integer.parseInt(raw.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static boolean isHex(String text, int start, int count) {
        for (int i = start; i < start + count; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
