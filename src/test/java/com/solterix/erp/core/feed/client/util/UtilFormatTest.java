/*
 * Parses three TEXTFIELD elements with different FORMAT strings into a running client, then checks
 * that each element took effect: the last bare format is kept, CHECKBOX=true gives a check box,
 * and COMBOBOX=true gives a combo box even when a bare element comes first.
 */
package com.solterix.erp.core.feed.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.TestClient;
import com.solterix.erp.core.feed.client.ui.UIComboBox;
import com.solterix.erp.core.feed.client.ui.UIComponent;
import com.solterix.erp.core.feed.client.ui.UITextField;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/** Every element of a FORMAT string reaches the component whole, and COMBOBOX=true is found among them. */
class UtilFormatTest {

    @Test
    void bareAndKeyValueElementsAreAllApplied() throws Exception {
        TestClient client = new TestClient();
        TestClient.onEdt(() -> {
            // The XML goes straight to the client's parser on the event dispatch thread, adding
            // fields 401 to 403 to component 70.
            client.adaptor.getXmlParser().parseXml("<AWI>"
                    + "<TEXTFIELD ID=\"401\" TARGETID=\"70\" LEFT=\"5\" TOP=\"300\" WIDTH=\"100\" HEIGHT=\"22\" FORMAT=\"AB;CD\">x</TEXTFIELD>"
                    + "<TEXTFIELD ID=\"402\" TARGETID=\"70\" LEFT=\"5\" TOP=\"330\" WIDTH=\"100\" HEIGHT=\"22\" FORMAT=\"2D;CHECKBOX=true\">1</TEXTFIELD>"
                    + "<TEXTFIELD ID=\"403\" TARGETID=\"70\" LEFT=\"5\" TOP=\"360\" WIDTH=\"100\" HEIGHT=\"22\" FORMAT=\"EDIT;COMBOBOX=true\" VALUE=\"status\">Active</TEXTFIELD>"
                    + "</AWI>");
            return null;
        });
        UITextField bare = client.component(401);
        UITextField checkBox = client.component(402);
        // With "AB;CD" both elements are bare, and the field keeps the last one, CD.
        assertEquals("CD", bare.getFieldFormat());
        // CHECKBOX=true after the bare element 2D still turns the field's event component into a
        // JCheckBox.
        assertTrue(checkBox.getEventComponent() instanceof JCheckBox);
        UIComponent combo = client.component(403);
        assertTrue(combo instanceof UIComboBox, "a bare element before COMBOBOX=true makes no combo box");
    }
}
