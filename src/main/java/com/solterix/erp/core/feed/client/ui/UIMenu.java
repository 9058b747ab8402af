package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.alt.AltMenu;
import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventSelect;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Menu component
 */
public class UIMenu extends UIComponent {
    /**
     * Sub-item state: ELEMENT while a menu node is being filled in, MENU once it is closed, 0
     * otherwise. setTitle, setMessage and setDisabled behave differently depending on it.
     */
    private int subTagNo = 0;
    private JLabel jLabel;
    /**
     * The node being filled in; after actionPerformed, the last selected node.
     */
    private JMenuItem jMenuItem;
    /**
     * Menu items keyed by node id. A node's targetId is looked up here to find its parent, and an
     * unknown parent means the top-level popup.
     */
    private Hashtable id2JMenuItem;
    // popup menu
    private JPopupMenu jPopupMenu;

    /**
     * The UIMenu constructor
     * @param id id
     * @param targetId target id
     * @param eventController the parent event controller
     */
    public UIMenu(Integer id, Integer targetId, EventController eventController) {
        super(id, targetId, eventController);
        setOpaque(false);
        this.jLabel = new JLabel("");
        getJLabel().addFocusListener(this);
        getJLabel().addKeyListener(this);
        getJLabel().addMouseListener(this);
        getJLabel().setHorizontalAlignment(SwingConstants.CENTER);
        getJLabel().setIcon(getUIFactory().getImageHelp());
        getJLabel().setOpaque(true);
        this.id2JMenuItem = new Hashtable(50);
        this.jPopupMenu = new JPopupMenu();
        setLayout(new BorderLayout());
        add(getJLabel(), BorderLayout.CENTER);
    }

    /**
     * Set the changing status for this UIMenu
     * @param changing the changing status
     */
    public void setChanging(boolean changing) {
        if (!changing) {
            switch (this.subTagNo) {
                // Closing a node: if it is not registered yet, it is added now as a plain leaf
                // item. An id already in the map is never added twice.
                case AwiConstants.XmlElementNo:
                    this.subTagNo = AwiConstants.XmlMenuNo;
                    if (getJMenuItem() != null && getJMenuItem() instanceof UIMenuNode
                    && getJMenuItem(getUIMenuNode().getId()) == null) {
                        addUIMenuNode(getUIMenuNode().getId(),
                                getUIMenuNode().getTargetId(), getJMenuItem());
                    }
                    // Cleared so that the next ELEMENT does not treat this node as the parent of a
                    // submenu.
                    this.jMenuItem = null;
                    break;
                case AwiConstants.XmlMenuNo:
                    this.subTagNo = 0;
                    break;
                default:
                    break;
            }
        }
        super.setChanging(changing);
    }

    /**
     * Set the disabled status for this UIMenu
     * @param disabled the disabled status
     */
    public void setDisabled(boolean disabled) {
        // While a sub item is open, its disabled flag is not applied to the menu itself.
        if (this.subTagNo != AwiConstants.XmlElementNo) {
            super.setDisabled(disabled);
        }
    }

    /**
     * Return the key component for this UIMenu
     * @return the key component
     */
    protected JComponent getJComponent() {
        return getJLabel();
    }

    /**
     * Return the JLabel
     * @return the JLabel
     */
    private JLabel getJLabel() {
        return this.jLabel;
    }

    /**
     * Return the JMenuItem for this UIMenu
     * @return the JMenuItem
     */
    private JMenuItem getJMenuItem() {
        return this.jMenuItem;
    }

    /**
     * Return the JMenuItem for this UIMenu
     *
     * @param id the ID of the menu item
     * @return the JMenuItem
     */
    private JMenuItem getJMenuItem(Integer id) {
        JMenuItem jMenuItem =
                (JMenuItem) this.id2JMenuItem.get(id);
        return jMenuItem;
    }

    /**
     * Return the JPopupMenu for this UIMenu
     * @return the JPopupMenu
     */
    private JPopupMenu getJPopupMenu() {
        return this.jPopupMenu;
    }

    /**
     * Set the accelerator of the current menu item from the message
     * @param message the message
     */
    public void setMessage(String message) {
        // Only the first character is used, with Ctrl. The char widens to int, so it is taken as a
        // key code. Upper-case letters match VK_A..VK_Z, so "S" gives Ctrl+S.
        if (this.subTagNo == AwiConstants.XmlElementNo && getJMenuItem() != null) {
            if (message != null && message.length() > 0) {
                getJMenuItem().setAccelerator(KeyStroke.getKeyStroke(
                        message.charAt(0), InputEvent.CTRL_MASK));
            }
        }
    }

    /**
     * Set the sub Id for this UIMenu
     * @param id the ID
     * @param targetId the targetId
     * @param tagNo the tagNo
     */
    public void setSubId(Integer id, Integer targetId, int tagNo) {
        this.subTagNo = tagNo;
        switch (tagNo) {
            // An ELEMENT can arrive while the previous node is still open, with no setChanging(false)
            // in between. That node then becomes an AltMenu with the same text, so the nodes that
            // follow can name it as their parent. This must run before jMenuItem is replaced.
            case AwiConstants.XmlElementNo:
                if (getJMenuItem() != null && getJMenuItem() instanceof UIMenuNode
                && getJMenuItem(getUIMenuNode().getId()) == null) {
                    JMenu jMenu =
                            new AltMenu(getJMenuItem().getText());
                    addUIMenuNode(getUIMenuNode().getId(),
                            getUIMenuNode().getTargetId(), jMenu);
                }
                // A known id reuses its existing item, so repeating a definition updates that item
                // instead of adding a new one.
                this.jMenuItem = getJMenuItem(id);
                if (getJMenuItem() == null) {
                    this.jMenuItem = new UIMenuNode(id, targetId, this);
                }
                break;
            case AwiConstants.XmlMenuNo:
                this.tagNo = tagNo;
                break;
            default:
                debug(6, "setSubId() :: tagNo(" + tagNo + ") not supported");
        }
    }

    /**
     * Set the title for this UIMenu
     * @param title the title
     */
    public void setTitle(String title) {
        // Within a sub item, the title becomes the item text, not the menu's title.
        if (this.subTagNo == AwiConstants.XmlElementNo) {
            if (getJMenuItem() != null) {
                getJMenuItem().setText(title);
            }
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Return the UIMenuNode for this UIMenu
     * @return the UIMenuNode
     */
    private UIMenuNode getUIMenuNode() {
        return (UIMenuNode) getJMenuItem();
    }

    /**
     * Called to notify menu item selection (called by class UIMenuNode)
     * @param actionEvent the ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() instanceof UIMenuNode) {
            UIMenuNode uiMenuNode = (UIMenuNode) actionEvent.getSource();
            // An item without an accelerator reports the selection to the controller. An item with
            // one replays its keystroke as a KEY_PRESSED on the event component of the current
            // panel component, as if typed there. Nothing happens if there is no such component.
            if (uiMenuNode.getAccelerator() == null) {
                // pass the selected menu item on with the select event
                this.jMenuItem = uiMenuNode;
                forceActionEvent(new EventSelect(this));
            } else {
                Integer targetId = getEventController().getPanelComponent();
                JComponent jComponent = null;
                KeyStroke keyStroke = uiMenuNode.getAccelerator();
                UIComponent uiComponent = null;
                if (targetId != null) {
                    uiComponent = getEventController().getUIComponent(targetId);
                }
                if (uiComponent != null) {
                    jComponent = uiComponent.getEventComponent();
                }
                if (jComponent != null) {
                    KeyEvent keyEvent =
                            new KeyEvent(jComponent, KeyEvent.KEY_PRESSED,
                            System.currentTimeMillis(), keyStroke.getModifiers(),
                            keyStroke.getKeyCode());
                    jComponent.dispatchEvent(keyEvent);
                }
            }
        }
    }

    /**
     * Called to add a sub menu item for this UIMenu
     *
     * @param id the ID of the menu item
     * @param targetId the ID of the parent menu item
     * @param jMenuItem the JMenuItem to add to its parent or to the JPopupMenu
     */
    private void addUIMenuNode(Integer id, Integer targetId, JMenuItem jMenuItem) {
        // The item is registered before its parent is looked up. It takes the menu's CSS colors
        // and font.
        this.id2JMenuItem.put(id, jMenuItem);
        jMenuItem.setBackground(getCSSBackground());
        jMenuItem.setFont(getCSSFont());
        jMenuItem.setForeground(getCSSForeground());
        JComponent parent = getJMenuItem(targetId);
        if (parent == null) {
            parent = getJPopupMenu();
        }
        parent.add(jMenuItem);
    }

    /**
     * Called to construct the component for this UIMenu
     */
    public void constructComponent() {
        if (!getConstructed()) {
            updateUIComponent();
            this.border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
            if (getCSSBorderStyle() != 1) {
                getJLabel().setBorder(this.border);
            }
            if (this.id2JMenuItem.size() > 0) {
                // The F1 hint is shown only when the menu has items.
                getJLabel().setToolTipText(getTitle() + " - F1");
            }
            getJLabel().setBackground(getCSSBackground());
            getJLabel().setFont(getCSSFont());
            getJLabel().setForeground(getCSSForeground());
            if (getPaint()) {
                addKeyListener(this);
                getJLabel().addMouseMotionListener(this);
            }
        }
        // Applied on every call, not only at first construction.
        getJLabel().setEnabled(!getDisabled());
        getJLabel().setVisible(!getHide());
    }
    
    /**
     * Handle a focus-gained event
     * @param focusEvent the FocusEvent
     */
    public void focusGained(FocusEvent focusEvent) {
        forceActionEvent(new EventFocusGained(this, false));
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
        // Modifiers must match exactly, so Ctrl+Shift+P does not print.
        if (getPaint() && keyEvent.getModifiers() == 0) {
            keyPressedAtPaintTime(keyEvent);
        } else {
            switch (keyEvent.getModifiers()) {
                case InputEvent.CTRL_MASK:
                    if (keyEvent.getKeyCode() == KeyEvent.VK_P) {
                        printScreen(keyEvent);
                    }
                    break;
                default:
            }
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
            super.mousePressed(mouseEvent);
        } else {
            if (this.id2JMenuItem.size() > 0) {
                // Opens the popup above the click: y = click y minus the number of popup entries
                // times the first entry's height. Four entries of 20 px, clicked at y = 10, give y
                // = -70. Only direct popup entries are counted, and all are taken to be as tall as
                // the first.
                MenuElement[] menuElement = this.jPopupMenu.getSubElements();
                int height = ((JMenuItem) menuElement[0]).getPreferredSize().height;
                int y = mouseEvent.getY() - menuElement.length * height;
                this.jPopupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), y);
            }
        }
    }

    /**
     * Return the Element with tag and ID
     * @param document the Document
     * @return the Element with tag and ID
     */
    public Element putTagAndIdFocus1(Document document) {
        Element element = document.createElement("ELEMENT");
        // ID is the last selected or pending node; TARGETID is the controller's current panel
        // component.
        if (getJMenuItem() != null && getJMenuItem() instanceof UIMenuNode) {
            element.setAttribute("ID", getUIMenuNode().getId().toString());
        }
        // check targetId
        Integer targetId = getEventController().getPanelComponent();
        if (targetId != null) {
            element.setAttribute("TARGETID", targetId.toString());
        }
        return element;
    }
}
