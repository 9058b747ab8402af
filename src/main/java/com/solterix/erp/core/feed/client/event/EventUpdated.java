/*
 * Fires an UPDATED trigger through triggerTagAndIdValue each time the action is performed.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventUpdated extends EventComponent{

	public EventUpdated(UIComponent uiComponent) {
		super(uiComponent);
	}

	@Override
	public void actionPerformed() {
		triggerTagAndIdValue("UPDATED");
	}

}
