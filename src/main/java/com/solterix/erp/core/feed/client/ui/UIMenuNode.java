package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.log.LogHandler;

import javax.swing.JMenuItem;

/**
 * The Menu Node
 */
class UIMenuNode extends JMenuItem {
    /**
     * The key this item is stored under in UIMenu.
     */
    private Integer id;
    /**
     * Id of the parent node; an unknown id puts the item in the top-level popup.
     */
    private Integer targetId;

    /**
     * The constructor (called by class UIMenu)
     * @param id the Id
     * @param targetId the targetId
     * @param uiMenu the UIMenu listener
     */
    public UIMenuNode(Integer id, Integer targetId, UIMenu uiMenu) {
        this.id = id;
        this.targetId = targetId;
        // Clicks are routed to UIMenu.actionPerformed.
        addActionListener(uiMenu);
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getTargetId() {
        return this.targetId;
    }

    private void debug(int level, String m) {
        LogHandler.log(level, getClass().getName(), m);
    }
}
