package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

import java.awt.event.KeyEvent;

public class EventKeyPressed extends EventComponent {

	/**
	 * The key associated with this action.
	 */
	private String keyValue;

	/**
	 * The checkId associated with this action.
	 */
	private boolean checkId = false;

	/**
	 * The position associated with this action.
	 */
	private boolean position = false;

	/**
	 * Instantiates a key pressed.
	 */
	public EventKeyPressed(UIComponent uiComponent, KeyEvent e) {
		super(uiComponent);

		// Keys not mapped below leave keyValue null, and actionPerformed then sends nothing.
		this.keyValue = convertKeyEvent2KeyValue(e);
	}

	/**
	 * Instantiates a key pressed.
	 */
	public EventKeyPressed(UIComponent uiComponent, KeyEvent e, boolean position) {
		// This form always sends through a checking trigger. position chooses the table-position
		// form over the id check against the server's current focus.
		super(uiComponent);

		this.keyValue = convertKeyEvent2KeyValue(e);

		//Check of ID
		this.checkId = true;

		//Set position
		this.position = position;

	}

	/**
	 * Gets the checkId instance variable.
	 * @return the checkId instance variable
	 */
	private boolean getCheckId() {
		return this.checkId;
	}

	/**
	 * Gets the position instance variable.
	 * @return the position instance variable
	 */
	private boolean getPosition() {
		return this.position;
	}

	/**
	 * Triggers the key pressed event if the key is known.
	 */
	@Override
	public void actionPerformed() {
		if (this.keyValue != null) {
			if (this.getCheckId()) {
				if (this.getPosition()) {
					//Transfer table position with the key pressed
					triggerValueTagAndIdPosition("KEYPRESSED", this.keyValue);
				} else {
					//Test that id equals current focus in server before doing transfer
					triggerValueTagAndIdCheck("KEYPRESSED", this.keyValue);
				}
			} else {
				//Just transfer keyValue
				triggerValueTagAndId("KEYPRESSED", this.keyValue);
			}
		}
	}

	/**
	 * Converts a key event to the key value transferred to the server.
	 * @return the key value, or null if the key is not handled
	 */
	private String convertKeyEvent2KeyValue(KeyEvent e) {
		//Local variables
		String result = null;

		//Bit Modifiers (ctrl,alt)
		switch (e.getModifiers()) {
		// Modifier masks must match exactly, so an extra modifier such as Ctrl+Shift matches no
		// case and the key is dropped.
		case 0:
			//Strokes without modifiers
			switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				result = "ENTER";
				break;
			case KeyEvent.VK_PAGE_UP:
				result = "PAGE_UP";
				break;
			case KeyEvent.VK_PAGE_DOWN:
				result = "PAGE_DOWN";
				break;
			case KeyEvent.VK_HOME:
				result = "HOME";
				break;
			case KeyEvent.VK_END:
				result = "END";
				break;
			case KeyEvent.VK_INSERT:
				result = "INSERT";
				break;
			// F6 is sent as INSERT, the same value as the Insert key and Ctrl+I.
			case KeyEvent.VK_F6:
				result = "INSERT";
				break;
			case KeyEvent.VK_DELETE:
				result = "DELETE";
				break;
			case KeyEvent.VK_ESCAPE:
				result = "ESCAPE";
				break;
			default:
				break;
			}
			break;

		case KeyEvent.CTRL_MASK:
			//Ctrl strokes
			switch (e.getKeyCode()) {
			case KeyEvent.VK_I:
				result = "INSERT";
				break;
			default:
				break;
			}
			break;

		case KeyEvent.ALT_MASK:
			//Alt-A to Alt-Z
			if ((e.getKeyCode() >= KeyEvent.VK_A) && (e.getKeyCode() <= KeyEvent.VK_Z)) {
				// Only letter keys pass. For example, Alt+S gives "ALT-S" when the key text is
				// "S".
				result = "ALT-" + KeyEvent.getKeyText(e.getKeyCode());
			}
			break;

		default:
			break;
		}
		//Return
		return result;
	}

}
