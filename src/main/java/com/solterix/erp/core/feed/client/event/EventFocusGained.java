package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventFocusGained extends EventComponent {

	/**
	 * The roundTrip associated with this event.
	 */
	private boolean roundTrip = true;

	/**
	 * Instantiates a focus gained.
	 */
	public EventFocusGained(UIComponent uiComponent) {
		super(uiComponent);
	}

	/**
	 * Instantiates a focus gained.
	 */
	public EventFocusGained(UIComponent uiComponent, boolean roundTrip) {
		super(uiComponent);

		//Set
		this.roundTrip = roundTrip;
	}

	/**
	 * Gets the roundTrip instance variable.
	 *
	 * @return the roundTrip instance variable
	 */
	private boolean getRoundTrip() {
		return this.roundTrip;
	}

	//See EventController.setPanelComponent
	@Override
	public void actionPerformed() {

		// While the component paints, focus changes are ignored. Otherwise its panel becomes
		// active, and the server is told only if roundTrip holds, the panel changed and a panel
		// was already active.
		if (this.getUIComponent().getPaint() == false) {
			UIComponent uiPanel = this.getUIComponent().getPanelComponent();
			this.getEventController().setPanelComponent(uiPanel, this.getRoundTrip());
		}
	}

}
