package com.solterix.erp.core.feed.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.TestClient;
import com.solterix.erp.core.feed.client.ui.UITextField;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/** Every element of a FORMAT string reaches the component whole. */
class UtilFormatTest {

    @Test
    void bareAndKeyValueElementsAreAllApplied() throws Exception {
        TestClient client = new TestClient();
        TestClient.onEdt(() -> {
            client.adaptor.getXmlParser().parseXml("<AWI>"
                    + "<TEXTFIELD ID=\"401\" TARGETID=\"70\" LEFT=\"5\" TOP=\"300\" WIDTH=\"100\" HEIGHT=\"22\" FORMAT=\"AB;CD\">x</TEXTFIELD>"
                    + "<TEXTFIELD ID=\"402\" TARGETID=\"70\" LEFT=\"5\" TOP=\"330\" WIDTH=\"100\" HEIGHT=\"22\" FORMAT=\"2D;CHECKBOX=true\">1</TEXTFIELD>"
                    + "</AWI>");
            return null;
        });
        UITextField bare = client.component(401);
        UITextField checkBox = client.component(402);
        assertEquals("CD", bare.getFieldFormat());
        assertTrue(checkBox.getEventComponent() instanceof JCheckBox);
    }
}
