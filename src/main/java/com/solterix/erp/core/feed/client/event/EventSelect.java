/*
 * Reacts to a selection on a UI component by firing a SELECTED trigger, choosing among three
 * trigger variants. The choice depends on the component's paint state and on which constructor
 * built the event. The two-argument constructor sets paintEvent, the row/column constructor sets
 * renderer, and both flags otherwise stay false.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;
import com.solterix.erp.core.feed.client.ui.UITable;

public class EventSelect extends EventComponent{
	private boolean paintEvent				= false;
	private boolean renderer 				= false;
	
	public EventSelect(UIComponent uiComponent) {
		super(uiComponent);	
		this.renderer = false;
	}

	public EventSelect(UIComponent uiComponent, boolean paintEvent) {
		super(uiComponent);	
		this.paintEvent = paintEvent; 
		this.renderer = false;
	}

	/**
	 * row and column are not stored; this form only sets renderer, which matters only when the
	 * component is a UITable.
	 */
	public EventSelect(UIComponent uiComponent, int row, int column) {
		super(uiComponent);	
		this.renderer = true;
	}
	
	private boolean getPaintEvent() {
		return this.paintEvent;
	}
	
	private boolean getRenderer() {
		return this.renderer;
	}

	@Override
	public void actionPerformed() {
		getEventController().setInterrupt(false);
		// A painting component fires only when paintEvent was set; otherwise nothing is triggered.
		if (getUIComponent().getPaint()) {
			if (getPaintEvent()) {
				triggerTagAndIdFocus3("SELECTED");
			}
		} else {
			if (getUIComponent() instanceof UITable && getRenderer()) {
				triggerTagAndIdFocus2("SELECTED");
			} else {
				triggerTagAndIdFocus1("SELECTED");
			}
		}
	}
}
