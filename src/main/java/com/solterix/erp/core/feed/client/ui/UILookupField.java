/*
 * Tracks in one flag whether the user is typing in the combo's editor. A typed character sets the
 * flag, and losing focus or selecting a list item clears it. setText writes server text into the
 * editor without passing through keyTyped, so it never sets the flag.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * The typing side of an editable UIComboBox. It is active from the user's first edit in the
 * combo's editor until focus leaves it or an item of the list is picked; text that the server
 * sends is shown without counting as typing.
 */
class UILookupField extends KeyAdapter implements FocusListener, ItemListener {

	private JComboBox jComboBox;
	private JTextComponent editor;
	private boolean active = false;

	UILookupField (UIComboBox pUIComboBox) {
		jComboBox = pUIComboBox.getJComboBox();
		editor = (JTextComponent)jComboBox.getEditor().getEditorComponent();
		editor.addKeyListener(this);
		editor.addFocusListener(this);
		jComboBox.addItemListener(this);
	}

	/** @param pText String server value to show in the editor. */
	public void setText (String pText) {
		// Equal text is left alone, sparing the editor a needless document replace.
		if (!pText.equals(editor.getText()))
			editor.setText(pText);
	}

	public boolean getActive () {
		return active;
	}

	/** Every typed character but Enter and Escape edits the text. */
	public void keyTyped (KeyEvent pKeyEvent) {
		char c = pKeyEvent.getKeyChar();
		// Enter and Escape arrive as chars 10 and 27, which equal their VK codes, so only these
		// two leave the flag unchanged.
		if (c != KeyEvent.VK_ENTER && c != KeyEvent.VK_ESCAPE)
			active = true;
	}

	public void focusGained (FocusEvent pFocusEvent) {
	}

	public void focusLost (FocusEvent pFocusEvent) {
		active = false;
	}

	public void itemStateChanged (ItemEvent pItemEvent) {
		// An index of -1 means the text matches no item, so the typing stays active.
		if (pItemEvent.getStateChange() == ItemEvent.SELECTED && jComboBox.getSelectedIndex() >= 0)
			active = false;
	}
}
