package com.solterix.erp.core.feed.client.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.StandIns;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A download is saved under the name of its ApplFile, or else of its URL's last path element, spaces and all. */
class UtilOSTest {

    @Test
    void theLocalNameComesFromApplFileOrElseFromThePath() throws Exception {
        // The downloads need a signed-in session, so this comes first.
        StandIns.signedIn();
        String tmp = System.getProperty("java.io.tmpdir");
        String plain = UtilOS.download(StandIns.servletUrl() + "/sample.csv");
        assertEquals(Path.of(tmp, "sample.csv").toString(), plain);
        // The plain download must match the bytes of the source file under stubs/files.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs", "files", "sample.csv")), Files.readAllBytes(Path.of(plain)));
        // ApplFile is docs%2Fsample.txt, that is docs/sample.txt, and only its last element names
        // the local file.
        String named = UtilOS.download(StandIns.servletUrl() + "?ApplSession=1&ApplFile=docs%2Fsample.txt");
        assertEquals(Path.of(tmp, "sample.txt").toString(), named);
        String spaced = UtilOS.download(StandIns.servletUrl() + "/customer list.csv");
        assertEquals(Path.of(tmp, "customer list.csv").toString(), spaced);
        // The first two characters, 1 and a semicolon, show that the file starts with the first
        // customer's row.
        assertEquals("1;", Files.readString(Path.of(spaced)).substring(0, 2));
    }
}
