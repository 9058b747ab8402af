/*
 * Finds the JScrollBar inside UIScrollBar 44, parses one SCROLLBAR element that carries both a new
 * value and DISABLED, and checks both on the bar.
 */
package com.solterix.erp.core.feed.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solterix.erp.core.feed.client.TestClient;

import java.util.Arrays;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

/** A value the server sends after the scroll bar was built is shown, and DISABLED reaches the bar. */
class UIScrollBarTest {

    @Test
    void aLaterValueShowsAndDisabledStopsTheBar() throws Exception {
        TestClient client = new TestClient();
        UIScrollBar rating = client.component(44);
        // Takes the first JScrollBar among the UIScrollBar's direct children. get() throws if
        // there is none.
        JScrollBar bar = (JScrollBar) Arrays.stream(rating.getComponents()).filter(JScrollBar.class::isInstance).findFirst().get();
        TestClient.onEdt(() -> {
            client.adaptor.getXmlParser().parseXml("<AWI><SCROLLBAR ID=\"44\" DISABLED=\"true\">7</SCROLLBAR></AWI>");
            return null;
        });
        // The value 7 comes from the element's text, sent after the bar was built.
        assertEquals(7, (int) TestClient.onEdt(bar::getValue));
        assertFalse(TestClient.onEdt(bar::isEnabled));
    }
}
