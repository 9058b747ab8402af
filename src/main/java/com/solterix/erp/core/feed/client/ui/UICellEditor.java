/*
 * A table cell editor built on a text field that turns a column's stored value into edit text and
 * turns the text back into a Date, a Double or a String on commit. getTableCellEditorComponent
 * fills the field and records startValue. Focus loss after a change, or Tab or Enter, calls
 * stopCellEditing, which runs the column's verify and then tells the listeners. The table then
 * reads getCellEditorValue, which parses the text and resets startValue. Mouse clicks in a
 * column's button zones run the column's button action instead of editing, and the 2D mode also
 * redraws the row selection through the column's renderer.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.util.UtilDate;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

class UICellEditor extends JTextField implements FocusListener, KeyListener, TableCellEditor {

    /**
     * Created the first time a listener is notified, then reused for every stop and cancel notice,
     * with this editor as its source.
     */
    private ChangeEvent changeEvent = null;
    private EventListenerList eventListenerList = new EventListenerList();
    private int uiHeight;
    private int uiWidth;
    /**
     * isSelected and row remember the last row drawn as selected in 2D mode, so the renderer runs
     * only when that changes; focusLost clears isSelected.
     */
    private boolean isSelected = false;
    private int row = 0;
    /**
     * Text at the start of the edit, or after the last getCellEditorValue; it is the baseline for
     * isCellChanged.
     */
    private Object startValue = null;
    private UITableColumn uiTableColumn = null;

    public UICellEditor(final UITableColumn uiTableColumn) {
        this.uiTableColumn = uiTableColumn;
        addFocusListener(this);
        addKeyListener(this);
        // The document comes from the column, so the column's input rules apply to typing here.
        setDocument(getUIDocument());
        setInputVerifier(new UIVerifier());
        setEnabled(true);
        setVisible(true);
        // Height is read once, here; width is read again on each edit.
        setUIHeight();
    }

    @Override
    /**
     * Returns Date, Double or String, depending on the column type.
     */
    public Object getCellEditorValue() {
        Object result = getText();
        if (getUITableColumn().getType() == Date.class) {
            result = UtilDate.convertString2Date(getText());
        } else if (getUITableColumn().getType() == Double.class) {
            String string = getText().trim();
            // Blank text becomes "0", so a Double column commits zero instead of parsing an empty
            // string; for example "  " gives "0".
            if (string.length() == 0) string = "0";
            result = getUITableColumn().getUtilFormat().format2Double(string);
        }
        // This must run before startValue is reset below, since isCellChanged compares against it;
        // an unchanged commit clears the table's changed flag.
        if (!isCellChanged()) {
            getUITable().setCellChanged(false);
        }
        // After a commit the current text becomes the baseline, so a later focusLost sees no
        // change and does not stop again.
        startValue = getText();
        return result;
    }

    public boolean getEdit() {
        return getUITableColumn().getEdit();
    }

    @Override
    public Component getTableCellEditorComponent(
            final JTable jTable, Object value, final boolean isSelected, final int row, final int column) {
        Component result = null;
        // Non-editable columns get a null component, but the 2D rendering below still runs on its
        // own check.
        if (getEdit()) {
            if (value instanceof Date) {
                value = UtilDate.convertDate2String((Date) value);
            } else {
                value = getUITableColumn().getUtilFormat().object2FormatEdit(value);
            }
            // The baseline is the formatted edit text, the same form that getText later returns.
            startValue = value;
            if (value == null) setText("");
            else  setText(value.toString());
            // Width is read again on each edit, so the field follows the column's current width.
            setUIWidth(); 
            setSize(getUIWidth(), getUIHeight());
            result = this;
        }
        if (getUITable().get2D() && getUITableColumn().getEdit()) {
            getUITable().setRenderFocus(row, column);
            if (isSelected) {
                // Render only on a change: selecting row 3 and then row 5 redraws row 5, while a
                // second call for row 5 redraws nothing.
                if (!this.isSelected || this.row != row) {
                    this.isSelected = isSelected;
                    this.row = row;
                    // render selected
                    getUITableColumn().getCellRenderer().getTableCellRendererComponent(jTable, value, isSelected, true, row, column);
                }
            } else {
                if (this.isSelected && this.row == row) {
                    this.isSelected = isSelected;
                    // render unselected
                    getUITableColumn().getCellRenderer().getTableCellRendererComponent(jTable, value, isSelected, false, row, column);
                }
            }
        }
        // The caret goes to the start, so long text shows its beginning.
        setCaretPosition(0);
        return result;
    }

    private UIDocument getUIDocument() {
        return getUITableColumn().getUIDocument();
    }

    private void setUIHeight() {
        uiHeight = getUITable().getJTable().getRowHeight();
    }

    private int getUIHeight() {
        return uiHeight;
    }

    private UITable getUITable() {
        return getUITableColumn().getUITable();
    }

    private UITableColumn getUITableColumn() {
        return uiTableColumn;
    }

    private void setUIWidth() {
        uiWidth = getUITableColumn().getWidth();
    }

    private int getUIWidth() {
        return uiWidth;
    }

    @Override
    public void addCellEditorListener(final CellEditorListener cellEditorListener) {
        eventListenerList.add(CellEditorListener.class, cellEditorListener);
        // The table registers its listener when editing starts, so focus is taken at that moment
        // and keystrokes reach the field.
        requestFocus();
    }

    @Override
    public void cancelCellEditing() {
        Object[] object = eventListenerList.getListenerList();
        // The list holds pairs of class and listener, so the loop steps by two from the end and
        // notifies the last added listener first.
        for (int i=object.length-2; i>=0; i-=2) {
           if (object[i] == CellEditorListener.class) {
              if (changeEvent == null) {
                  changeEvent = new ChangeEvent(this);
              }
              ((CellEditorListener)object[i+1]).editingCanceled(changeEvent);
           }
        }
    }

    @Override
    public void focusGained(final FocusEvent focusEvent) {
    }

    @Override
    public void focusLost(final FocusEvent focusEvent) {
        isSelected = false;
        // Only a changed cell is committed on focus loss; an unchanged one stays in editing.
        if (isCellChanged()) {
            stopCellEditing();
        }
    }

    /**
     * A null baseline with empty text counts as unchanged; otherwise the texts are compared by
     * equals.
     */
    public boolean isCellChanged() {
        boolean result = false;
        Object endValue = getText();
        if (startValue == null) {
            if (endValue != null && endValue.toString().length() > 0) {
                result = true;
            }
        } else {
            result = !startValue.equals(endValue);
        }
        return result;
    }

    @Override
    public boolean isCellEditable(final EventObject anEvent) {
        boolean result = getEdit();
        if (result) {
            if (anEvent instanceof MouseEvent) {
                // On a column with the button flag, if the renderer flag is off, mouse events
                // never start editing.
                if (getUITableColumn().getButton()) {
                    if (getUITableColumn().getRenderer()) {
                        int left = getUITableColumn().getLeft();
                        setUIWidth();
                        // A click counts as the column button when X lies within the last
                        // rowHeight + 8 pixels of the column. For example, left 100, width 120 and
                        // height 20 means x >= 192. With both Info and Translate, the renderer draws
                        // Info at the left end, and a click within its first rowHeight pixels is Info.
                        // The button only fires on an already selected row, and editing is then refused.
                        int x = ((MouseEvent) anEvent).getX();
                        boolean leftInfo = getUITableColumn().getInfoButton() && getUITableColumn().getTranslateButton()
                                && x < left + getUIHeight();
                        if (leftInfo || left + getUIWidth() - getUIHeight() - 8 <= x) {
                            Point point = ((MouseEvent) anEvent).getPoint();
                            int row = getUITable().getJTable().rowAtPoint(point);
                            if (getUITable().getJTable().isRowSelected(row)) {
                                // The argument is true for the left Info zone and false for the
                                // right-end button zone.
                                getUITableColumn().applyButton(leftInfo);
                                result = false;
                            }
                        }
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean isManagingFocus() {
        boolean result = true; // default is true
        if (getUITableColumn() != null && getUITable().getTabSupported()) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isRequestFocusEnabled() {
        return true;
    }

    @Override
    public void keyPressed(final KeyEvent keyEvent) {
        // Reached only through the default branch of processKeyEvent; unmodified Insert or F6
        // toggles the document's input mode.
        if (keyEvent.getModifiers() == 0) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_INSERT || keyEvent.getKeyCode() == KeyEvent.VK_F6) {
                getUIDocument().switchInputMode();
            }
        }
    }

    @Override
    public void keyReleased(final KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(final KeyEvent keyEvent) {
    }

    @Override
    protected void processKeyEvent(final KeyEvent keyEvent) {
        // Every key event passes through here before any KeyListener. Keys handled in the switch
        // never reach keyPressed; only the default branch does. Modifier values are compared
        // exactly: 2 is Ctrl and 1 is Shift, so Ctrl+Shift matches neither. Only the press is
        // handled here; its release and typed events go on as any other key.
        switch (keyEvent.getID() == KeyEvent.KEY_PRESSED ? keyEvent.getKeyCode() : KeyEvent.VK_UNDEFINED) {
            case KeyEvent.VK_F1:
               if (keyEvent.getModifiers() == 2) {
                  getUITable().getParentComponent().focusOnNextForm(getUITable());
                  keyEvent.consume();
               }
               break;
            // When triggerDefaultButton returns false, there is no break and control falls into
            // the Tab case, so a plain Enter commits and moves to the next editable cell.
            case KeyEvent.VK_ENTER:
               if (getUITable().triggerDefaultButton()) {
                   keyEvent.consume();
                   break;
               }
            case KeyEvent.VK_TAB:
               if (keyEvent.getModifiers() == 0) {
                   // The result of stopCellEditing is not checked, so focus moves on even when
                   // verification fails.
                   stopCellEditing();
                   getUITable().focusOnNextEditableCell();
                   keyEvent.consume();
               } else if (keyEvent.getModifiers() == 1) {
                   stopCellEditing();
                   getUITable().focusOnPreviousEditableCell();
                   keyEvent.consume();
               }
               break;
            default:
               super.processKeyEvent(keyEvent);
               break;
        }
    }

    @Override
    public void removeCellEditorListener(final CellEditorListener cellEditorListener) {
        eventListenerList.remove(CellEditorListener.class, cellEditorListener);
    }

    @Override
    public boolean shouldSelectCell(final EventObject anEvent) {
        boolean result = getEdit();
        if (result) {
            requestFocus();
        }
        return result;
    }

    @Override
    public boolean stopCellEditing() {
        // If the column's verify fails, no listener is told and the table stays in editing.
        boolean result = verify();
        if (result) {
            Object[] object = eventListenerList.getListenerList();
            for (int i=object.length-2; i>=0; i-=2) {
               if (object[i] == CellEditorListener.class) {
                  if (changeEvent == null) {
                      changeEvent = new ChangeEvent(this);
                  }
                  ((CellEditorListener)object[i+1]).editingStopped(changeEvent);
               }
            }
        }
        return result;
    }

    public boolean verify() {
        return getUITableColumn().verify();
    }
}
