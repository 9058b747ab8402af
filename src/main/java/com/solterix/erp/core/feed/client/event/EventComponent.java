/*
 * Base for client events that report UI activity to an EventController as small XML DOM documents.
 * Each trigger asks the controller for a new Document and creates a root element named by the tag.
 * It then lets the owning UIComponent build a child element holding its tag, id and some detail,
 * and hands the document and owner to connectionPerformed. Subclasses implement actionPerformed
 * and choose the trigger they need. Events built from an owner start with no controller, so
 * setEventController must be called before any trigger runs.
 */
package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.ui.UIComponent;

import java.awt.event.ActionEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class EventComponent extends ActionEvent
{
    /**
     * Set by the controller constructor or later through setEventController; it stays null for
     * owner-built events until then.
     */
    private EventController eventController;

    /**
     * Stays null for controller-built events, so getId and every trigger that calls into the owner
     * fail on those events.
     */
    private UIComponent uiComponent = null;

    public EventComponent(EventController eventController)
    {
        // The controller becomes the event source; the id 0 and the empty command string are the
        // same for every subclass.
        super(eventController, 0, "");
        this.eventController = eventController;
    }

    public EventComponent(UIComponent owner)
    {
        // The owner becomes the event source, and the controller is left unset here.
        super(owner, 0, "");
        uiComponent = owner;
    }


    protected String getDebugName()
    {
        // A placeholder is returned while no controller is set, so debug logging still works
        // before setEventController.
        String result = "<unknown" + ">";
        if (getEventController() != null)
        {
        	result = getEventController().getDebugName();
        }
        return (result);
    }

    public void setEventController(EventController e)
    {
        eventController = e;
    }

    protected EventController getEventController()
    {
        return (eventController);
    }

    public int getId()
    {
        // The id comes from the owner, so this throws NullPointerException when there is no owner.
        int result = getUIComponent().getId();
        return(result);
    }

    protected UIComponent getUIComponent()
    {
        return (uiComponent);
    }

    public abstract void actionPerformed();

    /**
     * Easy way to use debug for objects
     */
    protected void debug(int level, String what)
    {
        // Each entry carries the controller's debug name and the concrete subclass name.
        LogHandler.log(level, getDebugName(), getClass().getName(), what);
    }

    /**
     * Hands the document over to the event controller
     */
    protected void forceConnectionEvent(Document doc)
    {
        // The owner travels with the document and is null for controller-built events.
        getEventController().connectionPerformed(doc, getUIComponent());
    }

    /**
     * Creates a new Document through the event controller
     */
    protected Document newDocument()
    {
        Document result = getEventController().newDocument();
        return (result);
    }

    /**
     * Sends a document holding only the tag, with no value or component attached
     */
    protected void triggerEmpty(String tag) {
        // The result is an empty root element such as <CLOSED/>, and the owner is never consulted.
        Document document = newDocument();
        Element root = document.createElement(tag);
        document.appendChild(root);
        forceConnectionEvent(document);
    }


    protected void triggerTagAndId(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndId(document);

        // INTERRUPT is added only while the controller flag is set, and then always as "true";
        // when the flag is clear the attribute is left out.
        if(getEventController().getInterrupt()) {
            element.setAttribute("INTERRUPT", "" + getEventController().getInterrupt());
        }

        // The child is attached before the root is added, so the document gets a single complete
        // root.
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }


    protected void triggerTagAndIdFocus1(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        // The Focus variants differ only in which owner method builds the child element.
        Element element = getUIComponent().putTagAndIdFocus1(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerTagAndIdFocus2(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndIdFocus2(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerTagAndIdFocus3(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndIdFocus3(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerTagAndIdMore(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndId(document);
        // MORE="true" marks the child; this variant never checks the interrupt flag.
        element.setAttribute("MORE", "true");
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerTagAndIdPosition(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndIdPosition(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }


    protected void triggerTagAndIdSequence(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndIdSequence(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }


    protected void triggerTagAndIdValue(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndIdValue(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerTagAndIdWidth(String tag)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        Element element = getUIComponent().putTagAndIdWidth(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerValueTagAndId(String tag, String value)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        // VALUE sits on the root rather than on the child; for example, tag SET and value 5 give
        // <SET VALUE="5"> wrapping the owner's element.
        root.setAttribute("VALUE", value);

        Element element = getUIComponent().putTagAndId(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerValueTagAndIdCheck(String tag, String value)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        root.setAttribute("VALUE", value);

        // The child is built by putTagAndIdFocus3, the same as in triggerTagAndIdFocus3, with
        // VALUE added to the root.
        Element element = getUIComponent().putTagAndIdFocus3(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerValueTagAndIdPosition(String tag, String value)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        root.setAttribute("VALUE", value);

        // The child comes from putTagAndIdFocus4, and VALUE goes on the root.
        Element element = getUIComponent().putTagAndIdFocus4(document);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerPositions(String tag, int x1,int y1,int x2, int y2)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        // Both corner points are handed to putTagAndIdFocus5, which builds the child from them.
        Element element = getUIComponent().putTagAndIdFocus5(document,x1,y1,x2,y2);
        root.appendChild(element);
        document.appendChild(root);
        forceConnectionEvent(document);
    }

    protected void triggerResize(String tag, int height, int width)
    {
        Document document = newDocument();
        Element root = document.createElement(tag);

        // A SCREEN child carrying the size replaces the owner's element; for example, height 600
        // and width 800 give HEIGHT="600" WIDTH="800".
        Element screen = document.createElement("SCREEN");
        screen.setAttribute("HEIGHT", ""+height);
        screen.setAttribute("WIDTH", ""+width);
        root.appendChild(screen);

        document.appendChild(root);
        forceConnectionEvent(document);
    }
}
