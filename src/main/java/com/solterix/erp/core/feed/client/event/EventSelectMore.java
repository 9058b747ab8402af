/*
 * Fires a SELECTED trigger through triggerTagAndIdMore each time the action is performed.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventSelectMore extends EventComponent {

	public EventSelectMore(UIComponent uiComponent) {
		super(uiComponent);
	}

	@Override
	public void actionPerformed() {
		triggerTagAndIdMore("SELECTED");
	}

}
