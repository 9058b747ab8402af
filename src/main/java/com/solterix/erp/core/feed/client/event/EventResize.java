package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventResize extends EventComponent {

	/**
	 * The parameters associated with this action.
	 */
	int height = -1;
	int width = -1;

	/**
	 * Instantiates a resize event.
	 */
	public EventResize(UIComponent uiComponent, int height, int width) {
		super(uiComponent);

		//Save
		this.height = height;
		this.width = width;
	}

	@Override
	public void actionPerformed() {
		// Height goes first, then width, in the constructor's order.
		this.triggerResize("RESIZED", height, width);
	}

}
