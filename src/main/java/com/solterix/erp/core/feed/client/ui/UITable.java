package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.css.CSSNode;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventDragged;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventKeyPressed;
import com.solterix.erp.core.feed.client.event.EventSelect;
import com.solterix.erp.core.feed.client.event.EventSelectMore;
import com.solterix.erp.core.feed.client.event.EventUpdated;
import com.solterix.erp.core.feed.client.office.OfficeClipboard;
import com.solterix.erp.core.feed.client.sort.TableHeaderSorter;
import com.solterix.erp.core.feed.client.sort.TableSorter;
import com.solterix.erp.core.feed.client.util.UtilDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * TABLE database tag instance for client part.
 *
 */
public class UITable extends UIComponent
	implements ListSelectionListener, TableColumnModelListener,
	TableModelListener {

	private boolean cellChanged = true;
	private boolean listRefresh; // TR list of refresh status
	private boolean refresh = false; // refresh status
	private boolean selectAll = false; // select all data
	private boolean tableFocus = false; // TAB focus status
	private boolean tableFocusAppl = false; // focus as set by the application
	private boolean tabSupported = false; // TAB on an editable cell
	private boolean trSelected = false; // SELECTED state of the current TR
	private boolean is2D = false; // two-Dimensional data only
	private boolean dragged = false; // under dragging
	private boolean previousFixed = true; // previous column was fixed
	private boolean dragAndDrop = false; // drag and drop between cells enabled
	private Hashtable id2UITableColumn;
	private Hashtable celCSSNodes = null; // CSS nodes of single cells
	private int focusTrId = -1; // row to set focus on
	private int subTagNo = 0;
	private int focusRow = -1; // rendering focus
	private int focusColumn = -1;
	private int fixedColumn = 0; // freezing columns from left to right
	private Integer thId;
	private Integer trId;
	private JScrollPane jScrollPane;
	private JTable jTable;
	private JTable jFixedTable = null; // fixed columns table

	private TableSorter tableSorter;
	private UITableColumn toolTipColumn = null; // current tool tip column
	private UITableColumn uiTableColumn = null;
	private UITableModel uiTableModel;
	private Vector tableRow = null;
	private Point celPoint = null;

	/**
	 * @param pElementId Integer element identification
	 * @param pObjectId Integer target identification
	 * @param pEventController EventController event console
	 */
	public UITable (Integer pElementId, Integer pObjectId,
	EventController pEventController) {
		super(pElementId, pObjectId, pEventController);

		setOpaque(false);
		uiTableModel = new UITableModel(this);
		tableSorter = new TableSorter(getUITableModel());

		jTable = new JTable(getTableSorter());

		TableHeaderSorter.install(getTableSorter(), getJTable(), this);
		getJTable().addFocusListener(this);
		getJTable().addKeyListener(this);
		getJTable().addMouseListener(this);
		getJTable().getColumnModel().addColumnModelListener(this);
		getJTable().getColumnModel().getSelectionModel()
			.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getJTable().getSelectionModel().addListSelectionListener(this);
		// View columns are the UITableColumn objects created by getUITableColumn. Automatic
		// creation would rebuild them when a model column is added.
		getJTable().setAutoCreateColumnsFromModel(false);
		// Columns keep their own widths and the table scrolls horizontally.
		getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jScrollPane = new JScrollPane(getJTable());
		setLayout(new BorderLayout());
		add(getJScrollPane(), BorderLayout.CENTER);
		getUITableModel().addTableModelListener(this);
	}

	/** @param pAlign String horizontal alignment. */
	public void setAlign (String pAlign) {
		super.setAlign(pAlign);
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setAlign(getAlign());
	}

	/** @param pBrowse String browse value. */
	public void setBrowse (String pBrowse) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setBrowse(pBrowse);
		else
			super.setBrowse(pBrowse);
	}

	public void setCellChanged (boolean pCellChanged) {
		cellChanged = pCellChanged;
	}

	private boolean getCellChanged () {
		return cellChanged;
	}

	public void setChanging () {
		// Before construction the first THEAD creates the column map and view column 0, which
		// holds the row ID with an empty title and width 30.
		if (subTagNo == AwiConstants.XmlTheadNo && !getConstructed()) {
			id2UITableColumn = new Hashtable(25);
			uiTableColumn = getUITableColumn(new Integer(0));
			getUITableModel().addColumn (""); // TH for client, no data container
			getUITableColumn().setTitle("");
			getUITableColumn().setPreferredWidth(30);
		}
		super.setChanging();
	}

	/** @param pChanging Event Type.  */
	public void setChanging (boolean pChanging) {
		if (pChanging == false) {
			switch (subTagNo) {
			case AwiConstants.XmlTbodyNo: // end of rows
				subTagNo = AwiConstants.XmlTableNo;
				break;
			case AwiConstants.XmlTheadNo: // end of THEAD
				if (!getConstructed()) {
					// hidden column for the internal row ID
					getUITableModel().addColumn (""); // TH for client, no data container
					// The hidden last model column receives each row's ID. It is added only once,
					// at the first THEAD.
					getUITableModel().setAttributes (getColumnCount());
				}
				// Recomputed at every THEAD end, since EDIT may have changed.
				setTabSupported();
				subTagNo = AwiConstants.XmlTableNo;
				break;
			case AwiConstants.XmlThNo: // end of TH
				subTagNo = AwiConstants.XmlTheadNo;
				break;
			case AwiConstants.XmlTdNo: // end of TD
				subTagNo = AwiConstants.XmlTrNo;
				break;
			case AwiConstants.XmlTrNo: // end of TR
				// tableRow is null when the TR already exists; its cells were written in place by
				// setXmlData.
				if (tableRow != null) {
					// Trailing cells are padded with "", then the row ID goes into the hidden last
					// column at index getColumnCount().
					while (tableRow.size() < getColumnCount() )
						tableRow.add (tableRow.size(), "");
					// hidden last column for internal ID number
					tableRow.add (getColumnCount(), trId); // TD for client, no data container
					getUITableModel().addRow(tableRow);
				}
				setTrSelected(); // apply SELECTED state of the row
				tableRow = null;
				subTagNo = AwiConstants.XmlTbodyNo;
				break;
			case AwiConstants.XmlTableNo: // end of TABLE
			default:
			}
		} // end if
		super.setChanging(pChanging);
	}

	/**
	 * @param pClass String CSS class; after a TD it applies to that cell only.
	 */
	public void setClass (String pClass) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setClass(getEventController().getCSSNode(pClass));
		else if (subTagNo == AwiConstants.XmlTdNo) {
			// The key is (column ID, row ID), and getCelCSSNode must be called with the same
			// order.
			String key = "(" + thId + "," + trId + ")";

			if (celCSSNodes == null)
				celCSSNodes = new Hashtable();
			// The old class is removed first, so an unknown class name clears the cell's class.
			if ((celCSSNodes.get(key)) != null)
				celCSSNodes.remove(key);
			CSSNode cssNode;
			if ((cssNode = getEventController().getCSSNode(pClass)) != null) {
				celCSSNodes.put(key, cssNode);
			} // end if
		} else
			super.setClass(pClass);
	}

	/** Returns the CSSNode of a TD cell, or null if none is set. */
	public CSSNode getCelCSSNode (int pX, int pY) {
		CSSNode rtc = null;
	 	if (celCSSNodes != null) {
 			String key = "(" + pX + "," + pY + ")";
	 		rtc = (CSSNode)celCSSNodes.get(key);
	 	} //end if

	 	return rtc;
	}

	public Vector getColData () {
		Vector result = new Vector();
		for (int i=0; i<getColumnCount(); i++) {
			Object object = getUITableColumn(i).getHeaderValue();
			if (object instanceof JLabel)
				result.addElement(((JLabel)object).getText());
			else
				result.addElement(object);
		}
		return result;
	}

	/** @param pFocus boolean is or isn't focus. Sets the TH header colors:
	 * focused colors when focused, title colors otherwise. */
	private void setColors (boolean pFocus) {
		if (!getCSSDefault()) {
			if (pFocus) {
				getJTable().getTableHeader().setBackground(getCSSFocusedBackground());
				getJTable().getTableHeader().setForeground(getCSSFocusedForeground());
				if (jFixedTable != null) {
					jFixedTable.getTableHeader().setBackground(getCSSFocusedBackground());
					jFixedTable.getTableHeader().setForeground(getCSSFocusedForeground());
				}
			} else {
				getJTable().getTableHeader().setBackground(getCSSTitleBackground());
				getJTable().getTableHeader().setForeground(getCSSTitleForeground());
				if (jFixedTable != null) {
					jFixedTable.getTableHeader().setBackground(getCSSTitleBackground());
					jFixedTable.getTableHeader().setForeground(getCSSTitleForeground());
				}
			}
		}
	}

	/** The model has one hidden data column, which is ignored
	 * in Vector addition. */
	public Vector getData2D () {
		Vector result = new Vector();
		for (int i=0; i<getJTable().getRowCount(); i++) {
			Vector row = new Vector();
			// Stops before index getColumnCount(), so the hidden ID column is left out.
			for (int j=0; j<getColumnCount(); j++) {
				row.addElement(getUITableModel().getValueAt(i, j));
			}
			result.addElement(row);
		}
		return result;
	}

	/** @param pDecimals int number of decimal places. */
	public void setDecimals (int pDecimals) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setDecimals(pDecimals);
	}

	/** @param pDisabled boolean is or isn't disable mode. */
	public void setDisabled (boolean pDisabled) {
		if (subTagNo != AwiConstants.XmlThNo) // an attribute on a TH element has no effect
			super.setDisabled(pDisabled);
	}

	public void setEdit (boolean pEdit) {
		if (subTagNo == AwiConstants.XmlThNo) { // after TH
			getUITableColumn().setEdit(pEdit);
			// The model is also told so the cells of this column become editable.
			getUITableModel().setEdit(getUITableColumn().getModelIndex(), pEdit);
		} //end if
		else
			super.setEdit(pEdit);
	}

	public JComponent getEventComponent () {
		return getJTable();
	}

	/** @param pFocus boolean is focused or not. */
	public void setFocus (boolean pFocus) {
		// Under TABLE the focus is a table flag. Under TR it asks applyFocusTrId to focus model
		// row trId-1.
		if (subTagNo == AwiConstants.XmlTableNo) {
			tableFocusAppl = pFocus;
			tableFocus = pFocus;
			if (getFocus())
				getEventController().setDefaultFocus(this);
		} //end if
		else
			if (subTagNo == AwiConstants.XmlTrNo) {
				if (pFocus == true)
					setFocusTrId (trId.intValue()-1);
			}
	}

	/** @param pDragAndDrop boolean is or isn't drag and drop. */
	public void setDragAndDrop (boolean pDragAndDrop) {
		dragAndDrop = pDragAndDrop;
	}

	/** Locates the current rendering focus. */
	public void setRenderFocus (int pX, int pY) {
		focusRow = pX;
		focusColumn = pY;
	}

	/** Returns whether the rendering focus is on a row. */
	public boolean getRenderFocusRow (int pX) {
		boolean rtc = false;
		if (pX == focusRow)
			rtc = true;
		return rtc;
	}

	/** Returns whether the rendering focus is on this cell or not. */
	public boolean getRenderFocus (int pX, int pY) {
		boolean rtc = false;
		if (pX == focusRow && pY == focusColumn)
			rtc = true;
		return rtc;
	}

	/** @return boolean is or isn't focus */
	public boolean getFocus () {
		return tableFocus;
	}

	/** @return boolean is or isn't focus */
	public boolean getFocusAppl () {
		return tableFocusAppl;
	}

	/** @param pFocusTrId int row ID to set focus on. */
	private void setFocusTrId (int pFocusTrId) {
		focusTrId = pFocusTrId;
	}

	/** @return int row ID on which focus to set. */
	private int getFocusTrId () {
		return focusTrId;
	}

	/** Set selection and focus on a subsequent row. */
	private void applyFocusTrId () {
		// do nothing when event is under drag and drop!
		if (getFocusTrId() >= 0 && !dragged) {
			// focusTrId is a model row; its ID in column 0 minus one gives the selection row.
			int rowId = Integer.parseInt((String)getUITableModel().
				getValueAt(getFocusTrId(), 0))-1;
			if (getListSelectionModel().isSelectedIndex(rowId)) {
				// Adding an already selected index again makes it both anchor and lead of the
				// selection model.
				getListSelectionModel().addSelectionInterval(rowId, rowId);
				// a single selected row without selected column: move to an editable cell
				if (getJTable().getSelectedColumn() == -1 &&
					getListSelectionModel().getMaxSelectionIndex() == rowId &&
					getListSelectionModel().getMinSelectionIndex() == rowId)
					focusOnNextEditableCell();
			} else
				getListSelectionModel().removeSelectionInterval(rowId, rowId);
			// scroll the focused cell into view
			int colId = getJTable().getSelectedColumn();
			// With no selected column, column 0 is used so getCellRect gets a valid column.
			if (colId < 0)
				colId = 0;
			Rectangle rectangle = getJTable().getCellRect(rowId, colId, true);
			if (!getJScrollPane().getViewport().getViewRect().contains(rectangle))
				getJTable().scrollRectToVisible (rectangle);
			getJTable().repaint();
			// Reset so the focus request is applied only once.
			setFocusTrId(-1);
		}
	}

	/** @param pHide boolean is or isn't hide mode. */
	public void setHide (boolean pHide) {
		// At paint time a hidden TH leaves the view. Its model column stays.
		if (subTagNo == AwiConstants.XmlThNo) {
			if (getPaint() && pHide)
				getJTable().getColumnModel()
					.removeColumn (getUITableColumn());
		}
		else
			super.setHide (pHide);
	}

	/** @param pInfoButton boolean info button. */
	public void setInfoButton (boolean pInfoButton) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setInfoButton(pInfoButton);
		else
			super.setInfoButton(pInfoButton);
	}

	protected JComponent getJComponent () {
		return getJScrollPane();
	}

	protected JScrollPane getJScrollPane () {
		return jScrollPane;
	}

	public JTable getJTable () {
		return jTable;
	}

	public JTable getJFixedTable () {
		return jFixedTable;
	}

	/** Row selection model of the table. */
	protected DefaultListSelectionModel getListSelectionModel () {
		return (DefaultListSelectionModel) getJTable().getSelectionModel();
	}

	/** @param pMessage String tool tip. */
	public void setMessage (String pMessage) {
		if (subTagNo == AwiConstants.XmlTableNo)
			getJTable().setToolTipText(pMessage);
	}

	/** @param pMore String more data. */
	public void setMore (String pMore) {
		// constructComponent appends the MORE row last, so a previous MORE row is always the last
		// row.
		if (subTagNo == AwiConstants.XmlTableNo) {
			// remove the previous MORE row
			if (getMore() != null)
				getUITableModel().removeRow(getJTable().getRowCount()-1);
			super.setMore(pMore);
		}
	}

	/** @param pRefresh boolean is refresh on it. */
	public void setRefresh (boolean pRefresh) {
		if (subTagNo == AwiConstants.XmlTableNo) {
			refresh = pRefresh;
			if (getRefresh()) {
				// scroll back to home position
				getJScrollPane().getHorizontalScrollBar().setValue(0);
				getJScrollPane().getVerticalScrollBar().setValue(0);
				// The focus listener is off while the data is reloaded and is added again in
				// constructComponent.
				getJTable().removeFocusListener(this);
				// The selection is cleared before rows are deleted.
				if (getJTable().getRowCount() > 0)
					getJTable().clearSelection();
				// Rows are deleted, but columns and TH settings are kept.
				getUITableModel().setRowCount(0); // delete data, keep TH
				getJTable().removeEditor();
			}
		}
	}

	public boolean getRefresh () {
		return refresh;
	}

	/** @param pSelectAll boolean select all data from list. */
	private void setSelectAll (boolean pSelectAll) {
		selectAll = pSelectAll;
	}

	private boolean getSelectAll () {
		return selectAll;
	}

	/** @param pSelected boolean is selected.
	 * Set selection for multi select tables. */
	public void setSelected (boolean pSelected) {
		if (subTagNo == AwiConstants.XmlTrNo) // after TR
			setTrSelected (pSelected);
	}

	private void setTabSupported () {
		tabSupported = false;
		// Stops at the first editable column.
		for (int i=0; !getTabSupported() && i<getColumnCount(); i++)
			tabSupported = getUITableColumn(i).getEdit();
	}

	public boolean getTabSupported () {
		return tabSupported;
	}

	/** @param pTranslateButton boolean translate button. */
	public void setTranslateButton (boolean pTranslateButton) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setTranslateButton(pTranslateButton);
		else
			super.setTranslateButton(pTranslateButton);
	}

	/** Set selection for multi select tables. */
	private void setTrSelected () {
		// Column 0 of row trId-1 must hold the decimal row ID written by setSubId, e.g. "5" gives
		// selection row 4. A non-numeric value there makes parseInt throw.
		int rowId = Integer.parseInt((String)getUITableModel()
			.getValueAt(trId.intValue()-1, 0))-1;
		// ignore rows beyond the table
		if (rowId < getJTable().getRowCount()) {
			if (getTrSelected()) {
				if (!getListSelectionModel().isSelectedIndex(rowId))
					getListSelectionModel().addSelectionInterval(rowId, rowId);
			} else
				if (getListSelectionModel().isSelectedIndex(rowId))
					getListSelectionModel().removeSelectionInterval(rowId, rowId);
		} //end if
	}

	/** @param pTrSelected boolean is selected. */
	private void setTrSelected (boolean pTrSelected) {
		trSelected = pTrSelected;
	}

	public boolean getTrSelected () {
		return trSelected;
	}

	/** @param pStorage String field storage. */
	public void setStorage (String pStorage) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setStorage(pStorage);
	}

	public boolean get2D () {
		return is2D;
	}

	/** @param pElement String XML element format key.
	 * @param pValue String XML element format value. */
	public void setFormat (String pElement, String pValue) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setFormat(pElement, pValue);
		else {
			if (pElement.equals("2D"))
				is2D = true;
			else
				super.setFormat(pElement, pValue);
		}
	}

	/** @param pId Integer next dynamic element identification.
	 * @param pTargetId Integer backup dynamic element identification.
	 * @param pTagNo int XML element identification. */
	public void setSubId (Integer pId, Integer pTargetId, int pTagNo) {
		// Set first, so the setSelected(false) below takes effect under state TR.
		subTagNo = pTagNo;
		switch (pTagNo) {
		case AwiConstants.XmlTableNo: // TABLE
			thId = null;
			trId = null;
			tagNo = pTagNo;
			setFocusTrId(-1);
			break;
		case AwiConstants.XmlTbodyNo: // TABLE - TR
			thId = null;
			trId = null;
			break;
		case AwiConstants.XmlTdNo: // TABLE - TR - TD
			thId = pId;
			break;
		case AwiConstants.XmlThNo: // TABLE - TH
			thId = pId;
			trId = null;
			uiTableColumn = getUITableColumn(thId);
			break;
		case AwiConstants.XmlTheadNo: // TABLE - THEAD
			thId = null;
			trId = null;
			break;
		case AwiConstants.XmlTrNo: // TABLE - TR
			thId = null;
			trId = pId;
			// A TR is unselected unless it carries SELECTED.
			setSelected(false); // unselected unless SELECTED is given
			// expandable table
			if (pId.intValue() > getJTable().getRowCount()) {
				// row ID number in the first column
				tableRow = new Vector(getColumnCount()+1);
				// Column ID 0 has model index 0, so the row ID string is the first cell.
				tableRow.add (getUITableColumn(new Integer(0)).getModelIndex(), pId.toString());
			}
			break;
		default:
			debug (6, "setSubId() :: tagNo(" + pTagNo + ") not supported on " + getId());
		} // end switch
	}

	private TableSorter getTableSorter () {
		return tableSorter;
	}

	/** @param pTitle String field title. */
	public void setTitle (String pTitle) {
		// getUITableColumn(thId) in setSubId already added the view column. The model gets a
		// matching column only when it is behind.
		if (subTagNo == AwiConstants.XmlThNo) {
			// add a model column if the view has more columns than the model
			if (getColumnCount() > getUITableModel().getColumnCount())
				getUITableModel().addColumn(pTitle);
			getUITableColumn().setTitle (pTitle);
		} else
			super.setTitle(pTitle);
	}

	/** @param pType String data type. */
	public void setType (String pType) {
		if (subTagNo == AwiConstants.XmlThNo) // after TH
			getUITableColumn().setType(pType);
	}

	/** @param pUISize int field UI size. */
	public void setUISize (int pUISize) {
		if (subTagNo == AwiConstants.XmlThNo)
			getUITableColumn().setSize (pUISize);
	}

	public void setUITableColumn (Integer pColumnId) {
		uiTableColumn = getUITableColumn(pColumnId);
	}

	public void setUITableColumn (UITableColumn pUITableColumn) {
		uiTableColumn = pUITableColumn;
	}

	public UITableColumn getUITableColumn () {
		return uiTableColumn;
	}

	/** @param pColumnIndex int view index over the fixed and then the main table's columns. */
	public UITableColumn getUITableColumn (int pColumnIndex) {
		int fixed = getFixedColumnCount();
		UITableColumn tableColumn = (UITableColumn)(pColumnIndex < fixed ? jFixedTable.getColumnModel().getColumn(pColumnIndex)
			: getJTable().getColumnModel().getColumn(pColumnIndex - fixed));
		return tableColumn;
	}

	/** @return int view index, as getUITableColumn(int) takes it, of a model column; -1 if hidden. */
	public int getColumnViewIndex (int pModelIndex) {
		int result = getJTable().convertColumnIndexToView(pModelIndex);
		if (jFixedTable != null)
			result = result < 0 ? jFixedTable.convertColumnIndexToView(pModelIndex) : result + getFixedColumnCount();
		return result;
	}

	/** @return int number of columns in the fixed table, which come first in the view. */
	private int getFixedColumnCount () {
		return jFixedTable == null ? 0 : jFixedTable.getColumnCount();
	}

	public int getColumnCount () {
		// Counts view columns of both tables. The hidden ID column is never added to a view, so
		// the model has one column more than this.
		return getJTable().getColumnCount() + (jFixedTable == null ? 0 : jFixedTable.getColumnCount());
	}

	/**
	 * Creates the view column on first use of an ID. Its model index is the number of columns
	 * before it, e.g. the third column gets 2. id2UITableColumn exists only after setChanging()
	 * under THEAD.
	 */
	private UITableColumn getUITableColumn (Integer pColumnId) {
		UITableColumn result = (UITableColumn)id2UITableColumn.get(pColumnId);
		if (result == null) {
			result = new UITableColumn(this, pColumnId);
			addUITableColumn(pColumnId, result);
			result.setModelIndex(getColumnCount());
			getJTable().addColumn(result);
 		}
		return result;
	}

	public UITableModel getUITableModel () {
		return uiTableModel;
	}

	/** @param pUIWidth int table/field UI width in GUI pixels. */
	public void setUIWidth (int pUIWidth) {
		if (subTagNo == AwiConstants.XmlThNo) // after TH
			getUITableColumn().setPreferredWidth(pUIWidth);
		else
			super.setUIWidth(pUIWidth);
	}

	/** @param pUrl String url. */
	public void setUrl (String pUrl) {
		if (subTagNo == AwiConstants.XmlThNo) // after TH
			getUITableColumn().setUrl(pUrl);
		else
			super.setUrl(pUrl);
	}

	/** @param pFixed boolean is a fixed column. */
	public void setFixed (boolean pFixed) {
		// Only a leading run of TH can be fixed. After the first non-fixed column every later
		// FIXED is ignored, e.g. flags T,T,F,T give fixedColumn 2.
		if (subTagNo == AwiConstants.XmlThNo) { // after TH
			// only a leading run of columns can be fixed
			if (previousFixed && pFixed)
				fixedColumn ++;
			else
				pFixed = false;
			getUITableColumn().setFixed(pFixed);
			previousFixed = pFixed;
		}
	}

	/** @param pXmlData String Xml text before text formatting. */
	public void setXmlData (String pXmlData) {
		// Outside a TD the data belongs to the component itself.
		if (subTagNo == AwiConstants.XmlTdNo) { // after TR -> after TD
			if (tableRow == null)
				// existing row: update the model
				getUITableModel().setValueAt (
					getUITableColumn(thId).convertXml(pXmlData), trId.intValue()-1, getUITableColumn(thId).getModelIndex());
			else {
				// Vector.add(index, ...) inserts, so TDs of a new row must come in ascending model
				// index order to land in their column.
				while (tableRow.size() < getUITableColumn(thId).getModelIndex() )
					tableRow.add (tableRow.size(), "");
				tableRow.add (getUITableColumn(thId)
					.getModelIndex(), getUITableColumn(thId).convertXml(pXmlData));
			} // end if
		} else
			super.setXmlData(pXmlData);
	}

	/** Special table version of action handler.
	 * @param pActionEvent ActionEvent action event. */
	public void actionPerformed (ActionEvent pActionEvent) {
		return;
	}

	private void addUITableColumn(Integer pColumnId, UITableColumn pUITableColumn) {
		id2UITableColumn.put (pColumnId, pUITableColumn);
	}

	public void adjustHeadersBySortMode (Vector pSortingColumns, Vector pSortingOrders) {
		// skip adjusting while MORE data is pending
		if (getMore() == null) {
			for (int i=0; i<pSortingColumns.size(); i++) {
				int columnDataId = ((Integer)pSortingColumns.elementAt(i)).intValue();
				// -1 means the column is not in the view and is skipped. i is the sort priority.
				int columnViewId = getColumnViewIndex(columnDataId);
				if (columnViewId != -1) {
					int sortMode = 1; // ascending
					if ((!((Boolean)pSortingOrders.elementAt(i)).booleanValue()))
						sortMode = 2; // descending
					getUITableColumn(columnViewId).adjustHeaderBySortMode(sortMode, i);
				}
			}
		}
	}

	public void cancelCellEditing () {
		Object uiCellEditor = getJTable().getCellEditor();
		if (uiCellEditor != null) {
			if (uiCellEditor instanceof UICellEditor)
				((UICellEditor)uiCellEditor).cancelCellEditing();
			else
				((UICellEditorCheckBox)uiCellEditor).cancelCellEditing();
		} //end if
	}

 	/** @param pEvent TableColumnModelEvent table column event. */
 	public void columnAdded (TableColumnModelEvent pEvent) {}

 	/** @param pEvent ChangeEvent table column resizing event. */
 	public void columnMarginChanged (ChangeEvent pEvent) {}

	/** @param pEvent TableColumnModelEvent table column event. */
	public void columnMoved (TableColumnModelEvent pEvent) {
		// Acts only on a real move of a column taken in mousePressed.
		if (pEvent.getFromIndex() != pEvent.getToIndex() && getUITableColumn() != null)
			getUITableColumn().updateEvent(getColumnViewIndex(getUITableColumn().getModelIndex()));
	}

 	/** @param pEvent TableColumnModelEvent table column event. */
 	public void columnRemoved (TableColumnModelEvent pEvent) {}

 	/** @param pEvent ListSelectionEvent list selection model event. */
 	public void columnSelectionChanged (ListSelectionEvent pEvent) {}

	public void constructComponent () {
		if (!getConstructed()) {
			updateUIComponent();

			if (!getCSSDefault()) {
				getJTable().setBackground (getCSSBackground());
				getJTable().setForeground (getCSSForeground());
				if (getCSSSelectedBackground() != null)
					getJTable().setSelectionBackground(getCSSSelectedBackground());
				if (getCSSSelectedForeground() != null)
					getJTable().setSelectionForeground(getCSSSelectedForeground());
			} // end if

			getJTable().getTableHeader().addMouseListener(this);

			if (getUIRowHeight() != 0)
				getJTable().setRowHeight(getUIRowHeight());

			setColors (getJTable().hasFocus());
			getJTable().getTableHeader().setFont (getCSSFont());

			getJScrollPane().getViewport().addMouseListener(this);

			if (!getCSSDefault())
				getJScrollPane().getViewport().setBackground(getCSSBackground());

			getJScrollPane().addMouseListener(this);
			// At paint time motion goes to the scroll pane and to the viewport that covers it, so the
			// table is dragged from its empty area. At runtime the header gets it for column tool tips.
			if (getPaint()) {
				getJScrollPane().addMouseMotionListener(this);
				getJScrollPane().getViewport().addMouseMotionListener(this);
			} else
				// header tool tips at runtime
				getJTable().getTableHeader().addMouseMotionListener(this);

			// Changes of only lead or anchor fire no valueChanged.
			getListSelectionModel().setLeadAnchorNotificationEnabled(false);

			if (!getPaint() && fixedColumn > 0) {
				jTable.setAutoCreateColumnsFromModel(false);

				jFixedTable = new JTable();
				jFixedTable.setAutoCreateColumnsFromModel(false);
				// Both tables share the model and the row selection model, so rows stay aligned
				// and selecting in either selects in both.
				jFixedTable.setModel(jTable.getModel());
				jFixedTable.setSelectionModel(jTable.getSelectionModel());
				jFixedTable.setFocusable(false);
				jFixedTable.setRowHeight(jTable.getRowHeight());
				jFixedTable.addFocusListener(this);
				jFixedTable.addKeyListener(this);
				jFixedTable.addMouseListener(this);
				jFixedTable.getColumnModel().addColumnModelListener(this);
				jFixedTable.getColumnModel()
					.getSelectionModel()
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

				TableColumnModel columnModel = jTable.getColumnModel();
				// One more than fixedColumn is moved, because view column 0 is the row ID column,
				// which leads every fixed run. Index 0 is taken each time because removing shifts
				// the next column down.
				for (int i=0; i<fixedColumn+1; i++) {
					TableColumn column = columnModel.getColumn(0);
					// first remove fixed table columns from original table
					columnModel.removeColumn(column);
					// now we can add fixed table columns
					jFixedTable.getColumnModel().addColumn(column);
				}

				jFixedTable.setPreferredScrollableViewportSize(jFixedTable.getPreferredSize());
				jScrollPane.setRowHeaderView(jFixedTable);
				jScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, jFixedTable.getTableHeader());
			}
		} //end if

		tableFocus = false;
		// Pairs with removeFocusListener in setRefresh.
		if (getRefresh()) {
			getJTable().addFocusListener(this);
			refresh = false;
		} //end if

		// append the MORE row
		if (getMore() != null) {
			// The MORE row is never selected. Its text goes into column 0 and the other cells are
			// "".
			setTrSelected (false);
			tableRow = new Vector(getColumnCount()+1);
			tableRow.add (getUITableColumn(new Integer(0)).getModelIndex(), getMore());
			while (tableRow.size() < getColumnCount() )
				tableRow.add (tableRow.size(), "");
			getUITableModel().addRow(tableRow);
			tableRow = null;
		} //end if (getMore() != null)
		applyFocusTrId();
		getTableSorter().install();

		// The state is changed only when it differs, to avoid needless repaints.
		if (getJTable().isEnabled() == getDisabled())
			getJTable().setEnabled(!getDisabled());
		if (getJTable().isVisible() == getHide())
			getJTable().setVisible(!getHide());
		validate();
	}

	/**
	 * Splits columns into page slices no wider than floatingWidth. Column 0 is repeated on each
	 * page, so its width counts against every slice. Each Dimension holds the slice width and its
	 * start x.
	 */
	public Vector divideTableColumnOnPage (int floatingWidth) {

		Vector result = new Vector();

		// cumulated widths
		UITableColumn uiTableColumn = getUITableColumn(0);
		int indexWidth = uiTableColumn.getWidth();
		int xPos = indexWidth;
		int xPosStart = indexWidth;

		// The first entry is column 0 alone, starting at x 0.
		result.addElement(new Dimension(indexWidth,0));
		for (int i=1;i<getColumnCount();i++) {
			uiTableColumn = getUITableColumn(i);
			// Example with widths 30,100,100,100 and floatingWidth 250: the result is
			// (30,0),(200,30),(100,230). The check xPos>xPosStart gives an over-wide single column
			// its own slice instead of an empty one.
			if ((indexWidth + (xPos-xPosStart) + uiTableColumn.getWidth() ) > floatingWidth && xPos>xPosStart) {
				result.addElement(new Dimension(xPos-xPosStart,xPosStart));
				xPosStart = xPos;
			}
			xPos = uiTableColumn.getWidth()+xPos;
		}

		if ((xPos-xPosStart) > 0)
			result.addElement(new Dimension(xPos-xPosStart,xPosStart));
		return result;
	}

	public void focusGained (FocusEvent pFocusEvent) {
		forceActionEvent(new EventFocusGained(this));
		setColors (true);
	}

	public void focusLost (FocusEvent focusEvent) {
		setColors (false);
	}

	/** Set the cursor on a next editable cell.
	 * @return boolean tabulation successful. */
	public boolean focusOnNextEditableCell () {
		boolean result = false;
		if (getTabSupported()) {
			int fixed = getFixedColumnCount();
			int row = getJTable().getSelectedRow();
			// The selected main table column as an index over all columns.
			int column = getJTable().getSelectedColumn() + fixed;
			int maxColumn = getColumnCount();

	        // find forward, in the main table's columns only, wrapping once
	        boolean nextCell = false;
	        for (int pass = 0; !nextCell && pass < 2; pass++) {
	        	for (int i = Math.max(column+1, fixed); !nextCell && i < maxColumn; i++) {
	       			nextCell = getUITableColumn(i).getEdit();
	       			column = i;
				}
	        	// or wrap: the next pass starts after column 0, which is never chosen going forward
	        	if (!nextCell) {
	        		column = 0;
				}
			}
	        // set new selection
	        if (row != -1 && nextCell) {
	        	result = true;
	        	// The pending edit is dropped, not committed, before the selection moves to the
	        	// new cell.
	        	cancelCellEditing(); // must be called ONLY after checking "row" is valid!
	        	getJTable().changeSelection (row, column - fixed, false, false);
			}
		}
		return result;
	}

	/** Set the cursor on a previous editable cell.
	 * @return boolean tabulation successful. */
	public boolean focusOnPreviousEditableCell () {
		boolean result = false;
		if (getTabSupported()) {
			int fixed = getFixedColumnCount();
			int row = getJTable().getSelectedRow();
			int column = getJTable().getSelectedColumn() + fixed;
			int maxColumn = getColumnCount();

	        // find backward, in the main table's columns only, wrapping once
	        boolean previousCell = false;
	        for (int pass = 0; !previousCell && pass < 2; pass++) {
	        	for (int i = column-1; !previousCell && i >= fixed; i--) {
	       			previousCell = getUITableColumn(i).getEdit();
	        		column = i;
				}
	        	// or wrap
	        	if (!previousCell) {
	        		// Wrapping starts the next pass at the last column.
	        		column = maxColumn;
				}
			}
	        // set new selection
	        if (row != -1 && previousCell) {
	        	result = true;
	        	cancelCellEditing(); // must be called ONLY after checking "row" is valid!
	        	getJTable().changeSelection (row, column - fixed, false, false);
			}
		}
		return result;
	}

	/** @param keyEvent KeyEvent key press. */
	public void keyPressed (KeyEvent keyEvent) {
		if (getPaint())
			keyPressedAtPaintTime(keyEvent);
		else
			keyPressedAtRuntime(keyEvent);
	}

	public void keyPressedAtRuntime (KeyEvent keyEvent) {
		boolean consumed = false;
		switch (keyEvent.getModifiers()) {
			case 0 :
			case KeyEvent.SHIFT_MASK :
				// ENTER with no default button is turned into TAB, so it moves to the next
				// editable cell. SHIFT+ENTER moves to the previous one.
				if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) { // ENTER
					if (triggerDefaultButton())
						keyEvent.consume();
					else
						keyEvent.setKeyCode(KeyEvent.VK_TAB);
				}

				switch (keyEvent.getKeyCode()) {
					case KeyEvent.VK_DELETE :
						// DELETE is consumed and then falls through to the ESCAPE handling on
						// purpose.
						keyEvent.consume();
					case KeyEvent.VK_ESCAPE :
						// interrupt a running round trip
						if (getEventController().getRoundTrip()) {
							getEventController().setInterrupt(true);
						} else {
							forceActionEvent(new EventKeyPressed(this, keyEvent));
						}
						break;
					case KeyEvent.VK_INSERT :
						forceActionEvent(new EventKeyPressed(this, keyEvent));
						break;
					case KeyEvent.VK_TAB :
						if (getTabSupported()) {
							if (keyEvent.getModifiers() == 0)
								consumed = focusOnNextEditableCell();
							else
								consumed = focusOnPreviousEditableCell();
							// TAB is consumed only when the cell moved; otherwise normal focus
							// traversal happens.
							if (consumed)
								keyEvent.consume(); // no focus traversion by the TAB!
						} // end if
						break;
				}
				break;
			case KeyEvent.CTRL_MASK :
				switch (keyEvent.getKeyCode()) {
					case KeyEvent.VK_A :
						// don't select all for 2D-tables!
						if (!get2D()) {
							setSelectAll(true);
							forceActionEvent(new EventSelect(this));
						}
						keyEvent.consume();
						break;
					case KeyEvent.VK_C : // copy
						if (!get2D())
							OfficeClipboard.copyUITable2Clipboard(this);
						keyEvent.consume();
						break;
					case KeyEvent.VK_F1 :
						getParentComponent().focusOnNextForm(this);
						keyEvent.consume();
						break;
					case KeyEvent.VK_P : // print
						printScreen(keyEvent);
						break;
				}
			// CTRL keys fall through to here, which does nothing more.
			case KeyEvent.ALT_MASK :
			default :
		} // end switch
	}

	/** @param pKeyEvent KeyEvent key released. */
	public void keyReleased (KeyEvent pKeyEvent) {}

	/** No action. */
	public void keyTyped (KeyEvent keyEvent) {}

	public void mouseDragged (MouseEvent pMouseEvent) {
		if (getPaint())
			super.mouseDragged(pMouseEvent);
	}

	/** @param pMouseEvent MouseEvent; at runtime the column title is shown
	 * as header tool tip. */
	public void mouseMoved (MouseEvent pMouseEvent) {
		if (getPaint()) {
			super.mouseMoved(pMouseEvent);
		} else {
			if (pMouseEvent.getComponent() instanceof JTableHeader) {
				int index = getJTable().getColumnModel().getColumnIndexAtX(pMouseEvent.getX());
				UITableColumn mouseColumn = null;
				if (index >= 0)
					mouseColumn = (UITableColumn)getJTable().getColumnModel().getColumn(index);
				// The header tool tip is reset only when the column changes.
				if (mouseColumn != null && mouseColumn != toolTipColumn) {
					getJTable().getTableHeader().setToolTipText(mouseColumn.getTitle());
					toolTipColumn = mouseColumn;
				}
			}
		}
	}

	public void mousePressed (MouseEvent mouseEvent) {
		// A column is tracked only while a header drag or resize runs; mouseReleased and
		// columnMoved act on it.
		uiTableColumn = null;
		if (mouseEvent.getComponent() instanceof JTableHeader) {
			if (getJTable().getTableHeader().getDraggedColumn() != null) {
				uiTableColumn = (UITableColumn)getJTable().getTableHeader().getDraggedColumn();
				// Event code 1 is move and 2 is resize.
				getUITableColumn().startEvent (1); // move
			}
			if (getJTable().getTableHeader().getResizingColumn() != null) {
				uiTableColumn = (UITableColumn)getJTable().getTableHeader().getResizingColumn();
				getUITableColumn().startEvent (2); // resize
			}
		}
		// Plain clicks are handled only when no header column is tracked.
		if (getUITableColumn() == null) {
			if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
				// remember the drag start cell
				if (is2D && dragAndDrop) {
					celPoint = mouseEvent.getPoint();
				} // end if
			}
			else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
				// copy the cell value to the clipboard
				int col = getJTable().columnAtPoint (mouseEvent.getPoint());
				int row = getJTable().rowAtPoint (mouseEvent.getPoint());
				if (row >= 0 && col >= 0 && getJTable().getValueAt (row, col) != null) {
					StringSelection value = new StringSelection (getJTable().getValueAt (row, col).toString());
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents (value, value);
				}
			} // end if

			if (mouseEvent.getComponent() instanceof JTableHeader || mouseEvent.getComponent() instanceof JViewport)
				getJTable().requestFocus(); // focus the table when clicking on TH or the viewport
			super.mousePressed (mouseEvent);
		} else
			if (getPaint())
				mousePressedAtPaintTime (mouseEvent);
	}

	public void mouseReleased (MouseEvent mouseEvent) {
		if (mouseEvent.getComponent() instanceof JTableHeader && getUITableColumn() != null)
			getUITableColumn().endEvent();
		else {
			if (celPoint != null) {
				int col1 = getJTable().columnAtPoint(celPoint);
				int row1 = getJTable().rowAtPoint(celPoint);
				int col2 = getJTable().columnAtPoint(mouseEvent.getPoint());
				int row2 = getJTable().rowAtPoint(mouseEvent.getPoint());

				// columnAtPoint gives an index within the main table only. Adding fixedColumn+1
				// turns it into an index over all columns, e.g. 2 fixed columns and main column 1
				// give 4.
				if (fixedColumn > 0) {
					col1 += fixedColumn+1;
					col2 += fixedColumn+1;
				}

				// both points inside the table
				if (col1 > 0 && row1 >= 0 && col2 > 0 && row2 >= 0) {
					// don't execute client action on the same cell
					if (!(col1 == col2 && row1 == row2)) {
						// The flag is set only while the drag event is handled, so applyFocusTrId
						// does nothing during that round trip.
						dragged = true;
						forceActionEvent(new EventDragged(this, row1, col1, row2, col2));
						dragged = false;
						setUITableColumn(getUITableColumn(col2));
						// Converted back to a main table index for changeSelection.
						if (fixedColumn > 0) {
							col1 = col1-fixedColumn-1;
							col2 = col2-fixedColumn-1;
						}
						getJTable().changeSelection (row2, col2, false, false);
					}
				}
			}
			super.mouseReleased(mouseEvent);
		}
		// The drag start is kept for one press and release only.
		celPoint = null; // reset
	}

	public boolean isDragged () {
		return dragged;
	}

	public Element putTagAndIdFocus1 (Document pDocument) {
		Element result = putTagAndId (pDocument);

		DefaultListSelectionModel listSelectionModel = getListSelectionModel();
 		// Anchor and lead bound the range last changed by the user. They are put in ascending
 		// order so the loop below always runs upward, e.g. anchor 7 and lead 4 give rows 4 to 7.
 		int lowerBound = listSelectionModel.getAnchorSelectionIndex();
		int upperBound = listSelectionModel.getLeadSelectionIndex();
		if (lowerBound > upperBound) {
			int switchBound = lowerBound;
			lowerBound = upperBound;
			upperBound = switchBound;
		}

		if (getSelectAll()) {
			result.setAttribute("SELECT", "all");
		} else {
			Element element = pDocument.createElement("TR");
			// Column getColumnCount() is the hidden last model column, which holds the row ID. It
			// is read through the sorter, so lowerBound is a view row.
			element.setAttribute("ID", getTableSorter()
				.getValueAt(lowerBound, getColumnCount()).toString());
			// REFRESH is only ever written on the first TR of the range.
			if (listRefresh)
				element.setAttribute("REFRESH", ""+listRefresh);
			element.setAttribute("SELECTED",""+listSelectionModel.isSelectedIndex(lowerBound));
			result.appendChild(element);
			if (upperBound != lowerBound) {
				for (int i=lowerBound+1; i<=upperBound; i++ ) {
					element = pDocument.createElement("TR");
					element.setAttribute("ID", getTableSorter()
						.getValueAt(i, getColumnCount()).toString());
					element.setAttribute("SELECTED",""+listSelectionModel.isSelectedIndex(i));
					result.appendChild(element);
				} //end for
			} // end if
		}
		// SELECT all is reported once; the next report goes back to listing TR rows.
		setSelectAll(false);

		return result;
	}

	public Element putTagAndIdFocus2 (Document pDocument) {
		Element result = putTagAndId (pDocument);
		Element element1 = pDocument.createElement("TR");
		// Model rows are 0-based and TR IDs are 1-based.
		element1.setAttribute("ID", "" + (getUITableColumn().getRowId()+1));
		Element element2 = pDocument.createElement("TD");
		element2.setAttribute("ID", getUITableColumn().getId().toString());
		element1.appendChild(element2);
		result.appendChild(element1);
		return result;
	}

	public Element putTagAndIdFocus3 (Document pDocument) {
		Element result = null;
		// Column ID 0 is the row ID column, so the table tag is used instead of a TH.
		if (getUITableColumn() != null && getUITableColumn().getId().intValue() != 0 ) {
			result = pDocument.createElement("TH");
			result.setAttribute("ID", getUITableColumn().getId().toString());
		} else
			result = putTagAndId (pDocument);
		return result;
	}

	public Element putTagAndIdFocus4 (Document pDocument) {
		return putTagAndIdFocus3 (pDocument);
	}

	public Element putTagAndIdFocus5 (Document pDocument, int row1, int col1, int row2, int col2) {
		Element result = putTagAndId (pDocument);

		// src
		Element element1 = pDocument.createElement("TR");
		element1.setAttribute("ID", "" + (row1+1));
		Element element2 = pDocument.createElement("TD");
		element2.setAttribute("ID", ""+col1);
		element1.appendChild(element2);
		result.appendChild(element1);
		// target
		Element element3 = pDocument.createElement("TR");
		element3.setAttribute("ID", "" + (row2+1)); // put target (drop location)
		Element element4 = pDocument.createElement("TD");
		element4.setAttribute("ID", ""+col2);
		element3.appendChild(element4);
		result.appendChild(element3);

		return result;
	}

	public Element putTagAndIdSequence (Document pDocument) {
		Element result = pDocument.createElement("TH");
		result.setAttribute("ID", getUITableColumn().getId().toString());
		result.setAttribute("SEQUENCE", ""+getUITableColumn().getValue());
		return result;
	}

	public Element putTagAndIdValue (Document pDocument) {
		Element result = putTagAndId (pDocument);
		// value of the changed cell, read from the (not sorted) model
		Element element1 = pDocument.createElement("TR");
		element1.setAttribute("ID", "" + (getUITableColumn().getRowId()+1));
		Element element2 = pDocument.createElement("TD");
		element2.setAttribute("ID", getUITableColumn().getId().toString());
		// rowId and column data ID are model coordinates, set in tableChanged. Dates and Doubles
		// are converted to their XML form.
		Object data = getUITableModel().getValueAt(
			getUITableColumn().getRowId(),
			getUITableColumn().getColumnDataId());
		if (data instanceof Date)
			data = UtilDate.convertDate2Xml ((Date)data);
		else if (data instanceof Double)
			data = getUITableColumn().getUtilFormat().object2Xml(data);
		Text text = pDocument.createTextNode(data.toString());
		element2.appendChild(text);
		element1.appendChild(element2);
		result.appendChild(element1);

		return result;
	}

	public Element putTagAndIdWidth (Document pDocument) {
		Element result = pDocument.createElement("TH");
		result.setAttribute("ID", getUITableColumn().getId().toString());
		result.setAttribute("WIDTH", ""+getUITableColumn().getValue());
		return result;
	}

	// cell change to server send
	/** @param pTableModelEvent TableModelEvent. */
	public void tableChanged (TableModelEvent pTableModelEvent) {
		// Without braces the next if is the whole body. Only a single-cell UPDATE outside a server
		// change is sent.
		if (!isChanging())
		// single cell update only
		if (pTableModelEvent.getColumn() != -1       &&
			pTableModelEvent.getFirstRow() != -1     &&
			pTableModelEvent.getFirstRow() == pTableModelEvent.getLastRow()
			&&
			pTableModelEvent.getType() == TableModelEvent.UPDATE) {

			int columnDataId = pTableModelEvent.getColumn();
			int columnViewId = getColumnViewIndex(columnDataId);

			// The model column is mapped to a view index first, because getUITableColumn(int)
			// takes view indexes (of the fixed and the main table).
			uiTableColumn = getUITableColumn(columnViewId);
			getUITableColumn().setRowId(pTableModelEvent.getFirstRow());
			getUITableColumn().setColumnDataId(columnDataId);
			// Model column 0 holds the row ID and never sends an update. setCellChanged(false)
			// suppresses exactly one event, because the flag is set back to true below.
			if (getCellChanged() && columnDataId > 0) {
				forceActionEvent(new EventUpdated(this));
			} // end if
			setCellChanged(true);
		} // end if
	}

	protected void updateUIComponent() {
		if (subTagNo == AwiConstants.XmlTableNo) // only for the TABLE tag itself
			super.updateUIComponent();
	}

	/** @param pListSelectionEvent ListSelectionEvent row selection event. */
	public void valueChanged (ListSelectionEvent pListSelectionEvent) {
		if (!isChanging() && ! pListSelectionEvent.getValueIsAdjusting()){
			DefaultListSelectionModel listSelectionModel = getListSelectionModel();
			// True when the selection moved to a single row, e.g. row 2 selected, then a click on
			// row 5 fires 2..5 with anchor = lead = 5. A ctrl-click toggling row 5 alone fires
			// 5..5 and gives false.
			if ( listSelectionModel.getAnchorSelectionIndex()
					== listSelectionModel.getLeadSelectionIndex()
				&& ( pListSelectionEvent.getFirstIndex() != listSelectionModel.getAnchorSelectionIndex() ||
					pListSelectionEvent.getLastIndex() != listSelectionModel.getAnchorSelectionIndex()) )
				listRefresh = true;
			else
				listRefresh = false;

			// Two-dimensional tables send no selection events.
			if (!get2D()) {
				// MORE instead of SELECT on last row
				if (getMore() != null &&
					listSelectionModel.getLeadSelectionIndex() == (getJTable().getRowCount() - 1) )
					forceActionEvent(new EventSelectMore(this));
				else
					forceActionEvent(new EventSelect(this));
			}
			cancelCellEditing(); // must be called after sending the selection to the server
		} // end if valueIschanging()
		// During a round trip an adjusting selection is ended, so a later selection change is not
		// skipped as adjusting.
		if (getListSelectionModel().getValueIsAdjusting() && getEventController().getRoundTrip()) {
			getListSelectionModel().setValueIsAdjusting(false);
		}
	}

}
