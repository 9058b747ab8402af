/*
 * A Swing input verifier that hands the check to the component's own verify method.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.log.LogHandler;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Beschreibung: Allgemeiner "InputVerifier" für die Gui-Komponenten UITextField, UICellEditor und UICellEditorCheckBox<br>
 */

class UIVerifier extends InputVerifier {

	public UIVerifier() {
	}

	private void debug(int level, String message) {
		LogHandler.log(level, getClass().getName(), message);
	}

	public boolean verify(JComponent jComponent) {
		boolean verified = false;
		// The parent is tested first, for a component placed inside a UITextField. A component
		// that matches none of the three cases returns false, which with InputVerifier's default
		// shouldYieldFocus keeps the focus on it.
		if (jComponent.getParent() instanceof UITextField) {
			verified = ((UITextField)(jComponent.getParent())).verify();
		}
		else if (jComponent instanceof UICellEditor) {
			verified = ((UICellEditor)jComponent).verify();
		}
		else if (jComponent instanceof UICellEditorCheckBox) {
			verified = ((UICellEditorCheckBox)jComponent).verify();
		}
		return verified;
	}
}
