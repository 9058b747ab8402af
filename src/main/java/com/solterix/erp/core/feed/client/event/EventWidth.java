/*
 * Fires an UPDATED trigger through triggerTagAndIdWidth each time the action is performed.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventWidth extends EventComponent{

	public EventWidth(UIComponent uiComponent) {
		super(uiComponent);
	}

	@Override
	public void actionPerformed() {
		triggerTagAndIdWidth("UPDATED");
	}

}
