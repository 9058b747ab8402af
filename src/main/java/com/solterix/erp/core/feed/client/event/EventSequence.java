/*
 * Fires an UPDATED trigger through triggerTagAndIdSequence each time the action is performed.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventSequence extends EventComponent{

	public EventSequence(UIComponent uiComponent) {
		super(uiComponent);
	}

	@Override
	public void actionPerformed() {
		triggerTagAndIdSequence("UPDATED");
	}

}
