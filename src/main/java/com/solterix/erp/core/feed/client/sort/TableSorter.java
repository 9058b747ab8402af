/*
 * Keeps an array mapping view rows to model rows, reorders it on request, and re-fires the model's
 * events in view rows. sort moves rows with a null last column to the end and sorts the rest
 * stably through compareRows and compareValues. tableChanged follows inserts, deletes and cell
 * updates without sorting again.
 */
package com.solterix.erp.core.feed.client.sort;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model between the UITable's model and its JTable. It keeps a view-to-model row index,
 * sorted by the columns in sortingColumns (model indexes) in the orders of sortOrderOfColumns
 * (true = ascending), which TableHeaderSorter maintains. The MORE row, the last row with no ID in
 * the hidden last column, always stays last.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	/**
	 * Holds Integer model columns, the first being the primary key. sortOrderOfColumns needs a
	 * Boolean at each same position, because compareRows reads both lists by level.
	 */
	public Vector sortingColumns = new Vector();
	public Vector sortOrderOfColumns = new Vector();

	private TableModel model;
	/**
	 * indexes[view] is the model row shown at that view row, and its length is the row count this
	 * model reports.
	 */
	private int[] indexes = new int[0];

	public TableSorter (TableModel pModel) {
		model = pModel;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/** Re-applies an active sort after the server has built the table; the selection stays. */
	public void install () {
		if (!sortingColumns.isEmpty()) {
			sort();
			// The check avoids a 0..-1 range on an empty table. An updated-rows event keeps the
			// selected view positions, which may now hold other model rows.
			if (getRowCount() > 0)
				fireTableRowsUpdated(0, getRowCount() - 1);
		}
	}

	/** Sorts by sortingColumns and tells the table that all its data changed. */
	public void sortByColumn () {
		sort();
		fireTableDataChanged();
	}

	private void sort () {
		Vector<Integer> rows = new Vector<Integer>();
		Vector<Integer> more = new Vector<Integer>();
		int idColumn = model.getColumnCount() - 1;
		for (int i = 0; i < indexes.length; i++) {
			// Walking indexes rather than 0..n hands both lists over in their current view order.
			// The stable sort keeps that order for rows equal on every level, and the null-ID rows
			// are appended unchanged.
			if (idColumn >= 0 && model.getValueAt(indexes[i], idColumn) == null)
				more.add(indexes[i]);
			else
				rows.add(indexes[i]);
		}
		rows.sort(this::compareRows); // a stable merge sort
		rows.addAll(more);
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = rows.get(i);
	}

	private int compareRows (int pRow1, int pRow2) {
		for (int level = 0; level < sortingColumns.size(); level++) {
			int column = ((Integer)sortingColumns.elementAt(level)).intValue();
			if (column >= model.getColumnCount())
				continue;
			int result = compareValues(model.getColumnClass(column),
				model.getValueAt(pRow1, column), model.getValueAt(pRow2, column));
			if (result != 0)
				return ((Boolean)sortOrderOfColumns.elementAt(level)).booleanValue() ? result : -result;
		}
		return 0;
	}

	/** Values of the column's class compare by value; empty or mismatched cells come first. */
	@SuppressWarnings("unchecked")
	private static int compareValues (Class pClass, Object pValue1, Object pValue2) {
		boolean typed1 = pClass.isInstance(pValue1) && pValue1 instanceof Comparable;
		boolean typed2 = pClass.isInstance(pValue2) && pValue2 instanceof Comparable;
		if (typed1 && typed2)
			return ((Comparable)pValue1).compareTo(pValue2);
		// Example in an Integer column: null against 5 gives Boolean.compare(false, true) = -1, so
		// the empty cell leads when ascending and trails once compareRows negates the result. Two
		// untyped cells give 0 and defer to the next level.
		return Boolean.compare(typed1, typed2);
	}

	private void reallocateIndexes () {
		indexes = new int[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
	}

	private int viewRow (int pModelRow) {
		for (int i = 0; i < indexes.length; i++)
			if (indexes[i] == pModelRow)
				return i;
		return -1;
	}

	/** Forwards the model's changes in view rows. */
	public void tableChanged (TableModelEvent pEvent) {
		int first = pEvent.getFirstRow();
		int last = pEvent.getLastRow();
		if (first == TableModelEvent.HEADER_ROW) {
			reallocateIndexes();
			fireTableStructureChanged();
		} else if (pEvent.getType() == TableModelEvent.INSERT) {
			int count = last - first + 1;
			int[] result = new int[indexes.length + count];
			// New rows go in as one block at the view position of their first model row, clamped
			// to the end. They are not placed where a sort would put them.
			int position = Math.min(first, indexes.length);
			for (int i = 0, j = 0; i < result.length; i++)
				if (i >= position && i < position + count)
					result[i] = first + i - position;
				else {
					// Example: indexes [2, 0, 1] with model row 1 inserted become [3, 1, 0, 2].
					result[i] = indexes[j] >= first ? indexes[j] + count : indexes[j];
					j++;
				}
			indexes = result;
			fireTableRowsInserted(position, position + count - 1);
		} else if (pEvent.getType() == TableModelEvent.DELETE) {
			int count = last - first + 1;
			Vector<Integer> deleted = new Vector<Integer>();
			int[] result = new int[indexes.length - count];
			for (int i = 0, j = 0; i < indexes.length; i++)
				if (indexes[i] >= first && indexes[i] <= last)
					deleted.add(i);
				else
					result[j++] = indexes[i] > last ? indexes[i] - count : indexes[i];
			indexes = result;
			// view rows from the last one, each run of neighbours as one deletion
			for (int end = deleted.size() - 1; end >= 0; ) {
				int start = end;
				while (start > 0 && deleted.get(start - 1) == deleted.get(start) - 1)
					start--;
				fireTableRowsDeleted(deleted.get(start), deleted.get(end));
				end = start - 1;
			}
		} else if (last == Integer.MAX_VALUE || model.getRowCount() != indexes.length) {
			reallocateIndexes();
			fireTableDataChanged();
		} else {
			// Updated rows are re-fired at their view rows with the event's column but are not
			// re-sorted. An edited value can therefore sit out of order until the next sort.
			for (int row = first; row <= last; row++) {
				int view = viewRow(row);
				if (view >= 0)
					fireTableChanged(new TableModelEvent(this, view, view, pEvent.getColumn()));
			}
		}
	}

	public int getRowCount () {
		return indexes.length;
	}

	public int getColumnCount () {
		return model.getColumnCount();
	}

	public String getColumnName (int pColumn) {
		return model.getColumnName(pColumn);
	}

	public Class getColumnClass (int pColumn) {
		return model.getColumnClass(pColumn);
	}

	public Object getValueAt (int pRow, int pColumn) {
		return model.getValueAt(indexes[pRow], pColumn);
	}

	public void setValueAt (Object pValue, int pRow, int pColumn) {
		model.setValueAt(pValue, indexes[pRow], pColumn);
	}

	public boolean isCellEditable (int pRow, int pColumn) {
		return model.isCellEditable(indexes[pRow], pColumn);
	}
}
