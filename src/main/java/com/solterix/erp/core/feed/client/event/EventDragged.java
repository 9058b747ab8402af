/*
 * Holds two row and column pairs for a component and, when EventController runs it, passes them to
 * triggerPositions as DRAGGED.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventDragged extends EventComponent {

	/**
	 * The parameters associated with this action.
	 */
	int row1 = -1;
	int col1 = -1;

	int row2 = -1;
	int col2 = -1;

	/**
	 * Instantiates a dragged.
	 */
	public EventDragged(UIComponent uiComponent, int row1, int col1, int row2, int col2) {
		// All four -1 field defaults are overwritten, as this is the only constructor.
		super(uiComponent);

		//Save
		this.row1 = row1;
		this.col1 = col1;

		this.row2 = row2;
		this.col2 = col2;
	}

	@Override
	public void actionPerformed() {
		this.triggerPositions("DRAGGED", row1, col1, row2, col2);
	}

}
