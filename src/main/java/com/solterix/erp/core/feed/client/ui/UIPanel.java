package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventKeyPressed;
import com.solterix.erp.core.feed.client.event.EventPosition;
import com.solterix.erp.core.feed.client.util.UtilImage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A container whose children are placed by absolute bounds on an inner UIImagePanel. The panel is
 * normally wrapped in a JScrollPane, whose scrollable size is kept in dimension.
 */
public class UIPanel extends UIComponent {
    private boolean panelConstructed = false;
    private UIImagePanel jPanel;
    /**
     * Preferred size of the inner panel. It is changed in place and reapplied by
     * updateAllComponents on every width or height change.
     */
    private Dimension dimension = new Dimension();
    // ScrollPane
    private JScrollPane jScrollPane;
    // constants
    private final static int ButtonHeight = 30;
    /**
     * Pixel sizes used by rearrangeContainer, which Ctrl+R triggers at paint time.
     */
    private final static int ButtonWidth = 140;
    private final static int LabelHeight = 25;
    private final static int XIncrement = 10;
    private final static int XOffset = 10;
    private final static int YIncrement = 5;
    private final static int YOffset = 10;
    // tmp
    private Rectangle tmpRectangle2 = new Rectangle();

    /**
     * The UIPanel constructor
     * @param id id
     * @param targetId target id
     * @param eventController the parent event controller
     */
    public UIPanel(Integer id, Integer targetId, EventController eventController) {
        super(id, targetId, eventController);
        // add a mouse-listener for the title
        addMouseListener(this);
        setScrollPaneActive(true);
    }

    public void setChanging() {
        // The inner panel and scroll pane are built only once; later calls just reach
        // super.setChanging().
        if (!getPanelConstructed()) {
            if (getScrollPaneActive()) {
                setOpaque(false);
                this.jPanel = new UIImagePanel();
                this.jScrollPane = new JScrollPane(getJPanel());
                setLayout(new BorderLayout());
                add(getJScrollPane(), BorderLayout.CENTER);
            }
            getJPanel().addFocusListener(this);
            addKeyListener(this);
            getJPanel().addMouseListener(this);
            // With a null layout, children keep their own bounds, so setJPanelSize must compute
            // the scrollable size by hand.
            getJPanel().setLayout(null);
            this.panelConstructed = true;
        }
        super.setChanging();
    }

    /**
     * Set the CSS class to get the colors and fonts
     * @param cssClass the CSS class
     */
    public void setClass(String cssClass) {
        super.setClass(cssClass);
    }

    /**
     * Return the JPanel
     * @return the JPanel
     */
    protected JComponent getContainerComponent() {
        return getJPanel();
    }

    /**
     * Set the default focus for the a panel if in the main screen
     */
    private void setDefaultFocus() {
        if (getParentComponent() instanceof UIScreen) {
            getEventController().setDefaultFocusIfNoFocus(this);
        }
    }

    /**
     * Return the object of Dimension for this Panel
     * @return the object of Dimension
     */
    private Dimension getDimension() {
        return this.dimension;
    }

    /**
     * Return the focus owner component
     * @return the focus owner component
     */
    public JComponent getEventComponent() {
        JComponent jComponent = null;
        // The focused child is preferred, so a keystroke replayed by UIMenu reaches the field that
        // has focus.
        Component component = SwingUtilities.findFocusOwner(this);
        if (component != null && component instanceof JComponent) {
            jComponent = (JComponent) component;
        } else {
            jComponent = super.getEventComponent();
        }
        return jComponent;
    }

    /**
     * Set the focus status for this Panel
     * @param focus the focus status
     */
    public void setFocus(boolean focus) {
        // Only tab pages pass the focus flag on to the superclass.
        if (getParentComponent() instanceof UITabs) {
            super.setFocus(focus);
        }
        if (focus) {
            // check Tabs
            if (getParentComponent().getParentComponent() instanceof UITabs) {
                if (getParentComponent().getFocus()) {
                    getEventController().setDefaultFocus(this);
                } else {
                    getEventController().setDefaultFocusIfNoFocus(this);
                }
            } else {
                // A tab page that already holds the focus owner keeps it.
                if (getParentComponent() instanceof UITabs
                && SwingUtilities.findFocusOwner(this) != null) {// keep the focus owner inside the tab
                } else {
                    getEventController().setDefaultFocus(this);
                }
            }
        }
    }

    public void setHide(boolean hide) {
        // process JTabbedPane
        if (getParentComponent() instanceof UITabs
        && getPaint() && hide) {
            JTabbedPane jTabbedPane =
                    (JTabbedPane) getParentComponent().getJComponent();
            jTabbedPane.remove(this);
        }
        super.setHide(hide);
    }

    protected JComponent getJComponent() {
        JComponent jComponent = this;
        // With the scroll pane active, the scroll pane is the component placed in the parent.
        if (getScrollPaneActive()) {
            jComponent = getJScrollPane();
        }
        return jComponent;
    }

    private UIImagePanel getJPanel() {
        UIImagePanel uiImagePanel = this.jPanel;
        if (getScrollPaneActive()) {
            uiImagePanel = this.jPanel;
        }
        return uiImagePanel;
    }

    /**
     * Set the height of the JPanel
     * @param y the height of the JPanel
     */
    private void setJPanelHeight(int y) {
        getDimension().height = y;
        updateAllComponents();
    }

    /**
     * Return the height of the JPanel
     * @return the height of the JPanel
     */
    private int getJPanelHeight() {
        return getDimension().height;
    }

    /**
     * Set the size of the JPanel
     */
    public void setJPanelSize() {
        int x = getUIWidth();
        int y = getUIHeight();
        if (getScrollPaneActive()) {
            // The scrollable size is the furthest right and bottom edge of the children, corrected
            // below.
            x = y = 0;
            // for each component
            for (int i = 0; i < getJPanel().getComponentCount(); i++) {
                Component component = getJPanel().getComponent(i);
                if ((component.getX() + component.getWidth()) > x) {
                    x = component.getX() + component.getWidth();
                }
                if ((component.getY() + component.getHeight()) > y) {
                    y = component.getY() + component.getHeight();
                }
            }

            // autocorrect for scrollbars
            int freeSize = getUIWidth() - x;
            // If the content fits with under 8 px to spare, the size is set to the visible size
            // minus 3, so no scrollbar appears; otherwise 5 px are added. For width 400: edge 395
            // gives 397, edge 300 gives 305, and edge 420 gives 425 and scrolls.
            if (freeSize >= 0 && freeSize < 8) {
                x = getUIWidth() - 3;
            } else {
                x += 5;
            }
            freeSize = getUIHeight() - y;
            if (freeSize >= 0 && freeSize < 8) {
                y = getUIHeight() - 3;
            } else {
                y += 5;
            }
        }
        // set the size structure
        setJPanelWidth(x);
        setJPanelHeight(y);
    }

    /**
     * Set the width of the JPanel for this Panel
     * @param x the width of the JPanel
     */
    private void setJPanelWidth(int x) {
        getDimension().width = x;
        updateAllComponents();
    }

    /**
     * Return the width of the JPanel for this Panel
     * @return the width of the JPanel
     */
    private int getJPanelWidth() {
        return getDimension().width;
    }

    private JScrollPane getJScrollPane() {
        return this.jScrollPane;
    }

    /**
     * Set the message for this component
     * @param message the message to display
     */
    public void setMessage(String message) {
        // keep message
        this.message = message;
    }

    /**
     * Return the status of this Panel
     * @return the status of this Panel
     */
    private boolean getPanelConstructed() {
        return this.panelConstructed;
    }

    /**
     * Set the closeDisabled status for this Panel
     * @param closeDisabled the closeDisabled status
     */
    public void setCloseDisabled(boolean closeDisabled) {
        // The close state belongs to the enclosing panel or screen; for any other parent the call
        // is ignored.
        if (getParentComponent() instanceof UIPanel
        || getParentComponent() instanceof UIScreen) {
            getParentComponent().setCloseDisabled(closeDisabled);
        }
    }

    /**
     * Set the title for this Panel,
     * set the title for a Tab if this is a Tab.
     * @param title the title
     */
    public void setTitle(String title) {
        if (getConstructed() && getParentComponent() instanceof UITabs) {
            // Compared before super.setTitle, while getTitle() still holds the old title. The tab
            // title and tooltip change only for a non-empty new value.
            if (title != null && title.length() > 0 && !title.equals(getTitle())) {
                // set the title for a Tab
                JTabbedPane jTabbedPane =
                        (JTabbedPane) getParentComponent().getJComponent();
                int index = jTabbedPane.indexOfComponent(this);
                jTabbedPane.setTitleAt(index, title);
                jTabbedPane.setToolTipTextAt(index, title);
            }
        }
        super.setTitle(title);
    }

    /**
     * Return the visual height for this Panel
     * @param y the correct height for the UI
     * @return the visual height
     */
    protected int getVisualHeight(int y) {
        int visualHeight = getUIHeight();
        if (getScrollPaneActive()) {
            // The inner panel grows to y + 10 once y reaches its height, and it never shrinks
            // here. Height 300 with y = 300 gives 310.
            if (getJPanelHeight() <= y) {
                setJPanelHeight(y + 10);
            }
            visualHeight = getJPanelHeight();
        }
        return visualHeight;
    }

    /**
     * Return the visual width for this Panel
     * @param x the correct width for the UI
     * @return the visual width
     */
    protected int getVisualWidth(int x) {
        int visualWidth = getUIWidth();
        if (getScrollPaneActive()) {
            // Same rule for width: width 400 with x = 450 gives 460.
            if (getJPanelWidth() <= x) {
                setJPanelWidth(x + 10);
            }
            visualWidth = getJPanelWidth();
        }
        return visualWidth;
    }

    /**
     * Action events are ignored by this Panel
     * @param actionEvent the ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent) {
    }

    public void applyDefaultFocus() {
        // The tab is selected first so that the page is showing when focus is applied.
        if (getParentComponent() instanceof UITabs) {
            ((UITabs) getParentComponent()).setSelectedIndex(this);
        }
        super.applyDefaultFocus();
    }

    public void checkContainerSize() {
        if (getScrollPaneActive()) {
            setJPanelSize();
        }
    }

    public void checkContainerSize(int x, int y, int width, int height) {
        this.tmpRectangle2.setBounds(x, y, width, height);
        // Grows only, with a 10 px margin. A child at x = 380 with width 50, in a 400 px panel,
        // gives width 440.
        // The child's place is in this panel's own coordinates, so it is compared with its size.
        if (!new Rectangle(getSize()).contains(this.tmpRectangle2)) {
            // check width
            if (getJPanelWidth() < x + width) {
                setJPanelWidth(x + width + 10);
            }
            // check height
            if (getJPanelHeight() < y + height) {
                setJPanelHeight(y + height + 10);
            }
        }
    }

    /**
     * Called to construct the component for this Panel
     */
    public void constructComponent() {
        if (!getConstructed()) {
            // The tab must be added before resizeUI runs. resizeUI reads this panel's bounds, and
            // it falls back to the parent's size while they are still zero.
            if (getParentComponent() instanceof UITabs) {
                // add to the parent container
                ((JTabbedPane) getParentComponent().getJComponent()).addTab(
                        getTitle(), null, this, getTitle());
                resizeUI();
                if (getFocus()) {
                    ((UITabs) getParentComponent()).setSelectedIndex(this);
                }
                // use the mnemonic stack for the new tab
                getEventController().forceUseStackMnemonic();
            }
            // setup the UI
            updateUIComponent();
            // add a default border, only if not in a tab
            if (!(getParentComponent() instanceof UITabs)
                    && !getScrollPaneActive()) {
                // No etched border is added inside a tab or around a scroll pane.
                this.border = BorderFactory.createEtchedBorder();
                setBorder(this.border);
            }
            //
            // process the background image
            //
            if (getUrl() != null) {
                ImageIcon imageIcon =
                        UtilImage.createImageIcon(getUrl());
                if (imageIcon != null) {
                    Image loadedImage = imageIcon.getImage();
                    // The background image is scaled once, to the size at construction time.
                    Image scaledImage =
                            loadedImage.getScaledInstance(getUIWidth(),
                            getUIHeight(),
                            Image.SCALE_SMOOTH);
                    getJPanel().setImage(scaledImage);
                }
            }
            // The font is always set; colors are set only for a non-default CSS class.
            getJPanel().setFont(getCSSFont());
            // check for the default CSSs
            if (!getCSSDefault()) {
                getJPanel().setBackground(getCSSBackground());
                getJPanel().setForeground(getCSSForeground());
            }
            // adjust the container size
            checkContainerSize();
            // At paint time, tab pages drop the title mouse listener added in the constructor,
            // while other panels also track mouse motion.
            if (getPaint()) {
                if (getParentComponent() instanceof UITabs) {
                    // tab panels do not keep the mouse listener
                    removeMouseListener(this);
                } else {
                    getJPanel().addMouseMotionListener(this);
                }
            }
            setRequestFocusEnabled(true);
            // set the default focus
            setDefaultFocus();
        }
        // The tooltip, default button and validation run on every call, not only at first
        // construction.
        getJPanel().setToolTipText(getMessage());
        applyDefaultButton();
        validate();
    }

    /**
     * Determine the UIComponent that gets the focus in traversal.
     * @return true
     */
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Handle a focus-gained event
     * @param focusEvent the FocusEvent
     */
    public void focusGained(FocusEvent focusEvent) {
        if (!(getParentComponent() instanceof UIScreen)) {
            forceActionEvent(new EventFocusGained(this));
        }
    }

    /**
     * Handle a focus-lost event
     * @param focusEvent the FocusEvent
     */
    public void focusLost(FocusEvent focusEvent) {
    }

    /**
     * Handle a keypressed event
     * @param keyEvent the KeyEvent
     */
    public void keyPressed(KeyEvent keyEvent) {
        switch (keyEvent.getModifiers()) {
            case 0:
                if (getPaint()) {
                    keyPressedAtPaintTime(keyEvent);
                } else {
                    // trigger the default button by pressing the enter key
                    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter fires the default button and is consumed; it matches none of the
                        // cases below.
                        triggerDefaultButton();
                        keyEvent.consume();
                    }
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.VK_ESCAPE:
                            // Escape interrupts a running round trip instead of being passed on.
                            if (getEventController().getRoundTrip()) {
                                // interrupt the running round trip
                                getEventController().setInterrupt(true);
                            } else {
                                forceActionEvent(new EventKeyPressed(this, keyEvent));
                            }
                            break;
                        case KeyEvent.VK_PAGE_UP:
                        case KeyEvent.VK_PAGE_DOWN:
                        case KeyEvent.VK_HOME:
                        case KeyEvent.VK_END:
                        case KeyEvent.VK_DELETE:
                        case KeyEvent.VK_INSERT:
                            forceActionEvent(new EventKeyPressed(this, keyEvent));
                            break;
                        default:
                    }
                }
                break;
            // Modifiers must match exactly. Ctrl+R rearranges only at paint time.
            case KeyEvent.CTRL_MASK:
                if (getPaint() && keyEvent.getKeyCode() == KeyEvent.VK_R) {
                    rearrangeContainer();
                } else {
                    // Ctrl+F1 moves to the next form. It is consumed even on a top-level screen,
                    // where nothing moves.
                    if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
                        if (!(getParentComponent() instanceof UIScreen)) {
                            getParentComponent().focusOnNextForm(this);
                        }
                        keyEvent.consume();
                    } else {
                        if (keyEvent.getKeyCode() == KeyEvent.VK_P) {
                            printScreen(keyEvent);
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Handle a keyreleased event
     * @param keyEvent the KeyEvent
     */
    public void keyReleased(KeyEvent keyEvent) {
        // N/A
    }

    /**
     * Handle a keytyped event
     * @param keyEvent the KeyEvent
     */
    public void keyTyped(KeyEvent keyEvent) {
        // N/A
    }

    /**
     * Handle a mousepressed event
     * @param mouseEvent the MouseEvent
     */
    public void mousePressed(MouseEvent mouseEvent) {
        if (getPaint()) {
            grabFocus();
        }
        // Superclass handling runs whether or not focus was grabbed.
        super.mousePressed(mouseEvent);
    }

    /**
     * Move and resize a component if its bounds change
     * @param uiComponent the UIComponent
     * @param x the x position for the UIComponent
     * @param y the y position for the UIComponent
     * @param uiWidth the width for the UIComponent
     * @param uiHeight the height for the UIComponent
     */
    private void rearrangeComponent(UIComponent uiComponent,
            int x, int y, int uiWidth, int uiHeight) {
        // correct x and y
        if ((x + uiWidth + 5 > getUIWidth()
                || y + uiHeight + 5 > getUIHeight())
                && !getScrollPaneActive()) {
            // Without a scroll pane, a component that would not fit with a 5 px margin goes to the
            // top right. A 400 px panel and a 140 px button give x = 255, y = 10.
            x = getUIWidth() - 5 - uiWidth;
            y = 10;
        }
        // check x, y, width and height
        if (uiComponent.getLeft() != x
                || uiComponent.getTop() != y
                || uiComponent.getUIWidth() != uiWidth
                || uiComponent.getUIHeight() != uiHeight) {
            // The position event and repaint happen only when a bound really changed.
            uiComponent.setLeft(x);
            uiComponent.setTop(y);
            uiComponent.setUIWidth(uiWidth);
            uiComponent.setUIHeight(uiHeight);
            uiComponent.forceActionEvent(new EventPosition(uiComponent));
            uiComponent.updateUIComponent();
            update(getGraphics());
        }
    }

    /**
     * Rearrange all the components on the JPanel
     */
    private void rearrangeContainer() {
        // Two passes in child order. Buttons form a column at x = 10, 35 px apart (y = 10, 45,
        // 80). Labels and text fields then start at x = 160 if any button exists, else at 10.
        boolean firstComponent = true;
        UIComponent uiComponent;
        // set y-position of the first button
        Point nextCol = new Point(XOffset, YOffset);
        Point nextRow = new Point(XOffset, YOffset);
        // for each component
        for (int i = 0; i < getJPanel().getComponentCount(); i++) {
            Component component = getJPanel().getComponent(i);
            if (component instanceof UIComponent) {
                uiComponent = (UIComponent) component;
                if (uiComponent instanceof UIButton) {
                    rearrangeComponent(uiComponent,
                            nextRow.x, nextRow.y, ButtonWidth, ButtonHeight);
                    // cancel the first component
                    firstComponent = false;
                    // set y-position of the button
                    nextRow.move(XOffset,
                            nextRow.y + ButtonHeight + YIncrement);
                    // set position (for two columns)
                    nextCol.move(nextRow.x, nextRow.y);
                }
            }
        }
        // set the x-position if there are buttons
        int xOffset = XOffset;
        if (!firstComponent) {
            xOffset += ButtonWidth + XIncrement;
        }
        // set y-position of the first field, label and the others
        nextRow.move(xOffset, YOffset);
        nextCol.move(xOffset, YOffset);
        // Components other than buttons, labels and text fields are not moved.
        for (int i = 0; i < getJPanel().getComponentCount(); i++) {
            Component component = getJPanel().getComponent(i);
            if (component instanceof UIComponent) {
                uiComponent = (UIComponent) component;
                // A label starts a new row 30 px below the last one, and the next text field goes
                // to its right, label width plus 10 px further.
                if (uiComponent instanceof UILabel) {
                    rearrangeComponent(uiComponent,
                            nextRow.x, nextRow.y,
                            uiComponent.getUIWidth(), LabelHeight);
                    // set y-position for the next line
                    nextCol.move(nextRow.x + uiComponent.getUIWidth()
                            + XIncrement, nextRow.y);
                    nextRow.move(xOffset,
                            nextRow.y + LabelHeight + YIncrement);
                } else {
                    // A text field with no label before it in its row (nextRow equals nextCol)
                    // opens a new row itself. Further fields follow to its right.
                    if (uiComponent instanceof UITextField) {
                        rearrangeComponent(uiComponent,
                                nextCol.x, nextCol.y,
                                uiComponent.getUIWidth(), LabelHeight);
                        // increment y-position for the next line
                        if (nextRow.equals(nextCol)) {
                            nextRow.move(xOffset,
                                    nextRow.y + LabelHeight + YIncrement);
                        }
                        // set position (for two columns)
                        nextCol.move(nextCol.x + uiComponent.getUIWidth()
                                + XIncrement, nextCol.y);
                    }
                }
            }
        }
    }

    protected void resizeUI() {
        Rectangle rectangle =
                SwingUtilities.getLocalBounds(this);
        int height = rectangle.height;
        int width = rectangle.width;
        // Zero bounds mean the panel is not laid out yet, so the parent's size is used instead.
        if (height == 0 || width == 0) {
            setUIHeight(getParentComponent().getUIHeight());
            setUIWidth(getParentComponent().getUIWidth());
        } else {
            setUIHeight(height);
            setUIWidth(width);
        }
        updateUIComponent();
    }

    /**
     * Apply the panel size and revalidate the layout
     */
    private void updateAllComponents() {
        // Without a scroll pane there is no inner size to apply.
        if (getScrollPaneActive()) {
            getJPanel().setPreferredSize(getDimension());
            getJPanel().revalidate();
            revalidate();
        }
    }

    /**
     * Update the UI and the panel size
     */
    protected void updateUIComponent() {
        // call superclass
        super.updateUIComponent();
        // update all associated components
        updateAllComponents();
    }
}
