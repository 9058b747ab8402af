/*
 * Binds keyboard copy and paste between Swing tables or text fields and the system clipboard.
 * registerComponent puts one of three shared static instances, one per key, into a component's
 * action map and maps Ctrl+C, Ctrl+E or Ctrl+V to it. getValue returns the instance's key as the
 * action command, which actionPerformed checks for text fields. A table copy becomes tab-separated
 * rows ending in CRLF, with a quoted header row and quoted text cells, while dates and doubles are
 * written by UtilDate and UtilFormat. A paste replaces a text field's selection with the clipboard
 * text.
 */
package com.solterix.erp.core.feed.client.office;

import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.ui.UITable;
import com.solterix.erp.core.feed.client.util.UtilDate;
import com.solterix.erp.core.feed.client.util.UtilFormat;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OfficeClipboard extends AbstractAction {

    private static final String ActionCopy = "copy";
    private static final String ActionPaste = "paste";
    private static final String ActionExcel = "excel";

    /**
     * One shared instance per action map key; registerComponent puts the same object into every
     * component's map.
     */
    private static final OfficeClipboard officeClipboardCopy = new OfficeClipboard(ActionCopy);
    private static final OfficeClipboard officeClipboardPaste = new OfficeClipboard(ActionPaste);
    private static final OfficeClipboard officeExcelCopy = new OfficeClipboard(ActionExcel);

    private String actionMapKey;

    private OfficeClipboard(String actionMapKey) {
        this.actionMapKey = actionMapKey;
    }

    private String getActionMapKey() {
        return actionMapKey;
    }

    private static Clipboard getClipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    private static OfficeClipboard getOfficeClipboardCopy() {
        return officeClipboardCopy;
    }

    private static OfficeClipboard getOfficeExcelCopy() {
        return officeExcelCopy;
    }

    private static OfficeClipboard getOfficeClipboardPaste() {
        return officeClipboardPaste;
    }

    /**
     * Returns the action map key for the action command key; all other keys yield null.
     *
     * @param key a <code>String</code>
     * containing the specified key
     */
    @Override
    public Object getValue(String key) {
        Object result = null;
        if (key.equals(Action.ACTION_COMMAND_KEY)) {
            result = getActionMapKey();
        }
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // JTextField sources copy or paste. A JTable source copies its UITable, for copy and
        // excel alike; events from any other component end here with no effect.
        if (actionEvent.getSource() instanceof JTable) {
            // Walks up from the event's table to the enclosing UITable; without one, nothing is
            // copied.
            UITable uiTable = (UITable) SwingUtilities.getAncestorOfClass(UITable.class, (JTable) actionEvent.getSource());
            if (uiTable != null) {
                OfficeClipboard.copyUITable2Clipboard(uiTable);
            }
        }
        if (actionEvent.getSource() instanceof JTextField) {
            JTextField jTextField = (JTextField) actionEvent.getSource ();
            if (actionEvent.getActionCommand ().equals (ActionCopy)) {
                OfficeClipboard.copyJTextField2Clipboard(jTextField);
            }
            else if (actionEvent.getActionCommand ().equals (ActionPaste)) {
                OfficeClipboard.pasteClipboard2JTextField(jTextField);
            }
        }
    }

    /**
     * Copies the selected rows (or all rows if none are selected) of the table
     * as tab-separated text to the system clipboard.
     *
     * @param uiTable
     */
    public static void copyUITable2Clipboard(UITable uiTable) {
        StringBuffer stringBuffer = new StringBuffer(4096);
        JTable jTable = uiTable.getJTable();
        JTable jFixedTable = uiTable.getJFixedTable();
        int columnCount = jTable.getColumnCount ();
        // Stays 0 when the UITable has no fixed table, so every column then comes from jTable.
        int columnFixedCount = 0;
        int rowCount = jTable.getSelectedRowCount ();
        int[] rows = jTable.getSelectedRows ();
        UtilFormat utilFormat = new UtilFormat ();
        Object data;
        if (jFixedTable != null) {
            columnFixedCount = jFixedTable.getColumnCount ();
        }
        // With no selection every row is copied. rows is then empty, which the loops below test so
        // they can use i directly instead of rows[i].
        if (rowCount == 0) {
            rowCount = jTable.getRowCount ();
        }
        // Columns run over one combined index: a j below columnFixedCount reads the fixed table,
        // and a larger j reads jTable at j - columnFixedCount. Since j starts at 1, combined
        // column 0 is never written. With 2 fixed and 3 main columns, j = 1 gives fixed column 1,
        // and j = 2, 3, 4 give main columns 0, 1, 2. A tab goes before every column except the
        // first one written.
        for (int j = 1; j < columnCount + columnFixedCount; j++) {
            if (j > 1) {
                stringBuffer.append ("\t");
            }
            if (j < columnFixedCount) {
                stringBuffer.append ("\"" + jFixedTable.getColumnName (j) + "\"");
            }
            else {
                stringBuffer.append ("\"" + jTable.getColumnName (j - columnFixedCount) + "\"");
            }
        }
        stringBuffer.append ("\r\n");
        for (int i = 0; i < rowCount; i++) {
            for (int j = 1; j < columnCount + columnFixedCount; j++) {
                if (j > 1) {
                    stringBuffer.append ("\t");
                }
                if (j < columnFixedCount) {
                    // The fixed table is read with the main table's row indices, so both must list
                    // their rows in the same order.
                    if (rows.length == 0) {
                        data = jFixedTable.getValueAt (i, j);
                    }
                    else {
                        data = jFixedTable.getValueAt (rows[i], j);
                    }
                }
                else {
                    if (rows.length == 0) {
                        data = jTable.getValueAt (i, j - columnFixedCount);
                    }
                    else {
                        data = jTable.getValueAt (rows[i], j - columnFixedCount);
                    }
                }
                // Dates and Doubles go out unquoted, in the formatters' clipboard form; every
                // other value is written as quoted text.
                if (data instanceof Date) {
                    stringBuffer.append (UtilDate.convertDate2Clipboard ( (Date) data));
                }
                else if (data instanceof Double) {
                    stringBuffer.append (utilFormat.double2FormatClipboard ( (Double) data));
                }
                else {
                    // quoted text, embedded quotes are doubled
                    stringBuffer.append ("\"");
                    // A null cell becomes the text null, and a value such as a"b is written as
                    // "a""b".
                    String buffer2 = new String ("" + data);
                    for (int pos = 0; pos < buffer2.length (); pos++) {
                        if (buffer2.charAt (pos) == '"') {
                            stringBuffer.append ("\"");
                        }
                        stringBuffer.append (buffer2.charAt (pos));
                    }
                    stringBuffer.append ("\"");
                }
            }
            stringBuffer.append ("\r\n");
        }
        // The same StringSelection is passed both as the contents and as the clipboard owner.
        StringSelection stringSelection = new StringSelection (stringBuffer.toString ());
        getClipboard ().setContents (stringSelection, stringSelection);
    }

    /**
     * Copies the selected text, or the whole text if nothing is selected, to the clipboard.
     *
     * @param jTextField
     */
    private static void copyJTextField2Clipboard(JTextField jTextField) {
        String string = jTextField.getSelectedText ();
        if (string == null) {
            string = jTextField.getText ();
        }
        if (string != null) {
            StringSelection stringSelection = new StringSelection (string);
            getClipboard ().setContents (stringSelection, stringSelection);
        }
    }

    /**
     * Forwards the level and message to LogHandler.log under this class's name.
     */
    private static void debug(int level, String message) {
        LogHandler.log(level, OfficeClipboard.class.getName(), message);
    }

    /**
     * Replaces the current selection of the text field with the clipboard text.
     *
     * @param jTextField
     */
    public static void pasteClipboard2JTextField(JTextField jTextField) {
        String string;
        try {
            // Reads the clipboard as plain text; if it holds none, getTransferData throws and the
            // catch below leaves the field unchanged.
            string = (String) getClipboard().getContents (getOfficeClipboardPaste()).getTransferData (DataFlavor.stringFlavor);
            // Deletes the selection one character at a time at its start; each removal pulls the
            // selection end back until start and end meet.
            while (jTextField.getSelectionStart () < jTextField.getSelectionEnd ()) {
                jTextField.getDocument ().remove (jTextField.getSelectionStart (), 1);
            }
            // Each character is inserted on its own at the current selection start.
            for (int i = 0; i < string.length (); i++) {
                jTextField.getDocument ().insertString (jTextField.getSelectionStart (), string.substring (i, i + 1), null);
            }
        }
        catch (Exception exception) {
            // Every failure is swallowed, so a paste that fails midway keeps the characters
            // already removed or inserted.
            ;
        }
    }

    /**
     * Ctrl+C goes to tables and text fields, Ctrl+E to tables only, and Ctrl+V to text fields
     * only; other components get no binding. The keys go into the WHEN_FOCUSED input map, so they
     * act only while the component has focus, and put replaces any earlier binding for the same
     * keystroke.
     */
    public static void registerComponent(JComponent jComponent) {
        KeyStroke keyStroke;
        if ( (jComponent instanceof JTable) || (jComponent instanceof JTextField)) {
            keyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_C, KeyEvent.CTRL_MASK);
            jComponent.getActionMap ().put (ActionCopy, OfficeClipboard.getOfficeClipboardCopy());
            jComponent.getInputMap ().put (keyStroke, ActionCopy);
        }
        if (jComponent instanceof JTable) {
            keyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_E, KeyEvent.CTRL_MASK);
            jComponent.getActionMap ().put (ActionExcel, OfficeClipboard.getOfficeExcelCopy());
            jComponent.getInputMap ().put (keyStroke, ActionExcel);
        }
        if (jComponent instanceof JTextField) {
            keyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_V, KeyEvent.CTRL_MASK);
            jComponent.getActionMap ().put (ActionPaste, OfficeClipboard.getOfficeClipboardPaste());
            jComponent.getInputMap ().put (keyStroke, ActionPaste);
        }
   }
}
