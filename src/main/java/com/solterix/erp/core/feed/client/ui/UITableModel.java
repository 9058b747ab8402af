/*
 * Adapts a DefaultTableModel to a UITable. setAttributes copies each column's edit flag and class
 * from the UITable's column descriptors, and setEdit can change an edit flag afterwards. Every
 * appended row goes through addRow(Vector). When the UITable asks for it, that method selects the
 * new row, may move to the next editable cell, cancels any active cell editor and returns focus to
 * the table.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class UITableModel extends DefaultTableModel {
  /**
   * Stays -1 until setAttributes runs, so isCellEditable reports every cell as read-only until
   * then.
   */
  private int numberOfColumns = -1;
  private boolean[] edit = null;
  private Class[] type;

  /* recursos */
  private UITable uiTable;

  public UITableModel(UITable uiTable) {
    this.uiTable = uiTable;
  } // UITableModel

  public void setAttributes(int columnCount) {
    Integer col;

    // Takes a snapshot of column 0 to columnCount-1. Later changes to the UITable columns are not
    // seen here, except edit flags changed through setEdit.
    numberOfColumns = columnCount;
    edit = new boolean[columnCount];
    type = new Class[columnCount];
    for (col = 0; col < columnCount; col++) {
      edit[col] = getUITable().getUITableColumn(col).getEdit();
      type[col] = getUITable().getUITableColumn(col).getType();
  } } // setAttributes

  public Class getColumnClass(int column) {
    Class result = java.lang.Integer.class;

    // A column at or past the end of type falls back to Integer; with 3 columns, column 5 reports
    // Integer.class.
    if (type.length > column) {
      result = type[column];
    }
    return result;
  } // getColumnClass
  
  
  public void setEdit(int column, boolean edit) {
    // A call before setAttributes, or one past the last column, is ignored.
    if (null != this.edit && this.edit.length > column) {
      this.edit[column] = edit;
    }
  } // setEdit

  /* recursos */

  private UITable getUITable() {
    return uiTable;
  } // getUITable

  /* overrides */
  
  public void addRow(Object[] rowData) {
    // Converting the array sends both overloads through the selection logic below.
    addRow(convertToVector(rowData));
  } // addRow

  public void addRow(Vector rowData) {
    super.addRow(rowData);
    if (getUITable().getTrSelected()) {	
      // The last row is the one just appended, and column 0 is selected in it.
      getUITable().getJTable().changeSelection(getRowCount() - 1, 0, false, false);
      if (getUITable().getTabSupported() && getUITable().getFocus()) {
        getUITable().focusOnNextEditableCell();
      }	
      /* detener edicion (add). */
      UICellEditor uiCellEditor = (UICellEditor)getUITable().getJTable().getCellEditor();
      if (null != uiCellEditor) {
        uiCellEditor.cancelCellEditing();
      }
      // transferir foco a la tabla
      if (getUITable().getFocus() && !getUITable().getJTable().hasFocus()) {
        // Focus goes back through the event controller only when the UITable wants focus and the
        // JTable does not already have it.
        getUITable().getEventController().setDefaultFocus(getUITable());
  } } } // addRow

  /* auxiliares */

  private void debug(int level, String message) {
    LogHandler.log(level, getClass().getName(), message);
  } // debug

  public boolean isCellEditable(int row, int column) {
    boolean result = false;

    /* La columna podria no existir */
    if (column < numberOfColumns) {
      result = edit[column];
    }
    return result;
  } // isCellEditable

}
