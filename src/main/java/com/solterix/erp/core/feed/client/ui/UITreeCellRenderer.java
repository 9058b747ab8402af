/*
 * Paints the tree's cells in the CSS colors of the owning UITree, and marks both the armed row and
 * the picked leaf with the armed colors.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Beschreibung: TreeCellRenderer<br>
 */

class UITreeCellRenderer extends DefaultTreeCellRenderer {

	private UITree uiTree;

	public UITreeCellRenderer(UITree uiTree) {
		this.uiTree = uiTree;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// DefaultTreeCellRenderer hands out one shared component for all cells, so the
		// non-selection colors are set again for every row before the superclass fills it in; with
		// CSS default nothing is changed.
		if (getUITree().getCSSDefault() == false) {
			if ((getUITree().getArmedRow() == row) || (getUITree().isSelectedRow(row) == true)) {
				setBackgroundNonSelectionColor(getUITree().getCSSArmedBackground());
				setTextNonSelectionColor(getUITree().getCSSArmedForeground());
			}
			else {
				setBackgroundNonSelectionColor(getUITree().getCSSBackground());
				setTextNonSelectionColor(getUITree().getCSSForeground());
			}
		}
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		return this;
	}

	private UITree getUITree() {
		return uiTree;
	}
}
