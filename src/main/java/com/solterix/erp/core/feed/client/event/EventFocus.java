/*
 * Passes FOCUS to triggerTagAndId; EventController.setPanelComponent fires it from a newly
 * selected panel on round trips.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

class EventFocus extends EventComponent {

	/**
	 * Instantiates a focus event.
	 */
	public EventFocus(UIComponent uiComponent) {
		super(uiComponent);
	}

	@Override
	public void actionPerformed() {
		this.triggerTagAndId("FOCUS");
	}

}
