/*
 * A Swing table column that draws its own header label, keeps per-column settings (type, edit
 * flag, cell buttons, field format) and resolves CSS colors and fonts on demand. Each color or
 * font getter checks the column's CSS node first, then the owning UITable, and caches the result.
 * A per-cell CSS node from the table can override the column for a single row. Button clicks
 * arrive through applyButton, which reads and writes the table model at rowId. Column drags and
 * resizes are tracked by calling startEvent, then updateEvent, then endEvent, and endEvent tells
 * the table only when the position or width actually changed.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.css.CSSNode;
import com.solterix.erp.core.feed.client.event.EventInfo;
import com.solterix.erp.core.feed.client.event.EventSequence;
import com.solterix.erp.core.feed.client.event.EventWidth;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.util.UtilDate;
import com.solterix.erp.core.feed.client.util.UtilFileChooser;
import com.solterix.erp.core.feed.client.util.UtilFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The column is also its own header renderer: setJLabel stores the shared jLabel as the header
 * value, and getTableCellRendererComponent hands that value back.
 */
public class UITableColumn extends TableColumn implements TableCellRenderer {
	//
	// Fields
	//
	private boolean browseButton = false;
	/**
	 * Selects the editable colors in setColors and, together with a 'D' type, turns on the
	 * explorer button.
	 */
	private boolean edit = false;
	private boolean explorerButton = false;
	private boolean fixed = false;
	private boolean infoButton = false;
	private boolean rendererActive = false;
	private boolean translateButton = false;
	/**
	 * Set only by setFormat("CHECKBOX", "true"); while it is true, most setters skip the
	 * UICellRenderer button and font updates.
	 */
	private boolean isCheckBox = false;
	/**
	 * First character of the type string, 'X' until setType runs; convertXml parses '9' as Double,
	 * 'Z' as Long and 'D' as a date.
	 */
	private char type = 'X';
	/**
	 * Color caches where null means not resolved yet; each getter fills its cache on first use,
	 * and setClass clears only the first four.
	 */
	private Color cssBackground = null;
	private Color cssEditableBackground = null;
	private Color cssEditableForeground = null;
	private Color cssForeground = null;
	private Color cssForegroundNegative = null;
	private Color cssBackgroundNegative = null;
	private Color cssForegroundNull = null;
	private Color cssBackgroundNull = null;
	private Color cssBackgroundFocused = null;
	private Color cssBackgroundSelected = null;
	private Color cssFocusedForeground = null;
	private CSSNode cssNode = null;
	private Font cssFont = null;
	/**
	 * Header component; setJLabel rewrites its text, icon, border, colors and font.
	 */
	private JLabel jLabel = new JLabel("", SwingConstants.CENTER);
	
	/**
	 * Event codes for startEvent; 0 means no event is in progress.
	 */
	public static final int DRAGGED   = 1;
	public static final int RESIZING  = 2;
	
	/**
	 * Model column used for model reads and writes; applyButton sets it from getModelIndex before
	 * each access.
	 */
	private int columnDataId;
	/**
	 * Sentinels meaning not resolved: 0 for the size and -1 for the style.
	 */
	private int cssFontSize = 0;
	private int cssFontStyle = -1;
	private int event;
	/**
	 * Despite the name, this and oldModelIndex hold view positions during a drag.
	 */
	private int newModelIndex;
	private int newWidth;
	private int oldModelIndex;
	private int oldWidth;
	/**
	 * Row that applyButton and setCalendarData act on; the caller must set it first.
	 */
	private int rowId;
	
	private Integer id;
	
	private String cssFontFamily = null;
	private String cssFontFile = null;
	private String title = "";
	private String fieldFormat = "";
	
	private UIDocument uiDocument;
	private UITable uiTable;
	private UtilFormat utilFormat;
	
	//
	// Constructor method
	//
	public UITableColumn(UITable uiTable, Integer id) {
		//
		// Attributes
		//
		super();
		this.uiTable = uiTable;
		this.id = id;
		
		//
		// Objects
		//
		this.uiDocument = new UIDocument(this);
		// The header renderer must be this object, because getTableCellRendererComponent only
		// returns the header value.
		this.setCellEditor(new UICellEditor(this));
		this.setCellRenderer(new UICellRenderer(this));
		this.setHeaderRenderer(this);
		// Needs uiTable already assigned above, because setJLabel reads the title colors and font
		// from the table.
		this.setJLabel(null);
		
		// Formatter that setDecimals and setType configure.
		this.utilFormat = new UtilFormat();
	}

	//
	// Public methods
	//
	public void setAlign(int align) {
		((UICellRenderer) this.getCellRenderer()).setAlign(align);
	}
	
	/**
	 * A non-empty string turns the browse button on; null or "" turns it off.
	 */
	public void setBrowse(String browse) {
		if (browse != null && browse.length() > 0) {
			this.browseButton = true;
		} else {
			this.browseButton = false;
		}
	
		// The renderer refresh is skipped for checkbox columns, but the flag is still stored.
		if (!this.isCheckBox) ((UICellRenderer) this.getCellRenderer()).setBrowseButton();
	}
	
	public boolean getBrowseButton() {
		return this.browseButton;
	}
	
	public boolean getButton() {
		// The explorer part also counts as true for editable date columns and for any field
		// format, through getExplorerButton.
		return this.getBrowseButton() || this.getExplorerButton() || this.getInfoButton() || this.getTranslateButton();
	}
	
	/** @param leftInfo the click hit the Info button that the renderer draws left when Translate is right */
	public void applyButton(boolean leftInfo) {
		// Marks this column as the table's active one before any action runs. Only one action runs
		// per click, in this order: explorer, info, translate, browse.
		this.getUITable().setUITableColumn(this.id);
		
		Object data;
		//
		// Explorer
		//
		if (this.getExplorerButton()) {
			// For a date column the calendar opens only when the cell holds a Date; null or any
			// other value does nothing.
			if (this.type == 'D') {
				this.setColumnDataId(this.getModelIndex());
				data = this.getUITable().getJTable().getModel().getValueAt(this.getRowId(), this.getColumnDataId());
				
				if (data instanceof Date) {
					UICalendar.createChooser(this, (Date) data);
				}
			} else if (this.getFieldFormat().length() > 0) {
				// A field format takes priority over the file chooser: the cell text is merged
				// into a command.
				this.setColumnDataId(this.getModelIndex());
				data = this.getUITable().getJTable().getModel().getValueAt(this.getRowId(), this.getColumnDataId());
				
				if (data instanceof String) {
					// The '#' in the field format marks where the cell text goes. For example, "open
					// #.txt" with "a" gives "open a.txt", "#.txt" gives "a.txt", and "cmd" gives "cmda".
					int pos = this.getFieldFormat().indexOf('#');
					// With no '#', pos equals the length, so the whole format comes before the
					// data and nothing follows it.
					if (pos < 0) pos = this.getFieldFormat().length();
					String command = this.getFieldFormat().substring(0, pos) + data;
					// Appends the tail only when characters follow '#'. For "#" alone with "a",
					// the result is just "a".
					if (pos + 1 < this.getFieldFormat().length()) command = command + this.getFieldFormat().substring(pos + 1, this.getFieldFormat().length());
					this.getUITable().getEventController().startCommand(command); 
				}
			} else {
				// Plain explorer button set by setUrl: a chosen path is written to the cell, and a
				// null selection leaves the cell unchanged.
				String selection = UtilFileChooser.getSelection(this.getUITable().getParentComponent());

				
				if (selection != null) {
					this.setColumnDataId(this.getModelIndex());
					this.getUITable().getJTable().getModel().setValueAt(selection, this.getRowId(), this.getColumnDataId());
				}
			}
		//
		// Info
		//
		} else if (this.getInfoButton() && (leftInfo || !this.getTranslateButton())) {
			// With both Info and Translate present, a click that isn't leftInfo skips this branch
			// and fires TRANSLATE instead.
			this.getUITable().forceActionEvent(new EventInfo(this.getUITable(), "INFO"));
		//
		// Translate
		//
		} else if (this.getTranslateButton()) {
			this.getUITable().forceActionEvent(new EventInfo(this.getUITable(), "TRANSLATE"));
		//
		// Browse
		//
		} else if (this.getBrowseButton()) {
			this.setColumnDataId(this.getModelIndex());
			// Browse acts only on String cells: non-empty text is shown as a document, and empty
			// text opens the file chooser.
			data = this.getUITable().getJTable().getModel().getValueAt(this.getRowId(), this.getColumnDataId());

			if (data instanceof String) {
				if (((String) data).length() > 0) {
					this.getUITable().getEventController().showDocument((String) data);
				} else {
					String selection = UtilFileChooser.getSelection(this.getUITable().getParentComponent());

					if (selection != null) {
						this.setColumnDataId(this.getModelIndex());
						this.getUITable().getJTable().getModel().setValueAt(selection, this.getRowId(), this.getColumnDataId());
					}
				}
			}
		}
	}
	
	public void setClass(CSSNode cssNode) {
		// Only the background, editable and foreground caches are cleared, so the other colors and
		// the cached font keep their earlier values.
		this.cssNode = cssNode;
		
		//
		// CSS properties
		//
		this.cssBackground = null;
		this.cssEditableBackground = null;
		this.cssEditableForeground = null;
		this.cssForeground = null;
		// Sets the font on the whole JTable, not just on this column.
		this.getUITable().getJTable().setFont(this.getCSSFont());
		
		if (!this.isCheckBox) ((DefaultTableCellRenderer) this.getCellRenderer()).setFont(this.getCSSFont());
		
		//
		// Table colors
		//
		this.setColors();
		
		//
		// Objects
		//
		if (!this.isCheckBox) ((UICellEditor) this.getCellEditor()).setFont(this.getCSSFont());
		if (!this.isCheckBox) ((UICellRenderer) this.getCellRenderer()).setCSSFont(this.getCSSFont());
	}
	
	/**
	 * Casts the renderer to DefaultTableCellRenderer and picks the editable or plain pair from the
	 * edit flag.
	 */
	private void setColors() {
		if (this.getEdit()) {
			((DefaultTableCellRenderer) this.getCellRenderer()).setBackground(this.getCSSEditableBackground());
			((DefaultTableCellRenderer) this.getCellRenderer()).setForeground(this.getCSSEditableForeground());
			
		} else {
			((DefaultTableCellRenderer) this.getCellRenderer()).setBackground(this.getCSSBackground());
			((DefaultTableCellRenderer) this.getCellRenderer()).setForeground(this.getCSSForeground());
		}
	}
	
	public void setColumnDataId(int columnDataId) {
		this.columnDataId = columnDataId;
	}

	public int getColumnDataId() {
		return this.columnDataId;
	}
	
	public Color getCSSBackground() {
		if (this.cssBackground == null) {
			// A null result stays uncached, so a later call asks the node and the table again.
			if (this.getCSSNode() != null) this.cssBackground = this.getCSSNode().getBackground();  
			
			if (this.cssBackground == null) this.cssBackground = this.getUITable().getCSSBackground();
		}
		
		return this.cssBackground;
	}
	
	public Color getCSSBackground(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
		
		// A per-cell node wins over the column, and its background is returned even when it is
		// null, with no fallback.
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSBackground();
		} else {
			Rtc = celCSSNode.getBackground();
		}

		return Rtc;
	}
	
	public Color getCSSEditableBackground() {
		if (this.cssEditableBackground == null) {
			if (this.getCSSNode() != null) this.cssEditableBackground = this.getCSSNode().getEditableBackground();
			
			// Falls back to the column background, which in turn falls back to the table.
			if (this.cssEditableBackground == null) this.cssEditableBackground = this.getCSSBackground();
		}
		
		return this.cssEditableBackground;
	}
	
	public Color getCSSEditableBackground(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;

		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSEditableBackground();
		} else {
			Rtc = celCSSNode.getEditableBackground();
			// A cell node without an editable background falls back to its own plain background.
			if (Rtc == null) Rtc = celCSSNode.getBackground();
		}

		return Rtc;
	}
	
	private Color getCSSEditableForeground() {
		if (this.cssEditableForeground == null) {
			if (this.getCSSNode() != null) this.cssEditableForeground = this.getCSSNode().getEditableForeground();

			// Falls back to the column foreground, so an editable cell without its own color
			// matches the plain text.
			if (this.cssEditableForeground == null) this.cssEditableForeground = this.getCSSForeground();
		}
		
		return this.cssEditableForeground;
	}
	
	public Color getCSSEditableForeground(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
		
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSEditableForeground();
		} else {
			Rtc = celCSSNode.getEditableForeground();
			if (Rtc == null) Rtc = celCSSNode.getForeground();
		}
		
		return Rtc;
	}
	
	public Font getCSSFont() {
		//
		// Font
		//
		if (this.cssFont == null) this.cssFont = this.getUITable().getEventController().getFont(this.getCSSFontFamily(), this.getCSSFontFile(), this.getCSSFontStyle(), this.getCSSFontSize());
		
		return this.cssFont;
	}
	
	private String getCSSFontFamily() {
		//
		// Font family
		//
		if (this.cssFontFamily == null) {
			if (this.getCSSNode() != null) this.cssFontFamily = this.getCSSNode().getFontFamily();
			
			if (this.cssFontFamily == null) this.cssFontFamily = this.getUITable().getCSSFontFamily();
		}
		
		return this.cssFontFamily;
	}
	
	private String getCSSFontFile() {
		//
		// Font file
		//
		if (this.cssFontFile == null) {
			if (this.getCSSNode() != null) this.cssFontFile = this.getCSSNode().getFontFile();
			
			// With no font file in the node, the resolved family name is used as the file value.
			if (this.cssFontFile == null) this.cssFontFile = this.getCSSFontFamily();
		}
		
		return this.cssFontFile;
	}
	
	private int getCSSFontSize() {
		//
		// Font size
		//
		if (this.cssFontSize == 0) {
			if (this.getCSSNode() != null) this.cssFontSize = this.getCSSNode().getFontSize();

			// If the table also gives 0, the sentinel stays, and the next call tries again.
			if (this.cssFontSize == 0) this.cssFontSize = this.getUITable().getCSSFontSize();
		}
		
		return this.cssFontSize;
	}
	
	private int getCSSFontStyle() {
		//
		// Font style
		//
		if (this.cssFontStyle == -1) {
			if (this.getCSSNode() != null) this.cssFontStyle = this.getCSSNode().getFontStyle();

			// Style is resolved like size, but -1 is the unset value, because 0 is a valid style.
			if (this.cssFontStyle == -1) this.cssFontStyle = this.getUITable().getCSSFontStyle();
		}
		
		return this.cssFontStyle;
	}

	public Color getCSSForeground() {
		if (this.cssForeground == null) {
			if (this.getCSSNode() != null) this.cssForeground = this.getCSSNode().getForeground();
			
			if (this.cssForeground == null) this.cssForeground = this.getUITable().getCSSForeground();
		}
		
		return this.cssForeground;
	}
	
	public Color getCSSForeground(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
		
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSForeground();
		} else {
			Rtc = celCSSNode.getForeground();
		}
		
		return Rtc;
	}
	
	public Color getCSSFocusedForeground() {
		if (this.cssFocusedForeground == null) {
			if (this.getCSSNode() != null) this.cssFocusedForeground = this.getCSSNode().getFocusedForeground();  
			
			// Falls back to the table's editable foreground and then the table's foreground,
			// skipping the column's own foreground.
			if (this.cssFocusedForeground == null) this.cssFocusedForeground = this.getUITable().getCSSEditableForeground(); 
			
			if (this.cssFocusedForeground == null) this.cssFocusedForeground = this.getUITable().getCSSForeground(); 
		}
		
		return this.cssFocusedForeground;
	}
	
	public Color getCSSFocusedForeground(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
		
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSFocusedForeground();
		} else {
			Rtc = celCSSNode.getFocusedForeground();
			// Cell chain: focused, then editable, then plain foreground of the cell node.
			if (Rtc == null) Rtc = celCSSNode.getEditableForeground();
			if (Rtc == null) Rtc = celCSSNode.getForeground();
		}

		return Rtc;
	}
	
	public Color getCSSForegroundNegative() {
		if (this.cssForegroundNegative == null) {
			if (this.getCSSNode() != null) this.cssForegroundNegative = this.getCSSNode().getForegroundNegative();
			
			// Falls back to the table foreground, not to this column's foreground.
			if (this.cssForegroundNegative == null) this.cssForegroundNegative = this.getUITable().getCSSForeground();
		}
		
		return this.cssForegroundNegative;
	}
	
	public Color getCSSForegroundNegative(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
		
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSForegroundNegative();
		} else {
			Rtc = celCSSNode.getForegroundNegative();
			if (Rtc == null)Rtc = celCSSNode.getForeground();
		} 

		return Rtc;
	}
	
	public Color getCSSBackgroundNegative() {
		if (this.cssBackgroundNegative == null) {
			if (this.getCSSNode() != null) this.cssBackgroundNegative = this.getCSSNode().getBackgroundNegative();
			
			// Negative and null backgrounds fall back to the column background, unlike the
			// foregrounds, which go to the table.
			if (this.cssBackgroundNegative == null) this.cssBackgroundNegative = this.getCSSBackground();
		}
		
		return this.cssBackgroundNegative;
	}
	
	public Color getCSSBackgroundNegative(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
		
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSBackgroundNegative();
		} else {
			Rtc = celCSSNode.getBackgroundNegative();
			if (Rtc == null) Rtc = celCSSNode.getBackground();
		}

		return Rtc;
	}
	
	public Color getCSSForegroundNull() {
		if (this.cssForegroundNull == null) {
			if (this.getCSSNode() != null) this.cssForegroundNull = this.getCSSNode().getForegroundNull();
			
			if (this.cssForegroundNull == null) this.cssForegroundNull = this.getUITable().getCSSForeground();
		}
		
		return this.cssForegroundNull;
	}

	public Color getCSSForegroundNull(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
			
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSForegroundNull();
		} else {
			Rtc = celCSSNode.getForegroundNull();
			if (Rtc == null) Rtc = celCSSNode.getForeground();
		}
	
			return Rtc;
	}

	public Color getCSSBackgroundFocused() {
		if (this.cssBackgroundFocused == null) {
			if (this.getCSSNode() != null) this.cssBackgroundFocused = this.getCSSNode().getFocusedBackground();
			
			// Uses the table component's background rather than a CSS color.
			if (this.cssBackgroundFocused == null) this.cssBackgroundFocused = this.getUITable().getBackground();
		}
		
		return this.cssBackgroundFocused;
	}

	public Color getCSSBackgroundFocused(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
			
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSBackgroundFocused();
		} else {
			Rtc = celCSSNode.getFocusedBackground();
			if (Rtc == null) Rtc = celCSSNode.getBackground();
		}
	
			return Rtc;
	}
	
	public Color getCSSBackgroundSelected() {
		if (this.cssBackgroundSelected == null) {
			if (this.getCSSNode() != null) this.cssBackgroundSelected = this.getCSSNode().getSelectedBackground();
				
			if (this.cssBackgroundSelected == null) this.cssBackgroundSelected = this.getUITable().getBackground();
		}
		
		return this.cssBackgroundSelected;
	}
	
	public Color getCSSBackgroundSelected(int row) {
		// Ignores row: selected cells have no per-cell override.
		Color Rtc = this.getCSSBackgroundSelected();
 
		return Rtc;
	}
	
	public Color getCSSBackgroundNull() {
		if (this.cssBackgroundNull == null) {
			if (this.getCSSNode() != null) this.cssBackgroundNull = this.getCSSNode().getBackgroundNull();
			
			if (this.cssBackgroundNull == null) this.cssBackgroundNull = this.getCSSBackground();
		}
		
		return this.cssBackgroundNull;
	}

	public Color getCSSBackgroundNull(int row) {
		CSSNode celCSSNode = null;
		Color Rtc;
			
		if ((celCSSNode = this.getUITable().getCelCSSNode(this.getId(), row)) == null) {
			Rtc = this.getCSSBackgroundNull();
		} else {
			Rtc = celCSSNode.getBackgroundNull();
			if (Rtc == null) Rtc = celCSSNode.getBackground();
		}

		return Rtc;
	}
	
	public CSSNode getCSSNode() {
		return this.cssNode;
	}

	public void setDecimals(int decimals) {
		// The same decimals go to both the document and the formatter.
		this.getUIDocument().setDecimals(decimals);
		this.getUtilFormat().setDecimals(decimals);
	}
	
	public void setEdit(boolean edit) {
		// Does nothing when the value is unchanged.
		if (this.getEdit() != edit) {
			this.edit = edit;
			
			//
			// Set table colors for editable cell if the object css has been initialized
			//
			if (this.cssForeground != null) this.setColors(); 
		}
	}

	public boolean getEdit() {
		return this.edit;
	}

	public boolean getExplorerButton() {
		boolean result = this.explorerButton;

		// Editable date columns and columns with a field format report an explorer button even
		// when setUrl turned it off.
		if (!result && this.type == 'D' && this.getEdit()) result = true;
		if (!result && this.getFieldFormat().length() > 0) result = true;
		
		return result;
	}
	
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	
	public boolean getFixed() {
		return this.fixed;
	}
	
	public Integer getId() {
		return this.id;
	}
	
	public void setInfoButton(boolean infoButton) {
		// Ignored for checkbox columns; the flag stays false there.
		if (!this.isCheckBox) {
			this.infoButton = infoButton;
			((UICellRenderer) this.getCellRenderer()).setInfoButton();
		}
	}
	
	public boolean getInfoButton() {
		return this.infoButton;
	}
	
	private void setJLabel(Icon icon) {
		// Rebuilds the whole header each call. A null icon clears any earlier sort arrow.
		this.getJLabel().setText(this.getTitle());

		if (icon == null) {
			this.getJLabel().setIcon(null);

		} else {
			this.getJLabel().setIcon(icon);
		}
		
		// Uses the look and feel's header border so the label matches the other headers.
		Border headerBorder = UIManager.getBorder("TableHeader.cellBorder");
		this.getJLabel().setBorder(headerBorder);
		this.getJLabel().setBackground(this.getUITable().getCSSTitleBackground());
		this.getJLabel().setFont(this.getUITable().getCSSFont());
		this.getJLabel().setForeground(this.getUITable().getCSSTitleForeground());
		this.setHeaderValue(this.getJLabel());
	}
	
	public void setColor() {
		// Refreshes only the colors, keeping the text and the sort icon.
		this.getJLabel().setBackground(this.getUITable().getCSSTitleBackground());
		this.getJLabel().setForeground(this.getUITable().getCSSTitleForeground());
	}
	
	private JLabel getJLabel() {
		return this.jLabel;
	}
	
	public void setRenderer(boolean rendererActive) {
		this.rendererActive = rendererActive;
	}

	public boolean getRenderer() {
		return this.rendererActive;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getRowId() {
		return this.rowId;
	}
	
	public void setSize(int size) {
		this.getUIDocument().setSize(size);
	}
	
	public void setStorage(String storage) {
		this.getUIDocument().setStorage(storage);
	}
	
	private String getFieldFormat() {
		return this.fieldFormat;
	}

	public void setFormat(String element, String value) {
		// "CHECKBOX" with "true" installs a checkbox editor and a fresh renderer, and "false"
		// changes nothing. Any other element becomes the field format, and value is ignored.
		if (element.equals("CHECKBOX")) {
			if (Boolean.valueOf(value)) {
				this.isCheckBox = true;
				this.setCellEditor(new UICellEditorCheckBox(this));
				this.setCellRenderer(new UICellRenderer(this));
			}
		} else {
			this.fieldFormat = element;
			((UICellRenderer) this.getCellRenderer()).setExplorerButton();
		}
	}

	
	//
	// Interface methods
	//
	// TableCellRenderer
	//
	public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Returns whatever header value is set, which setJLabel keeps as jLabel.
		return (JComponent) value;
	}
	
	public void setTitle(String title) {
		this.title = title;
		// Rebuilds the label without an icon, so a sort arrow shown before is dropped.
		this.setJLabel(null);
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTranslateButton(boolean translateButton) {
		if (!this.isCheckBox) {
			this.translateButton = translateButton;
			((UICellRenderer) this.getCellRenderer()).setTranslateButton();
		}
	}
	
	public boolean getTranslateButton() {
		return this.translateButton;
	}
	
	public void setType(String type) {
		// The type must be non-empty, because charAt(0) is read. The full string goes to the
		// document, and the formatter gets the class from type2Class.
		this.type = type.charAt(0);
		this.getUIDocument().setType(type);
		this.getUtilFormat().setFormat(this.getType());
		
		if (!this.isCheckBox) {
			// Date columns refresh the renderer so the explorer button appears.
			if (this.type == 'D') ((UICellRenderer) this.getCellRenderer()).setExplorerButton();
		}
	}
	
	public Class getType() {
		return UtilFormat.type2Class(this.type);
	}
	
	public UIDocument getUIDocument() {
		return this.uiDocument;
	}
	
	public UITable getUITable() {
		return this.uiTable;
	}
	
	public void setUrl(String url) {
		if (!this.isCheckBox) {
			// A non-empty url turns the explorer button on, and null or "" turns it off; checkbox
			// columns ignore it.
			if (url != null && url.length() > 0) {
				this.explorerButton = true;
			} else {
				this.explorerButton = false;
			}

			((UICellRenderer) this.getCellRenderer()).setExplorerButton();
		}
	}
	
	public UtilFormat getUtilFormat() {
		return this.utilFormat;
	}
	
	public int getValue() {
		int result = 0;
		
		// getValue gives the new view position for a drag and the width from the last finished
		// resize. It gives 0 when no event is active.
		switch (this.event) {
			case DRAGGED:
				result = this.newModelIndex;
				break;

			case RESIZING:
				result = this.newWidth;
				break;
		}
			
		return result;
	}

	public void adjustHeaderBySortMode(int sortMode, int sortLevel) {
		// The header is left unchanged while the table reports getPaint as true.
		if (!this.getUITable().getPaint()) {
			switch(sortMode) {
				// 0 means no sort; 1 and 2 show up and down arrows for the sort level; 3 shows the
				// stop image. Other modes are only logged at level 6.
				case 0:
					this.setJLabel(null);
					break;

				case 1:
					this.setJLabel(this.getUITable().getUIFactory().getImageUp(sortLevel));
					break;

				case 2:
					this.setJLabel(this.getUITable().getUIFactory().getImageDown(sortLevel));
					break;

				case 3:
					this.setJLabel(this.getUITable().getUIFactory().getImageStop());
					break;
					
				default:
					this.debug(6, "adjustHeaderBySortMode() :: sortMode(" + sortMode + ") not supported");
			}
		}
	}

	public Object convertXml(String xmlData) {
		Object result = xmlData;

		// For '9' and 'Z', xmlData must be non-null; "" becomes 0, and text is trimmed, so " 12.5
		// " gives 12.5 for '9'. Non-numeric text throws NumberFormatException. Types not listed
		// return the string unchanged.
		switch (this.type) {
			case '9':
				if (xmlData.equals("")) {
					result = new Double("0"); 
				} else {
					result = new Double(xmlData.trim());
				}

				break;
				
			case 'D':
				result = UtilDate.convertXml2Date(xmlData);
				break;

			case 'Z':
				if (xmlData.equals("")) {
					result = new Long("0"); 
				} else {
					result = new Long(xmlData.trim());
				}

				break;
		}
		
		return result;
	}
	
	//
	// Trace methods
	//
	private void debug(int level, String message) {
		LogHandler.log(level, this.getClass().getName(), message);
	}

	//
	// Event methods
	//
	public void endEvent() {
		// The table event fires before the reset at the end, while event still holds DRAGGED or
		// RESIZING.
		switch (this.event) {
			case DRAGGED:
				// A drag that ends at its starting view position fires nothing, for example from
				// position 2 back to 2.
				if (this.oldModelIndex != this.newModelIndex) this.getUITable().forceActionEvent(new EventSequence(this.getUITable()));
				break;

			case RESIZING:
				// The width is read only here, so a resize from 100 to 140 fires EventWidth with
				// newWidth 140.
				this.newWidth = this.getWidth();
				if (this.oldWidth != this.newWidth) this.getUITable().forceActionEvent(new EventWidth(this.getUITable()));
				break;
		}
		
		// Resets to no event, so getValue returns 0 afterwards.
		this.startEvent(0);
	}

	public void startEvent(int event) {
		// Any code other than DRAGGED or RESIZING, including 0, only stores the field.
		this.event = event;
		
		switch (this.event) {
			case DRAGGED:
				// Both ends of a drag are view positions, as columnMoved reports the new one.
				this.oldModelIndex = this.getUITable().getColumnViewIndex(this.getModelIndex());
				this.newModelIndex = this.oldModelIndex;
				break;
			
			case RESIZING:
				this.oldWidth = this.getWidth();
				break;
		}
	}
	
	public void updateEvent(int value) {
		// Only drags take updates; a resize reads its final width in endEvent instead.
		switch (this.event) {
			case DRAGGED:
				this.newModelIndex = value;
				break;
		}
	}

	public boolean isCellChanged() {
		// Expects one of the two editor kinds that this class installs.
		if (this.getCellEditor() instanceof UICellEditor) 	return ((UICellEditor) this.getCellEditor()).isCellChanged();

		return ((UICellEditorCheckBox) this.getCellEditor()).isCellChanged();
	}

	public boolean verify() {
		return this.getUIDocument().verify();
	}

	public int getLeft() {
		int result = 0;

		// This sums the widths of the main table's columns left of this one in view order, as the
		// mouse X in that table counts. If this column is not found, it gives the total width.
		for (int i = 0; i < this.getUITable().getJTable().getColumnCount() && this.getUITable().getJTable().getColumnModel().getColumn(i) != this; i++) {
			result = result + this.getUITable().getJTable().getColumnModel().getColumn(i).getWidth();
		}
		
		return result;
	}

	public void setCalendarData(Date date) {
		// Uses the rowId and columnDataId that applyButton set before it opened the calendar.
		this.getUITable().getJTable().getModel().setValueAt(date, this.getRowId(), this.getColumnDataId());
	}

} // End of class
