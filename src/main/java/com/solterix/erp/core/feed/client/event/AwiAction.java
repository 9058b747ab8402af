/*
 * A Swing action base that routes each firing by event type: EventComponent events go to the
 * EventController passed to the constructor, and every other event goes to the subclass's
 * actionPerformedImpl.
 */
package com.solterix.erp.core.feed.client.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AwiAction extends AbstractAction
{

    protected EventController eventController = null;

    protected String action = null;

    public AwiAction(EventController controller, String action)
    {
        super();
        this.eventController = controller;
        setAction(action);
    }

    protected void setAction(String _action)
    {
        action = _action;
    }

    public String getAction()
    {
        return(action);
    }


    protected EventController getEventController()
    {
        return(eventController);
    }


    public void actionPerformed(ActionEvent e)
    {
        // EventComponent is itself an ActionEvent, so this test keeps component-raised events on
        // the controller path.
        if (e instanceof EventComponent == true)
        {
            getEventController().actionPerformed(e);
        }
        else
        {
            actionPerformedImpl(e);
        }
    }

    abstract protected void actionPerformedImpl(ActionEvent e);

}
