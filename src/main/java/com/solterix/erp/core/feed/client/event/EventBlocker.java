package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.ui.UIScreen;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Event queue that drops most key and mouse input for frames whose screen reports itself blocked.
 * It only acts once setBlocked has pushed it onto the system queue.
 */
public class EventBlocker extends EventQueue
{
    private boolean firstTime = true;

    private static EventBlocker eventBlocker = null;


    private boolean numericEnterIsTab = false;

    // Cache the default Toolkit.

    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();



    private EventBlocker()
    {
        super();
    }

    /**
     * This method does the actual work.  The first time it is
     * called from the dispatch thread it pushes this EventBlocker
     * ahead of the current system event queue; later calls do nothing.
     * <P>
     * The parameter is not used.
     */

    public void setBlocked(boolean block)
    {

        // This instance is pushed at most once. A call made off the dispatch thread leaves
        // firstTime set, so a later call can still push it.
        if (firstTime == true)
        {

            // the queue is only pushed when called from the dispatch thread

            getToolkit().getSystemEventQueue();
            if (isDispatchThread() == true)
            {
                getToolkit().getSystemEventQueue().push(this);
                firstTime = false;

            }
        }

    }


    /**
     * True only for a ComponentEvent on a JFrame whose first content-pane child is a UIScreen with
     * getBlocked() true. Every other event passes through.
     */
    private boolean isBlocked(AWTEvent event)
    {
        boolean result = false;

        if (event instanceof ComponentEvent)
        {
            Component eventComponent = ((ComponentEvent)event).getComponent();

            // As all our content is within JFrames we start one level up

            if (eventComponent instanceof JFrame)
            {
                Container contentPane = ((JFrame)eventComponent).getContentPane();

                // The first element of the content pane is the screen

                if (contentPane.getComponentCount() > 0)
                {
                    Component screenElement = contentPane.getComponent(0);
                    if (screenElement instanceof UIScreen)
                    {
                        UIScreen uiScreen = (UIScreen)screenElement;
                        result = uiScreen.getBlocked();
                    }

                }
            }

        }


        return(result);
    }

    public void setNumericEnterIsTab(String v)
    {
        // Only the exact string "1" enables the mapping. Any other value, including empty,
        // disables it, and null throws NullPointerException.
        if (v.length() > 0 && v.equals("1"))
        {
            numericEnterIsTab = true;

        }
        else
        {
            numericEnterIsTab = false;
        }
    }

    public boolean getNumericEnterIsTab()
    {
        return this.numericEnterIsTab;
    }


   /**
    * Creates a new EventBlocker and keeps it as the current instance
    * @return the newly created EventBlocker
    */

    public static synchronized EventBlocker getInstance()
    {

        // Every call builds a new queue and overwrites the static field, so callers never share an
        // instance through this method.
        eventBlocker = new EventBlocker();

        return(eventBlocker);
    }



    /**
    * Return the default Toolkit.
    */
    private Toolkit getToolkit() {
        return toolkit;
    }

    private boolean blockEvent()
    {
        return true;
    }


   /*
    * This is the limiting process.  The other methods are required to be done for various
    * reasons
    */


    protected void dispatchEvent (AWTEvent event)
    {

        boolean doNotDispatch = false;

        // Numpad Enter is rewritten to Tab before the block check. On a blocked screen it is
        // therefore treated as Tab and dropped.
        if (getNumericEnterIsTab() == true
            && (event instanceof KeyEvent && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ENTER) && ((KeyEvent) event).getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD )
        {
            ((KeyEvent) event).setKeyCode(KeyEvent.VK_TAB);
        }

        if (isBlocked(event) == true)
        {
            if (event instanceof KeyEvent)
            {
                KeyEvent keyEvent = (KeyEvent)event;
                // With any modifier held, even Enter and Escape are dropped.
                if (keyEvent.getModifiers() == 0)
                {
                    int keyCode = keyEvent.getKeyCode();
                    // Plain Enter and Escape are still delivered on a blocked screen.
                    if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_ESCAPE)
                    {
                        doNotDispatch = false;
                    }
                    else
                    {
                        doNotDispatch = blockEvent();
                    }
                }
                else
                {
                    doNotDispatch = blockEvent();
                }

            }
            else
            {
                if (event instanceof MouseEvent)
                {
                    // On a blocked screen only MOUSE_RELEASED passes. Presses, clicks, moves,
                    // drags and wheel events are dropped.
                    if (event.getID() != MouseEvent.MOUSE_RELEASED)
                    {
                        doNotDispatch = blockEvent();
                    }
                }
            }
        }

        if (doNotDispatch == false)
        {
            // Default behavior of event superclass
            // will simply process the event
            super.dispatchEvent(event);
        }
        else
        {
            if (event instanceof KeyEvent)
            {
                // KEY_TYPED events have key code 0, so they never beep. Dropped Tab, Enter and
                // mouse events are dropped silently.
                if (((KeyEvent)event).getKeyChar() != KeyEvent.CHAR_UNDEFINED && ((KeyEvent) event).getKeyCode() != 0)
                {
                    if ( ((KeyEvent) event).getKeyCode() != KeyEvent.VK_TAB && ((KeyEvent) event).getKeyCode() != KeyEvent.VK_ENTER)
                    {
                        getToolkit().beep();
                    }
                }
            }
        }
    }

}
