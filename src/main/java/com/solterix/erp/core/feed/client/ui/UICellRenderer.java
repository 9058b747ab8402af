/*
 * Renders the cells of one table column. A column edited by a check box gets a check box inside a
 * panel. Otherwise a cell that is selected, focused and editable gets a text field, alone or in a
 * panel beside the optional browse, explorer, info or translate buttons, and every other cell uses
 * the default label coloured from the column's CSS getters. Each value is first turned to text,
 * dates through UtilDate and everything else through the column's format; then a background is
 * picked by the table's 2D or 1D mode. In editable 2D tables the fields hadFocus and row follow
 * focus across calls, firing a select event when focus enters a row and writing the editor's text
 * back to the model when focus leaves it.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventSelect;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.util.UtilDate;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One instance serves every row of its column, so its fields carry state from one call to the
 * next.
 */
class UICellRenderer extends DefaultTableCellRenderer {
	/**
	 * hadFocus and row remember the last row that took focus, so a select fires once on entry and
	 * a commit runs once on leaving.
	 */
	private boolean hadFocus = false;
	private int row = 0;
	private JButton browseButton = null;
	private JButton explorerButton = null;
	private JButton infoButton = null;
	private JButton translateButton = null;
	private JPanel jPanel;
	private JTextField jTextField = null;
	private JCheckBox jCheckBox = null;
	private UITableColumn uiTableColumn;
	/**
	 * uiHeight is read once, at construction; uiWidth is refreshed only when an editable cell is
	 * drawn as a text field.
	 */
	private int uiHeight;
	private int uiWidth;
	
	public UICellRenderer (UITableColumn uiTableColumn) {
		super();

		this.uiTableColumn = uiTableColumn;

		jPanel = new JPanel(); 
		getJPanel().setLayout(new BoxLayout (getJPanel(), BoxLayout.X_AXIS));
		getJPanel().setEnabled(true);
		getJPanel().setVisible(true);
		// Exactly one of jCheckBox and jTextField is created, so the button setters and setCSSFont
		// do nothing for a check-box column.
		if (getUITableColumn().getCellEditor() instanceof UICellEditorCheckBox) {
			jCheckBox = new JCheckBox();
			getJCheckBox().setEnabled(true);
			getJCheckBox().setVisible(true);
			getJPanel().add(getJCheckBox());					
		} else {
			jTextField = new JTextField();
			getJTextField().setEnabled(true);
			getJTextField().setVisible(true);				
		}
		// This reads the row height through the column's table, so the column must already belong
		// to a table here.
		setUIHeight();
	}

	public void setAlign(int align) {
		setHorizontalAlignment(align);
	}

	/**
	 * Removing the button also removes the text field, and adding puts the field before the
	 * button, so the field sits on the left; calling again with the flag unchanged does nothing
	 * because of the null checks.
	 */
	public void setBrowseButton () {
		if (getJTextField() != null) {
			if (getUITableColumn().getBrowseButton() == false 
				&& getBrowseButton() != null) {
				getJPanel().remove(getBrowseButton());
				getJPanel().remove(getJTextField());
				browseButton = null;
			}
			
			if (getUITableColumn().getBrowseButton() == true 
				&& getBrowseButton() == null) {
				browseButton = getUITable().getUIFactory().getBrowseButton();
				getBrowseButton().setSize(getUIHeight(), getUIHeight());
				getBrowseButton().setEnabled(true);
				getBrowseButton().setVisible(true);
				getJPanel().add(getJTextField());
				getJPanel().add(getBrowseButton());
			}			
		}
	}

	private JButton getBrowseButton () {
		return browseButton;
	}

	public Object getCellRendererValue() {
		return getJTextField().getText();
	}

	public void setCSSFont(Font font) {
		if (getJTextField() != null) {
			getJTextField().setFont(font);
		}
	}

	private boolean getEdit() {
		return getUITableColumn().getEdit();	
	}

	public void setExplorerButton () {
		if (getJTextField() != null) {
			if (getUITableColumn().getExplorerButton() == false 
				&& getExplorerButton() != null) {
				getJPanel().remove(getExplorerButton());
				getJPanel().remove(getJTextField());
				explorerButton = null;
			}
			
			// Besides the column flag, the screen's calendar-button flag must be on; the screen
			// component is cast to UIScreen.
			if (getUITableColumn().getExplorerButton() == true 
				&& getExplorerButton() == null 
				&& ((UIScreen) getUITableColumn().getUITable().getScreenComponent()).getShowCalendarButton() == true) {
				explorerButton = getUITable().getUIFactory().getExplorerButton();
				getExplorerButton().setSize(getUIHeight(), getUIHeight());
				getExplorerButton().setEnabled(true);
				getExplorerButton().setVisible(true);
				getJPanel().add(getJTextField());
				getJPanel().add(getExplorerButton());
			}			
		}
	}

	private JButton getExplorerButton () {
		return explorerButton;
	}

	public void setInfoButton () {
		if (getJTextField() != null) {
			if (getUITableColumn().getInfoButton() == false 
				&& getInfoButton() != null) {
				getJPanel().remove(getInfoButton());
				getJPanel().remove(getJTextField());
				infoButton = null;
			}
			
			if (getUITableColumn().getInfoButton() == true 
				&& getInfoButton() == null 
				&& ((UIScreen) getUITableColumn().getUITable().getScreenComponent()).getShowInfoButton() == true) {
				// As with the explorer button, the screen's info-button flag must also be on.
				infoButton = getUITable().getUIFactory().getInfoButton();
				getInfoButton().setSize(getUIHeight(), getUIHeight());
				getInfoButton().setEnabled(true);
				getInfoButton().setVisible(true);
				getJPanel().add(getJTextField());
				getJPanel().add(getInfoButton());
			}			
		}
	}

	private JButton getInfoButton () {
		return infoButton;
	}

	private JPanel getJPanel() {
		return jPanel;
	}

	private JTextField getJTextField() {
		return jTextField;
	}

	private JCheckBox getJCheckBox() {
		return jCheckBox;
	}

	public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component result = null;

		// The flags come from the raw value before formatting: -3.5 gives isNegative, 0.0 gives
		// isNull, and 2.0 leaves both false.
		Boolean isDouble = false;
		Boolean isNegative = false;
		Boolean isNull = false;

		if (value instanceof Double) {
			isDouble = true;
			if ((Double) value < 0) {
				isNegative = true;
			} else {
				if (((Double) value).doubleValue() == 0) {
					isNull = true;
				}
			}
		}
		
		if (value instanceof Date) {
			value = UtilDate.convertDate2String((Date) value);
		} else {
			value = getUITableColumn().getUtilFormat().object2Format(value);			
		}

		// An empty formatted text also counts as null, so it gets the null colours below.
		if (value == null || value.equals("")) {
			isNull = true;
		}
		
		if (getJCheckBox() != null) {
			getJPanel().setSize(getUIWidth(), getUIHeight());
			getJPanel().setBackground(getUITableColumn().getCSSBackground());

			getJCheckBox().setEnabled(getEdit());
			if (value == null) {
				getJCheckBox().setSelected(false);
			} else {
				// Any text other than "0" ticks the box: "1" selects it, and "0" or null clears
				// it.
				getJCheckBox().setSelected(value.toString().equals("0") ? false : true);
			}
				
			result = getJPanel();
			getUITableColumn().setRenderer(true);
		} else {
			// Only a cell that is at once selected, focused and editable gets the text field;
			// every other cell takes the label path.
			if (isSelected && hasFocus && getEdit()) {
				setUIWidth();
				
				getUITableColumn().setRowId(row);

				if (value == null) {
					getJTextField().setText("");
				} else {
					getJTextField().setText(value.toString());
				}
				
				if (getBrowseButton() != null 
					|| getExplorerButton() != null
					|| getInfoButton() != null
					|| getTranslateButton() != null) {
					getJPanel().setSize(getUIWidth(), getUIHeight());
					// A button switched off took the text field with it, so it goes in first again.
					if (getJTextField().getParent() != getJPanel()) getJPanel().add(getJTextField(), 0);
					// The field is narrowed by one row height to leave a square for the button,
					// e.g. width 120 and height 20 gives a 100-wide field and a 20×20 button.
					getJTextField().setSize(getUIWidth() - getUIHeight(), getUIHeight());
					result = getJPanel();						
				} else {
					getJTextField().setSize(getUIWidth(), getUIHeight());
					result = getJTextField();
				}

				getUITableColumn().setRenderer(true);
			} else {
				// Selected or focused non-edited cells clear the column's renderer flag, which the
				// editing path sets to true.
				result = super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
				if (isSelected || hasFocus) {
					getUITableColumn().setRenderer(false);
				}
				
				if (isDouble) {
					if (isNegative) {
						// Negative numbers keep the negative colour even when selected; each CSS
						// getter is passed row + 1, so the first row is asked for as 1.
						setForeground(getUITableColumn().getCSSForegroundNegative(row + 1));
					} else {
						if (isSelected || hasFocus) {
							setForeground(getUITableColumn().getCSSFocusedForeground(row + 1));
						} else {
							// A zero or empty number gets the null colour only in 2D tables.
							if (isNull && getUITable().get2D() == true) {
								setForeground(getUITableColumn().getCSSForegroundNull(row + 1));
							} else {
								setForeground(getUITableColumn().getCSSForeground(row + 1));
							}
						}
					}
				} 
			}
		}

		// The table is a 2D table.
		if (getUITable().get2D() == true) {

			// The first column is left unstyled
			if (column > 0) {
				// A focused editable cell records itself with setRenderFocus, so later repaints of
				// it without focus still take the focused background; rows reported by
				// getRenderFocusRow take the selected background.
				if (hasFocus && getEdit()) {
					getUITable().setRenderFocus(row, column);
					setBackground(getUITableColumn().getCSSBackgroundFocused(row + 1));
				} else {
					if (getUITable().getRenderFocus(row, column) && getEdit()) {
						setBackground(getUITableColumn().getCSSBackgroundFocused(row + 1));
					} else {
						if (isSelected || getUITable().getRenderFocusRow(row)) {
							setBackground(getUITableColumn().getCSSBackgroundSelected(row + 1));
						} else {
							if (isNull && getEdit()) {
								setBackground(getUITableColumn().getCSSBackgroundNull(row + 1));
							} else {
								if (getEdit()) {
									setBackground(getUITableColumn().getCSSEditableBackground(row + 1));
								} else {
									setBackground(getUITableColumn().getCSSBackground(row + 1));
								}
							}
						}
					}
				}
			}
		} else {
			// The table is a 1D table.
			if (column > 0) {
				// 1D tables ignore focus and colour only by selection, null value and edit flag.
				if (isSelected) {
					setBackground(getUITableColumn().getCSSBackgroundSelected(row + 1));
				} else {
					if (isNull && getEdit()) {
						setBackground(getUITableColumn().getCSSBackgroundNull(row + 1));
					} else {
						if (getEdit()) {
							setBackground(getUITableColumn().getCSSEditableBackground(row + 1));
						} else {
							setBackground(getUITableColumn().getCSSBackground(row + 1));
						}
					}
				}
			}			
		}
		
		if (getUITable().get2D() == true && getUITableColumn().getEdit()) {
			if (hasFocus) {
				if (getUITable().getFocusAppl() && getUITable().isDragged() == false) {
					// The select event fires only when focus is new or has moved to another row,
					// and not while the table is being dragged or the application lacks focus.
					if (hadFocus == false || this.row != row) {
						hadFocus = hasFocus;
						this.row = row;
						getUITable().setUITableColumn(getUITableColumn().getId());
						getUITable().forceActionEvent(new EventSelect(getUITable(), row, column));
					}
				}
			} else {
				// When the previously focused row repaints without focus, a changed editor text is
				// written to the model; the column, row and column ids are set first for
				// setValueAt to use.
				if (hadFocus == true && this.row == row) {
					hadFocus = hasFocus;
					if (getUITableColumn().isCellChanged() == true) {
						getUITable().setUITableColumn(getUITableColumn());
						getUITableColumn().setRowId(row);
						getUITableColumn().setColumnDataId(column);
						getUITable().getUITableModel().setValueAt(((UICellEditor) getUITableColumn().getCellEditor()).getText(), row, column);							
					}
				}
			}			
		}
		
		return result;
	}

	public void setTranslateButton () {
		if (getJTextField() != null) {
			if (getUITableColumn().getTranslateButton() == false 
				&& getTranslateButton() != null) {
				getJPanel().remove(getTranslateButton());
				getJPanel().remove(getJTextField());
				translateButton = null;
			}
			
			if (getUITableColumn().getTranslateButton() == true 
				&& getTranslateButton() == null 
				&& ((UIScreen) getUITableColumn().getUITable().getScreenComponent()).getShowTranslateButton() == true) {
				translateButton = getUITable().getUIFactory().getTranslateButton();
				getTranslateButton().setSize(getUIHeight(), getUIHeight());
				getTranslateButton().setEnabled(true);
				getTranslateButton().setVisible(true);
				getJPanel().add(getJTextField());
				getJPanel().add(getTranslateButton());
			}
		}
	}

	private JButton getTranslateButton () {
		return translateButton;
	}

	private void setUIHeight () {
		// The row height is read only here, so button sizes keep the height seen at construction.
		uiHeight = getUITable().getJTable().getRowHeight();
	}
	
	private int getUIHeight () {
		return uiHeight;
	}
	
	private UITable getUITable() {
		return getUITableColumn().getUITable();
	}

	private UITableColumn getUITableColumn () {
		return uiTableColumn;
	}

	private void setUIWidth () {
		uiWidth = getUITableColumn().getWidth();
	}
	
	private int getUIWidth () {
		return uiWidth;
	}
	
	@SuppressWarnings("unused")
	private void debug(int level, String message) {
		LogHandler.log(level, this.getClass().getName(), message);
	}

	/**
	 * Editability is taken from the column's edit flag on each call.
	 */
	public boolean isCellEditable() {
		boolean result;
		
		result = getEdit();
		
		return result;
	}
	
}
