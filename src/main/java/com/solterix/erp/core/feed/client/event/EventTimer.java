/*
 * Periodically hands this event to its controller using a Swing timer that starts in the
 * constructor and repeats. Each tick, and each transferControlToServer call, goes through
 * doActionPerformed.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class EventTimer extends EventComponent implements ActionListener {
	/**
	 * Field initializers run after super(...) returns, so getEventController() already sees the
	 * constructor's controller; the timeout is the delay in milliseconds.
	 */
	private Timer timer								= new Timer(getEventController().getAwiAdaptor().getTimeout(), this);		
	
	public EventTimer(EventController eventController) {
		super(eventController);
		getTimer().start();
	}

	private Timer getTimer() {
		return this.timer;
	}
		
	@Override
	public void actionPerformed() {
		triggerEmpty("RUNNING");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		doActionPerformed();
	}
	
	public void cancel() {
		stop();
		// Once nulled, restart and stop become no-ops, so a cancelled timer cannot be resumed.
		timer = null;
	}
	
	@Override
	protected void debug(int level, String message) {
		LogHandler.log(level, getEventController().getDebugName(), this.getClass().getName(), message);
	}

	/**
	 * Skipped while the UI is empty or a round trip is in progress.
	 */
	private void doActionPerformed() {
		if (!getEventController().isUIEmpty()) {
			if (!getEventController().getRoundTrip()) {
				getEventController().actionPerformed(this);
			}
		}
	}
		
	public void restart(){ 
        if (getTimer() != null) {
       		getTimer().restart();
        }
    } 

	public void stop(){ 
        if (getTimer() != null) {
        	getTimer().stop();
        }
    } 
	
	public void transferControlToServer() {
		doActionPerformed();
	}
}
