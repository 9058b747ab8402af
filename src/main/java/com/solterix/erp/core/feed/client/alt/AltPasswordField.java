/*
 * A password field that takes part in focus traversal only while it is editable.
 */
package com.solterix.erp.core.feed.client.alt;

import javax.swing.JPasswordField;

@SuppressWarnings("serial")
public class AltPasswordField extends JPasswordField {

    @Override
	public boolean isFocusTraversable() {
        boolean focusTraverableFlag = isEditable();

        return(focusTraverableFlag);
    }
}
