/*
 * Sends UPDATED for its owner, then clears the controller's interrupt flag once the message has
 * read it.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventAcknowledge extends EventComponent
{
    public EventAcknowledge(UIComponent owner)
    {
        super(owner);
    }


    public void actionPerformed()
    {
        triggerTagAndId("UPDATED");
        getEventController().setInterrupt(false);
    }


}
