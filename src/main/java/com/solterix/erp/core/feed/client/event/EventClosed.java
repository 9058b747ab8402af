/*
 * Reports its owner component with a CLOSED document that carries the owner's tag and id.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIComponent;

public class EventClosed extends EventComponent
{
    public EventClosed(UIComponent owner)
    {
        super(owner);
    }


    public void actionPerformed()
    {
        triggerTagAndId("CLOSED");
    }


}
