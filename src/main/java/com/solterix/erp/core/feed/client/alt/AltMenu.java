/*
 * Opens the submenu to the right of this menu and lifts it by whole rows, so that its last item
 * sits level with the parent popup's last entry.
 */
package com.solterix.erp.core.feed.client.alt;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class AltMenu extends JMenu {

    public AltMenu(final String label) {
        super(label);
    }

    @Override
    public void setPopupMenuVisible(final boolean flag) {
        if (flag != isPopupMenuVisible()) {
            if (flag) {
                // The parent must be a JPopupMenu. Example: the parent has 5 entries, this menu is
                // at index 3 and has 6 items, so the offset is 2 and the popup is lifted 4 rows
                // plus 3 pixels.
                final int alignOffset = (((JPopupMenu) getParent()).getSubElements().length
                        - ((JPopupMenu) getParent()).getComponentIndex(this));
                int y = getItemCount();
                y = y - alignOffset;
                if (y < 0) {
                    y = 0;
                }
                getPopupMenu().show(this, getWidth(),
                        0 - ((y * ((int) getPreferredSize().getHeight())) + 3));
            } else {
                getPopupMenu().setVisible(false);
            }
        }
    }
}
