package com.solterix.erp.core.feed.client.event;

public class EventInitialize extends EventComponent {

	/**
	 * Instantiates a EventInitialize.
	 */
	public EventInitialize(EventController eventController) {
		// Built from a controller alone because INITIALIZE concerns no component.
		super(eventController);
	}

	@Override
	public void actionPerformed() {
		//Round trip to server side
		triggerEmpty("INITIALIZE");
	}

}
