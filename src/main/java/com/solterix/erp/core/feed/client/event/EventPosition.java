/*
 * Once EventController runs it, passes UPDATED to the inherited triggerTagAndIdPosition for the
 * wrapped component.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventPosition extends EventComponent {

	/**
	 * Instantiates a EventPosition.
	 */
	public EventPosition(UIComponent uiComponent) {
		super(uiComponent);
	}

	@Override
	public void actionPerformed() {
		this.triggerTagAndIdPosition("UPDATED");
	}

}
