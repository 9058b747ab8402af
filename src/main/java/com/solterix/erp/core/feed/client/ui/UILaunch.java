/*
 * A UIComponent whose focusable, opaque JLabel carries its focus, key and mouse listeners.
 * constructComponent styles the label once, then refreshes its title, alignment, URL tooltip,
 * enabled and visible state on every call. An unmodified Enter or a single left click calls
 * launch, which hands the URL to EventController.showDocument. In paint mode, keys go to
 * keyPressedAtPaintTime and mouse presses grab focus instead.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/**
 * DOCUMENT tag: a label showing TITLE that opens its document (the URL attribute) through
 * EventController.showDocument when the user clicks it or presses Enter on it.
 */
public class UILaunch extends UIComponent {

	private JLabel jLabel;

	public UILaunch (Integer id, Integer targetId, EventController eventController) {
		super(id, targetId, eventController);
		setOpaque(false);
		jLabel = new JLabel(" ");
		// The label, not this panel, takes focus and input, so the handlers below are wired to it.
		jLabel.addFocusListener(this);
		jLabel.addKeyListener(this);
		jLabel.addMouseListener(this);
		jLabel.setOpaque(true);
		jLabel.setFocusable(true);
		setLayout(new BorderLayout());
		add(jLabel, BorderLayout.CENTER);
	}

	protected JComponent getJComponent () {
		return jLabel;
	}

	public void actionPerformed (ActionEvent actionEvent) {
	}

	public void constructComponent () {
		if (!getConstructed()) {
			updateUIComponent();
			border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
			// Any border style except 1 gets the raised etched border.
			if (getCSSBorderStyle() != 1)
				jLabel.setBorder(border);
			jLabel.setFont(getCSSFont());
			// Colours are set only for a non-default CSS rule; otherwise the look and feel's
			// colours stay.
			if (!getCSSDefault()) {
				jLabel.setBackground(getCSSBackground());
				jLabel.setForeground(getCSSForeground());
			}
			// In paint mode the panel also listens to keys and the label to mouse motion.
			// Otherwise the hand cursor marks the label as clickable.
			if (getPaint()) {
				addKeyListener(this);
				jLabel.addMouseMotionListener(this);
			} else
				jLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		// These lines run on every call, so later server updates of title, URL and state show.
		jLabel.setHorizontalAlignment(getAlign());
		jLabel.setText(getTitle());
		jLabel.setToolTipText(getUrl());
		jLabel.setEnabled(!getDisabled());
		jLabel.setVisible(!getHide());
	}

	/** Opens the document, unless in paint mode or disabled. */
	private void launch () {
		if (!getPaint() && !getDisabled() && getUrl() != null)
			getEventController().showDocument(getUrl());
	}

	public void focusGained (FocusEvent focusEvent) {
		forceActionEvent(new EventFocusGained(this));
	}

	public void focusLost (FocusEvent focusEvent) {
	}

	public void keyPressed (KeyEvent keyEvent) {
		// Modifiers must be exactly 0, so Shift+Enter does not launch, and Ctrl+P acts only with
		// Ctrl alone.
		if (getPaint() && keyEvent.getModifiers() == 0)
			keyPressedAtPaintTime(keyEvent);
		else if (keyEvent.getModifiers() == 0 && keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			keyEvent.consume();
			launch();
		} else if (keyEvent.getModifiers() == KeyEvent.CTRL_MASK && keyEvent.getKeyCode() == KeyEvent.VK_P)
			printScreen(keyEvent);
	}

	public void keyReleased (KeyEvent keyEvent) {
	}

	public void keyTyped (KeyEvent keyEvent) {
	}

	public void mousePressed (MouseEvent mouseEvent) {
		if (getPaint())
			grabFocus();
		super.mousePressed(mouseEvent);
	}

	public void mouseClicked (MouseEvent mouseEvent) {
		// A double click sends a second event with click count 2, so it launches only once.
		if (mouseEvent.getButton() == MouseEvent.BUTTON1 && mouseEvent.getClickCount() == 1)
			launch();
	}
}
