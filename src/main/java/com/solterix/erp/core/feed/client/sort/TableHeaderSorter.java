package com.solterix.erp.core.feed.client.sort;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.ui.UITable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Header mouse listener that cycles sorting. Clicking a new column sorts it ascending on level 0.
 * Clicking the level 0 column again switches it to descending, and a third click clears the sort.
 * sortingColumns and sortOrderOfColumns are parallel vectors and must change together.
 */
public
class TableHeaderSorter
extends MouseAdapter
{
  // ___________________________________________________ Attributes

  private UITable      uiTable;
  private TableSorter  sorter;
  private JTable        table;

  // ___________________________________________________ Methods

  private
  TableHeaderSorter()
  {
  }

  /**
   * The only way to create an instance. It registers the sorter on the table header.
   */
  public static void install(TableSorter sorter, JTable table, UITable uiTable)
  {
    TableHeaderSorter mySelf = new TableHeaderSorter();
    mySelf.uiTable = uiTable;
    mySelf.sorter = sorter;
    mySelf.table = table;
    JTableHeader tableHeader = table.getTableHeader();
    tableHeader.addMouseListener(mySelf);
  }

  public void mouseClicked(MouseEvent myMouseEvent)
  {
    TableColumnModel columnModel = table.getColumnModel();
    int viewColumn = columnModel.getColumnIndexAtX(myMouseEvent.getX());
    int column = table.convertColumnIndexToModel(viewColumn);

    // Only single clicks are handled, and model column 0 never sorts.
    if ( (myMouseEvent.getClickCount() == 1) && (column > 0))
    {

      Integer iColumn = new Integer(column);

      if ( !sorter.sortingColumns.isEmpty() ) // Switch to other or reverse sort order
      {
        // Level 0 ?

        if ( !iColumn.equals( sorter.sortingColumns.firstElement() ))
        {

          // Handle new column on level 0 and delete old column

          // In higher level ?

          int p = sorter.sortingColumns.indexOf(iColumn);

          // Both vectors lose the same index, so they stay aligned.
          if (p != -1)
          {
            // Yes, old sort state of that column is removed

            sorter.sortingColumns.removeElementAt(p);
            sorter.sortOrderOfColumns.removeElementAt(p);
          }

          // New column is sorted as first column ascending

          sorter.sortingColumns.insertElementAt(iColumn,0);
          // deleteSortLevel(constSortLevels) then keeps the new column plus the former level 0
          // column as the second level.
          sorter.sortOrderOfColumns.insertElementAt(new Boolean(true),0);

          // Keep at most two sort levels

          deleteSortLevel(AwiConstants.constSortLevels);
        }
        else
        {
          // Handle old column on level 0

          boolean sortAscending = ((Boolean)
            sorter.sortOrderOfColumns.firstElement()).booleanValue();

          if ( sortAscending == true )    // Switch sort order
          {
            sorter.sortOrderOfColumns.removeElementAt(0);
            sorter.sortOrderOfColumns.insertElementAt(new Boolean(!sortAscending),0);
          }
          else  // Delete the column at all
          {
            // Clears every level, then sorts ascending by the hidden last model column, the row
            // ID, which restores the server's order. sortingColumns is therefore never empty after
            // a reset, and later clicks take the switch branch.
            deleteSortLevel(0);
            sorter.sortingColumns.addElement( new Integer( sorter.getColumnCount() - 1 ));
            sorter.sortOrderOfColumns.addElement(new Boolean(true));
          }
        }
      }
      else  // First sort case
      {
        // While getMore() is set, the first sort only marks the header with mode 3, and nothing is
        // sorted.
        if ( uiTable.getMore() != null )
        {
          uiTable.getUITableColumn(uiTable.getColumnViewIndex(column)).
          adjustHeaderBySortMode(3,0);
          return;
        }
        sorter.sortingColumns.addElement(iColumn);
        sorter.sortOrderOfColumns.addElement(new Boolean(true));
      }

      // Sort columns

      ListSelectionModel selection = table.getSelectionModel();

      // uiTable stops listening while rows are reordered and deselected, so it sees none of those
      // selection changes. It must be re-added afterwards.
      selection.removeListSelectionListener( uiTable );
      uiTable.adjustHeadersBySortMode(sorter.sortingColumns,
                                      sorter.sortOrderOfColumns);

      sorter.sortByColumn();

      // Deselect all selected rows

      if ( table.getRowCount() > 0 )
      {
        table.clearSelection();
      }
      selection.addListSelectionListener( uiTable );
    }
  }

  private void debug(int level,String mymsg)
  {
    LogHandler.log(level, this.getClass().getName(), mymsg);
  }

  /**
   * Removes trailing levels until only toLevel remain and resets their headers. A column not in
   * the view (index -1) is still removed, but its header is left untouched.
   */
  private
  void deleteSortLevel(int toLevel)
  {
    while (( sorter.sortingColumns.size() > toLevel ))
    {
      Integer column;
      int level = sorter.sortingColumns.size() - 1;
      column = (Integer)sorter.sortingColumns.elementAt(level);
      int viewColumn = uiTable.getColumnViewIndex(column.intValue());
      if ( viewColumn >= 0 )
      {
        uiTable.getUITableColumn(viewColumn).adjustHeaderBySortMode(0,0);
      }
      sorter.sortingColumns.removeElementAt(level);
      sorter.sortOrderOfColumns.removeElementAt(level);
    }
  }
}
