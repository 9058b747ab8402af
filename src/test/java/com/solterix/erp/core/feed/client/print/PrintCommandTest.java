/*
 * Parses a PRINT element through the client's XML parser, then checks two things: that
 * StandIns.APPLICATION_SERVER served the named file, and that the user's PDF folder gained one
 * file per requested copy.
 */
package com.solterix.erp.core.feed.client.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.TestClient;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The server's PRINT command prints its file on the default printer (the PDF printer stand-in). */
class PrintCommandTest {

    /**
     * The count is the number of entries in the PDF folder under user.home. File.list returns null
     * when that folder does not exist, which counts here as 0.
     */
    static int printed() {
        String[] files = Path.of(System.getProperty("user.home"), "PDF").toFile().list();
        return files == null ? 0 : files.length;
    }

    @Test
    void aFileWithASpaceInItsNamePrintsTwice() throws Exception {
        TestClient client = new TestClient();
        int before = printed();
        // The list's size before the parse is the index the newly served name will take, so
        // get(served) reads exactly this request's entry.
        int served = StandIns.APPLICATION_SERVER.served.size();
        TestClient.onEdt(() -> {
            client.adaptor.getXmlParser().parseXml("<AWI><PRINT PRINTER=\"default\" URL=\"customer list.txt\" COPIES=\"2\"/></AWI>");
            return null;
        });
        assertEquals("customer list.txt", StandIns.APPLICATION_SERVER.served.get(served));
        // The files may appear after the parse returns, so this polls up to 100 times at 100 ms,
        // about ten seconds, until before + 2 is reached. The assert after it reports the count
        // actually seen.
        for (int i = 0; i < 100 && printed() < before + 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(before + 2, printed());
    }
}
