package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventInfo extends EventComponent {

	/**
	 * The action associated with this event.
	 */
	String action;

	/**
	 * Instantiates a EventInfo.
	 */
	public EventInfo(UIComponent uiComponent, String action) {
		super(uiComponent);

		//Save
		this.action = action;
	}

	@Override
	public void actionPerformed() {
		// The stored action string is sent as the event name, whatever its value.
		triggerTagAndIdFocus2(action);
	}

}
