/*
 * Hosts a server-driven screen as the content of a top-level Swing window or applet, sizing that
 * window from the screen's content size plus window insets and a status bar. The constructor takes
 * the window from the event controller and attaches this panel to its content pane; setNewFrame
 * can replace it with a dialog owned by the invoking screen's window or with a new offset frame.
 * constructComponent applies font, colors, close behavior, size and location on the first call,
 * then keeps enabled and visible state in step on later calls. Closing, whether by the window's
 * close button, the close flag or cancel, ends in actionClose, which hands control back to the
 * invoking frame, sends a closed event, passes control to the server and disposes the window. For
 * frames, resizes are debounced by a one-second timer that reports the new size and marks the
 * status bar for rebuilding in the next setChanging.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.event.EventAcknowledge;
import com.solterix.erp.core.feed.client.event.EventClosed;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventResize;
import com.solterix.erp.core.feed.client.util.UtilDate;
import com.solterix.erp.core.feed.client.util.UtilFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

public class UIScreen extends UIComponent implements WindowListener {
    private boolean blocked = false;
    /**
     * Set once updateUIComponent has placed the window, so the location is applied only on the
     * first update.
     */
    private boolean frameLocated = false;
    /**
     * True when the total size has grown since the last update; updateUIComponent resizes the
     * window only while it is set and then clears it, so a shrinking content never shrinks the
     * window. Starting true lets the first update size the window.
     */
    private boolean windowBigger = true;
    private boolean showInfoButton = true;
    private boolean showCalendarButton = false;
    private boolean showTranslateButton = true;
    /**
     * Set by the resize listener and cleared by the timer; the timer only reports a resize while
     * it is set.
     */
    private boolean isResized = false;
    /**
     * Set after a reported resize so that the next setChanging rebuilds the status bar.
     */
    private boolean statusChanged = false;
    /**
     * When true, the window's close button does nothing on the Swing side; the closing event still
     * reaches windowClosing.
     */
    private boolean closeDisabled = true;
    private double factorHeight = (double)1.0;
    private double factorWidth = (double)1.0;
    private Container contentPane;
    private Component topParent;
    private Dimension uiDimension = new Dimension();
    /**
     * Last window size seen by the resize listener; -1 means none is recorded yet, so the next
     * resize event only records the size.
     */
    private int oldHeight = -1;
    private int oldWidth = -1;
    private Timer timer = null;
    /**
     * Insets of the top window, read after pack and added to the content size in setUIHeight and
     * setUIWidth; they stay zero when the top parent is not a Window.
     */
    private Insets insets = new Insets(0, 0, 0, 0);
    private static int screenCount = 0;
    /**
     * Panel component current when this screen was created; on close it becomes the panel
     * component again and its frame is brought forward.
     */
    private Integer invokedByFrameId = null;
    private UIStatus uiStatus = null;
    /**
     * Menu kept so that a status bar rebuilt in setChanging can receive it again.
     */
    private UIComponent uiMenu = null;
    /**
     * Location chosen by setNewFrame for a new frame; -1 in both means the window keeps its own
     * location.
     */
    private int xCoordinate = -1;
    private int yCoordinate = -1;

    /* constructor */
    public UIScreen(Integer id, Integer targetId, EventController eventController) {
        super(id, targetId, eventController);
        // The event controller's first component becomes the window this screen fills.
        topParent = getEventController().getFirstComponent();
        addFocusListener(this);
        addKeyListener(this);
        setLayout(null);
        // The top parent must be a RootPaneContainer, because constructUIScreen casts it to reach
        // its content pane.
        constructUIScreen();
        // The first screen's window is sized with its insets too. Before it shows, pack makes them
        // available, as in setNewFrame.
        if (getTopParent() instanceof Window) {
            if (!getTopParent().isDisplayable()) {
                getTopWindow().pack();
            }
            insets = getTopWindow().getInsets();
        }
        // The panel that is current before changeScreenComponent runs is remembered as the
        // invoking frame.
        invokedByFrameId = getEventController().getPanelComponent();
        getEventController().changeScreenComponent();
        // The first screen created becomes the top component; later screens leave it as it is.
        if (getEventController().getTopUIComponent() == null) {
            getEventController().setTopUIComponent(this);
        }
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
    public boolean getBlocked() {
        return blocked;
    }
    /**
     * Builds a fresh status bar on first construction or after a reported resize, replacing any
     * existing one; otherwise only the superclass step runs.
     */
    public void setChanging() {
        if (!getConstructed() || statusChanged) {
            if (getUIStatus() != null) {
                getUIStatus().destruct();
                remove(getUIStatus());
                uiStatus = null;
            }
            uiStatus = new UIStatus(this);
            add(getUIStatus());
            // The same content height is applied again so that the total height includes the new
            // bar's extra height.
            setUIHeight(getUIDimension().height);
            // The bar lies below the content; on a rebuild the height that placed it still held the
            // old bar's extra.
            getUIStatus().setLocation(0, getUIDimension().height);
            if (getMessage() != null) {
                getUIStatus().setMessage(getMessage());
            }
            // The stored menu is handed to the new bar only when the screen is already
            // constructed.
            if (getConstructed() && uiMenu != null) {
                addMenu(uiMenu);
            }
            statusChanged = false;
        }
        super.setChanging();
    }
    public void doStop() {
        destructUIScreen();
    }
    public void doCancel() {
        actionClose();
    }
    /**
     * A true close flag removes the component and runs the full close sequence; false only stores
     * the flag.
     */
    public void setClose(boolean close) {
        super.setClose(close);
        if (getClose()) {
            removeUIComponent();
            actionClose();
        }
    }
    /**
     * Before construction only the flag is stored, and constructComponent applies it; afterwards
     * the close operation is switched on the existing dialog or frame, which is then disposed.
     */
    public void setCloseDisabled(boolean closeDisabled) {
        this.closeDisabled = closeDisabled;
        if (getConstructed()) {
            if (getTopParent() instanceof JDialog) {
                JDialog jDialog = (JDialog)getTopParent();
                if (!closeDisabled) {
                    jDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                } else {
                    jDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                }
                jDialog.dispose();
            } else if (getTopParent() instanceof JFrame) {
                JFrame jFrame = (JFrame)getTopParent();
                if (!closeDisabled) {
                    jFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                } else {
                    jFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                }
                jFrame.dispose();
            }
        }
    }
    public void setCursor(boolean activate) {
        if (getUIStatus() != null) {
            getUIStatus().setCursor(activate);
        }
    }
    /**
     * Dispatches a format setting by its key: date, decimal and thousand settings go to shared
     * utility state, the button flags to this screen, and unknown keys to the superclass. For the
     * button keys only the value "1" turns the button on.
     */
    public void setFormat(String element, String value) {
        if (element.equals("DD_DATE")) {
            UtilDate.setApplDate(value);
        } else if (element.equals("DSEP")) {
            UtilFormat.setDecimalSign(value);
        } else if (element.equals("TSEP")) {
            UtilFormat.setThousandSeparator(value);
        } else if (element.equals("CTAB")) {
            setShowCalendarButton(value);
        } else if (element.equals("ITAB")) {
            setShowInfoButton(value);
        } else if (element.equals("NTAB")) {
            // numeric enter acts as tab
            getEventController().getAwiAdaptor().getEventBlocker().setNumericEnterIsTab(value);
        } else if (element.equals("TTAB")) {
            setShowTranslateButton(value);
        } else {
            super.setFormat(element, value);
        }
    }
    public Integer getInvokedByFrameId() {
        return invokedByFrameId;
    }
    protected JComponent getJComponent() {
        return this;
    }
    /**
     * Stores the message, refreshes the window title and shows the message in the status bar when
     * one exists; setChanging also copies it into a newly built bar.
     */
    public void setMessage(String message) {
        this.message = message;
        setTitleAndMessage();
        if (getUIStatus() != null) {
            getUIStatus().setMessage(message);
        }
    }
    public void setNewFrame(boolean newFrame) {
        // Acts only once the screen is attached to a content pane: the old window is disposed and
        // a new one is created before this panel is reattached.
        if (newFrame && contentPane != null) {
            destructUIScreen();
            // With alignment 0 and an invoking frame, the new window is a dialog owned by the
            // invoking screen's window and placed relative to it; otherwise it is an independent
            // frame.
            if (getAlign() == 0 && getInvokedByFrameId() != null) {
                UIComponent uiComponent = getEventController().getUIComponent(getInvokedByFrameId());
                UIScreen uiScreen = (UIScreen)uiComponent.getScreenComponent();
                Object window = uiScreen.getTopParent();
                if (window instanceof Dialog) {
                    topParent = new JDialog((Dialog)window);
                    JDialog jDialog = (JDialog)getTopParent();
                    jDialog.setLocationRelativeTo((Dialog)window);
                    jDialog.setIconImage(getUIFactory().getImageApplet());
                } else if (window instanceof Frame) {
                    topParent = new JDialog((Frame)window);
                    JDialog jDialog = (JDialog)getTopParent();
                    jDialog.setLocationRelativeTo((Frame)window);
                    jDialog.setIconImage(getUIFactory().getImageApplet());
                } else {
                    topParent = new JFrame();
                    ((Frame)getTopWindow()).setIconImage(getUIFactory().getImageApplet());
                }
            } else {
                topParent = new JFrame();
                ((Frame)getTopWindow()).setIconImage(getUIFactory().getImageApplet());
                AwiAdaptor invokeByAwiAdaptor = getEventController().getAwiAdaptor().getInvokedByAwiAdaptor();
                int level = 0;
                // offset the new frame from each invoking frame in the chain
                while (invokeByAwiAdaptor != null) {
                    // Each frame found overwrites the coordinates, so the last frame in the chain
                    // wins, shifted by 10 pixels per frame counted: a parent frame at (100,50)
                    // then a grandparent frame at (0,0) give (110,60) and then (20,20).
                    if (invokeByAwiAdaptor.getFirstComponent() instanceof JFrame) {
                        level++;
                        Point point = ((JFrame)invokeByAwiAdaptor.getFirstComponent()).getLocation();
                        xCoordinate = point.x + level * 10;
                        yCoordinate = point.y + level * 10;
                    }
                    invokeByAwiAdaptor = invokeByAwiAdaptor.getInvokedByAwiAdaptor();
                }
            }
            // The window is packed before its insets are read, because insets are known only once
            // it is displayable; height and width are then reapplied so that the totals include
            // the new insets.
            constructUIScreen();
            getTopWindow().pack();
            insets = getTopWindow().getInsets();
            setUIHeight(getUIDimension().height);
            setUIWidth(getUIDimension().width);
        }
    }
    public void setRoundtrip(boolean roundtrip) {
        if (roundtrip) {
            // Only a true value sends an acknowledge event for this screen.
            forceActionEvent(new EventAcknowledge(this));
        }
    }
    public Rectangle getScreenRectangle() {
        // Bounds of the top window, or null when the top parent is not a Window, which includes
        // after destructUIScreen has cleared it.
        Rectangle result = null;
        if (getTopParent() instanceof Window) {
            result = getTopParent().getBounds();
        }
        return result;
    }
    public void setTitle(String title) {
        super.setTitle(title);
        setTitleAndMessage();
    }
    public void setTitleAndMessage() {
        // Copies the title to the dialog or frame title bar; other top parents are left unchanged.
        String title = getTitle();
        if (getTopParent() instanceof JDialog) {
            JDialog jDialog = (JDialog)getTopParent();
            jDialog.setTitle(title);
        } else if (getTopParent() instanceof JFrame) {
            JFrame jFrame = (JFrame)getTopParent();
            jFrame.setTitle(title);
        }
    }
    public Component getTopParent() {
        return topParent;
    }
    private Window getTopWindow() {
        return (Window)getTopParent();
    }
    private Dimension getUIDimension() {
        return uiDimension;
    }
    public void setUIHeight(int uiHeight) {
        // Keeps the content height and gives the superclass a total that counts the top inset
        // twice and adds the bottom inset and the status bar extra: content 400, top 30, bottom 8
        // and extra 20 give 400+60+8+20=488. A growing total marks the window for resizing.
        int UIHeightExtra = 0;
        if (getUIStatus() != null) {
            UIHeightExtra = getUIStatus().getUIHeightExtra();
        }
        getUIDimension().height = uiHeight;
        int oldUIHeight = getUIHeight();
        super.setUIHeight(getUIDimension().height + 2 * getUIInsets().top + getUIInsets().bottom + UIHeightExtra);
        if (oldUIHeight < getUIHeight()) {
            setWindowBigger(true);
        }
    }
    public double getFactorHeight() {
        return factorHeight;
    }
    public double getFactorWidth() {
        return factorWidth;
    }

    public Insets getUIInsets() {
        return insets;
    }
    private UIStatus getUIStatus() {
        return uiStatus;
    }
    public void setUIWidth(int uiWidth) {
        // Adds the left and right insets to the content width: content 600 with insets 8 and 8
        // gives 616.
        getUIDimension().width = uiWidth;
        int oldUIWidth = getUIWidth();
        super.setUIWidth(getUIDimension().width + getUIInsets().left + getUIInsets().right);
        if (oldUIWidth < getUIWidth()) {
            setWindowBigger(true);
        }
    }
    private void setWindowBigger(boolean windowBigger) {
        this.windowBigger = windowBigger;
    }
    private boolean getWindowBigger() {
        return windowBigger;
    }
    private void actionClose() {
        // The invoking frame, or null when there is none, becomes the panel component and is
        // brought forward before the closed event is sent and control passes to the server; the
        // window is disposed last.
        getEventController().setPanelComponent(getInvokedByFrameId());
        if (getInvokedByFrameId() != null) {
            getEventController().fromInfoToFront(getInvokedByFrameId());
        }
        forceActionEvent(new EventClosed(this));
        getEventController().transferControlToServer();
        destructUIScreen();
    }

    public void actionPerformed(ActionEvent actionEvent) {
    }

    protected void addMenu(UIComponent uiComponent) {
        // The menu is stored even when no status bar exists yet, so a later rebuild in setChanging
        // can attach it.
        uiMenu = uiComponent;
        if (getUIStatus() != null) {
            getUIStatus().addMenu(uiComponent);
        }
    }
    public void constructComponent() {
        // The first call sizes and places the window, registers this screen as its window listener
        // and applies the CSS font, colors and close operation.
        if (!getConstructed()) {
            updateUIComponent();
            if (getTopParent() instanceof Window) {
                Window window = getTopWindow();
                window.addWindowListener(this);
                window.setFont(getCSSFont());
                if (!getCSSDefault()) {
                    window.setBackground(getCSSBackground());
                    window.setForeground(getCSSForeground());
                }
                if (getTopParent() instanceof JDialog) {
                    JDialog jDialog = (JDialog)getTopParent();
                    if (!closeDisabled) {
                        jDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    } else {
                        jDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                    }
                } else if (getTopParent() instanceof JFrame) {
                    JFrame jFrame = (JFrame)getTopParent();
                    if (!closeDisabled) {
                        jFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    } else {
                        jFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    }
                    jFrame.dispose();
                }
            }
            setFont(getCSSFont());
            if (!getCSSDefault()) {
                setBackground(getCSSBackground());
                setForeground(getCSSForeground());
            }
            if (contentPane != null && !getCSSDefault()) {
                contentPane.setBackground(getCSSBackground());
            }
        }
        // On every call, enabled and visible state follow the disabled and hide flags, and each is
        // changed only when it differs.
        if (getTopParent() instanceof Window) {
            Window window = getTopWindow();
            if (window.isEnabled() == getDisabled()) {
                window.setEnabled(!getDisabled());
            }
            if (window.isVisible() == getHide()) {
                window.setVisible(!getHide());
            }
        }
        // The window is brought forward only while the screen is not yet constructed.
        if (!getConstructed()) {
            toFront();
        }
    }
    public void constructUIScreen() {
        // Attaches this panel, with a null layout, to the top parent's content pane; for frames it
        // also sets up the resize debounce.
        contentPane = ((RootPaneContainer)getTopParent()).getContentPane();
        contentPane.addFocusListener(this);
        contentPane.addKeyListener(this);
        contentPane.setLayout(null);
        if (getTopParent() instanceof JFrame) {
            // report a resize to the server once the frame has stopped resizing; the timer fires
            // once per start, so it holds the screen no longer than that
            timer = new Timer(1000, new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        if (isResized) {
                            // The recorded size is the window's outer size, so the status bar
                            // height is taken off before reporting: a window 600 high with a bar
                            // 20 high reports 580.
                            if (getUIStatus() != null) {
                                oldHeight -= getUIStatus().getHeight();
                            }
                            // No resize event is sent while painting, though the state below is
                            // still reset.
                            if (!getPaint()) {
                                forceActionEvent(new EventResize(getUIScreen(), oldHeight, oldWidth));
                            }
                            statusChanged = true;
                            isResized = false;
                            // Back at -1, the next resize event only records a size and does not
                            // start the timer.
                            oldHeight = -1;
                            oldWidth = -1;
                        }
                    }
                });
            timer.setRepeats(false);
            getTopParent().addComponentListener(new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        Component c = (Component)e.getSource();
                        Dimension d = c.getSize();
                        if (oldHeight != d.height || oldWidth != d.width) {
                            // The first size seen is only recorded, so the frame's initial sizing
                            // is not reported as a resize.
                            if (oldHeight != -1 && oldWidth != -1) {
                                isResized = true;
                                timer.start();
                            }
                            oldHeight = d.height;
                            oldWidth = d.width;
                        }
                    }
                });
        }
        contentPane.add(this);
    }
    private UIScreen getUIScreen() {
        return this;
    }
    public JDialog createJDialog() {
        // Returns a modal dialog owned by this screen's dialog or frame, or an unowned one for any
        // other top parent.
        JDialog result = null;
        Component window = getTopParent();
        if (window instanceof Dialog) {
            result = new JDialog((Dialog)window);
        } else if (window instanceof Frame) {
            result = new JDialog((Frame)window);
        } else {
            result = new JDialog();
        }
        result.setModal(true);
        return result;
    }
    public void destructUIScreen() {
        // Detaches from the content pane, disposes the window or destroys the applet, then clears
        // the top parent; after that, the calls that test the top parent's type do nothing, and a
        // second call finds nothing to detach.
        if (contentPane != null) {
            contentPane.removeFocusListener(this);
            contentPane.removeKeyListener(this);
            contentPane.remove(this);
            contentPane = null;
        }
        if (getTopParent() instanceof Window) {
            getTopWindow().dispose();
        } else if (getTopParent() instanceof JApplet) {
            ((JApplet)getTopParent()).destroy();
        }
        topParent = null;
    }
    private void doActionClose() {
        // While a round trip is in progress, it asks the controller to interrupt, pauses 50 ms and
        // re-posts itself on the event queue, repeating until the round trip has ended; then it
        // removes the component and runs the close sequence.
        if (getEventController().getRoundTrip()) {
            getEventController().setInterrupt(true);
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                debug(2, "doActionClose :: sleeping interrupted");
            }
            /* asynchronous call */
            Runnable runnable = new Runnable() {
                    public void run() {
                        doActionClose();
                    }
                };
            EventQueue.invokeLater(runnable);
        } else {
            removeUIComponent();
            actionClose();
        }
    }

    /* FocusListener Interface */
    public void focusGained(FocusEvent focusEvent) {
    }
    public void focusLost(FocusEvent focusEvent) {
    }

    /* KeyListener Interface */
    public void keyPressed(KeyEvent keyEvent) {
        // Only Enter with no modifiers triggers the default button, and the event is consumed so
        // that later processing does not act on it.
        if (keyEvent.getModifiers() == 0 && keyEvent.getKeyCode()== KeyEvent.VK_ENTER) {
            triggerDefaultButton();
            keyEvent.consume();
        }
    }
    public void keyReleased(KeyEvent keyEvent) {
    }
    public void keyTyped(KeyEvent keyEvent) {
    }
    public void toFront() {
        // Skipped once the screen is closed or when the top parent is not a Window.
        if (getTopParent() instanceof Window && !getClose()) {
            getTopWindow().toFront();
            getTopWindow().requestFocus();
        }
    }
    public void setShowCalendarButton(String value) {
        if (value.length() > 0 && value.equals("1")) {
            showCalendarButton = true;
        } else {
            showCalendarButton = false;
        }
    }
    public boolean getShowCalendarButton() {
        return showCalendarButton;
    }
    public void setShowInfoButton(String value) {
        if (value.length() > 0 && value.equals("1")) {
            showInfoButton = true;
        } else {
            showInfoButton = false;
        }
    }
    public boolean getShowInfoButton() {
        return showInfoButton;
    }
    public void setShowTranslateButton(String value) {
        if (value.length() > 0 && value.equals("1")) {
            showTranslateButton = true;
        } else {
            showTranslateButton = false;
        }
    }
    public boolean getShowTranslateButton() {
        return showTranslateButton;
    }
    protected void updateUIComponent() {
        // Keeps the panel at (0,0) with the computed size, resizes the window only when its size
        // differs and has grown since the last update, and sets the location once.
        Rectangle rectangle = getBounds();
        if (rectangle.x != 0 || rectangle.y != 0 ||
            rectangle.width != getUIWidth() || rectangle.height != getUIHeight())
        {
            setBounds(0, 0, getUIWidth(), getUIHeight());
        }
        if (getTopParent() instanceof Window) {
            Window window = getTopWindow();
            Dimension dimension = window.getSize();
            if ((dimension.width != getUIWidth() || dimension.height != getUIHeight()) && getWindowBigger()) {
                window.setSize(getUIWidth(), getUIHeight());
            }
            setWindowBigger(false);
            if (!frameLocated) {
                rectangle = null;
                if (getAlign() == 0) {
                    rectangle = getEventController().getScreenRectangle(getInvokedByFrameId());
                }
                int x = 0;
                int y = 0;
                dimension = Toolkit.getDefaultToolkit().getScreenSize();
                // Only setNewFrame sets these coordinates, for a new frame; otherwise both stay -1
                // and the window keeps its location.
                x = xCoordinate;
                y = yCoordinate;
                if (xCoordinate != -1 || yCoordinate != -1) {
                    window.setLocation(x, y);
                }
                frameLocated = true;
            }
        }
    }

    /* WindowListener Interface */
    public void windowActivated(WindowEvent windowEvent) {
    }
    public void windowClosed(WindowEvent windowEvent) {
    }
    public void windowClosing(WindowEvent windowEvent) {
        // The close button always goes through doActionClose, whichever default close operation is
        // set.
        doActionClose();
    }
    public void windowDeactivated(WindowEvent windowEvent) {
    }
    public void windowDeiconified(WindowEvent windowEvent) {
    }
    public void windowIconified(WindowEvent windowEvent) {
    }
    public void windowOpened(WindowEvent windowEvent) {
    }
}
