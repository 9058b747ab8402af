/*
 * roundTrip runs a JDK HttpServer on a free port that reads the request and answers with the reply
 * encoded in serverCharset and zlib-compressed. It then lets an AwiConnection send RUNNING and
 * returns what the connection decodes. The tests cover a multibyte character across the read
 * boundary, a non-UTF-8 encoding, and a first message without a session.
 */
package com.solterix.erp.core.feed.client.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solterix.erp.core.feed.client.StandIns;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

/** Replies are decoded whole, in the configured encoding; a message that cannot be sent ends its round trip. */
class AwiConnectionTest {

    static String roundTrip(String reply, Charset serverCharset, String clientEncoding) throws Exception {
        return roundTrip(reply, serverCharset, clientEncoding, "1");
    }

    static String roundTrip(String reply, Charset serverCharset, String clientEncoding, String session) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/awi", exchange -> {
            // The request is drained but not checked.
            exchange.getRequestBody().readAllBytes();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the deflater writes its trailer, so bytes.size() is the full length sent as
            // Content-Length.
            try (DeflaterOutputStream zlib = new DeflaterOutputStream(bytes)) {
                zlib.write(reply.getBytes(serverCharset));
            }
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        });
        server.start();
        try {
            AwiConnection connection = new AwiConnection("http://localhost:" + server.getAddress().getPort() + "/awi", "test", session,
                    clientEncoding, "test", StandIns.signedIn());
            String result = connection.sendAndReceive("<RUNNING/>", true);
            // Without a session the first call must return null, as nothing is sent. After
            // setApplicationSession, the same connection must get the reply.
            if (session == null) {
                connection.setApplicationSession("1");
                assertNull(result);
                return connection.sendAndReceive("<RUNNING/>", true);
            }
            return result;
        } finally {
            // Stopped in finally so the server ends even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void aCharacterSplitAtTheChunkBoundaryStaysWhole() throws Exception {
        // "<A>", 4091 letters and the M end the first 4096-byte chunk with the first byte of the ü
        String reply = "<A>" + "x".repeat(4091) + "Müller Łódź</A>";
        assertEquals(reply, roundTrip(reply, StandardCharsets.UTF_8, "UTF-8"));
    }

    @Test
    void aMessageWithoutASessionIsNotSentAndTheNextOneIs() throws Exception {
        assertEquals("<A/>", roundTrip("<A/>", StandardCharsets.UTF_8, "UTF-8", null));
    }

    @Test
    void aReplyIsReadInTheConfiguredEncoding() throws Exception {
        String reply = "<A>Müller</A>";
        // In ISO-8859-1 the ü is the single byte 0xFC, which UTF-8 decoding would not turn back
        // into ü.
        assertEquals(reply, roundTrip(reply, StandardCharsets.ISO_8859_1, "ISO-8859-1"));
    }
}
