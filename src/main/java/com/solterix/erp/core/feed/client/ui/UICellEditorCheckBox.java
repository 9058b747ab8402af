/*
 * A check-box table cell editor: the column's formatted value unchecks the box only when it trims
 * to "0", and the committed value is the string "1" or "0". It uses the same listener,
 * change-tracking and focus-loss commit as the text editor, but has no type parsing, no button
 * zones and no 2D redraw. Enter, Tab and Ctrl+F1 move focus in the same way, but the switch reads
 * the key code of every key event, not only presses.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

class UICellEditorCheckBox extends JCheckBox implements FocusListener, KeyListener, TableCellEditor {

    private ChangeEvent changeEvent = null;
    private EventListenerList eventListenerList = new EventListenerList();
    private int uiHeight;
    private int uiWidth;
    /**
     * Holds the formatted edit value at the start of the edit. isCellChanged compares it by equals
     * with "1" or "0", so it counts as unchanged only when the formatted value is exactly that
     * string.
     */
    private Object startValue = null;
    private UITableColumn uiTableColumn = null;

    public UICellEditorCheckBox(final UITableColumn uiTableColumn) {
        this.uiTableColumn = uiTableColumn;
        addFocusListener(this);
        addKeyListener(this);
        setInputVerifier(new UIVerifier());
        setEnabled(true);
        setVisible(true);
        setUIHeight();
    }

    @Override
    /**
     * Returns String 1/0.
     */
    public Object getCellEditorValue() {
        Object result = getTextSelected();
        if (!isCellChanged()) {
            getUITable().setCellChanged(false);
        }
        // After a commit the baseline is "1" or "0", so later comparisons are exact.
        startValue = getTextSelected();
        return result;
    }

    public boolean getEdit() {
        return getUITableColumn().getEdit();
    }

    @Override
    public Component getTableCellEditorComponent(
            final JTable jTable, final Object value, final boolean isSelected, final int row, final int column) {
        Component result = null;
        Object object = getUITableColumn().getUtilFormat().object2FormatEdit(value);
        startValue = object;
        setUIWidth(); 
        setSize(getUIWidth(), getUIHeight());
        // Any trimmed text other than "0" checks the box; for example " 0 " unchecks it, and "1"
        // or "Y" checks it. toString is called on the formatted value, so a null from the
        // formatter throws here.
        setSelected(!object.toString().trim().equals("0"));
        updateUI();
        result = this;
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
        requestFocus();
    }

    @Override
    public void cancelCellEditing() {
        Object[] object = eventListenerList.getListenerList();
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
        // Unlike the text editor, there is no selection state to clear here.
        if (isCellChanged()) {
            stopCellEditing();
        }
    }

    public boolean isCellChanged() {
        boolean result = false;
        Object endValue = getTextSelected();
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
        // Any event starts editing on an editable column, with no button zones.
        return getEdit();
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
        if (keyEvent.getModifiers() == 0) {
            // Only Insert toggles the mode here; F6 does not.
            if (keyEvent.getKeyCode() == KeyEvent.VK_INSERT) {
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
        // The key code is read for every event type, so a Tab or F1 release also runs its branch.
        // Typed events carry VK_UNDEFINED and go to default.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_F1:
               if (keyEvent.getModifiers() == 2) {
                  getUITable().getParentComponent().focusOnNextForm(getUITable());
                  keyEvent.consume();
               }
               break;
            // With no break, a false from triggerDefaultButton lets Enter fall into the Tab case.
            case KeyEvent.VK_ENTER:
               if (getUITable().triggerDefaultButton()) {
                   keyEvent.consume();
                   break;
               }
            case KeyEvent.VK_TAB:
               if (keyEvent.getModifiers() == 0) {
                   // trigger real event
                   stopCellEditing();
                   getUITable().focusOnNextEditableCell();
                   keyEvent.consume();
               } else if (keyEvent.getModifiers() == 1) {
                   // trigger real event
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
        // If verification fails, the listeners are not told and editing continues.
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

    /**
     * The selection is mapped to "1" or "0"; a new String is built each time, which equals
     * comparisons still match.
     */
    private String getTextSelected() {
        String result;
        if (isSelected()) {
            result = new String("1");
        } else {
            result = new String("0");
        }
        return result;
    }

    @Override
    public String getText() {
        return null;
    }
}
