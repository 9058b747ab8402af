/*
 * Presents one editable value as a Swing text field, and before construction can swap it for a
 * password field or a checkbox. Values arrive through setXmlData, which turns XML dates and
 * numbers into display text and passes them to setUIData. setUIData stores the value in xmlData
 * and writes it to the widget, and getValue reads the widget back. On focus loss, Enter or paging,
 * checkUpdated compares the widget with xmlData and raises EventUpdated when they differ and the
 * document verifies. Button clicks are routed by action command to a calendar, a command built
 * from the field format, a file chooser or a document viewer.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.alt.AltPasswordField;
import com.solterix.erp.core.feed.client.alt.AltTextField;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventInfo;
import com.solterix.erp.core.feed.client.event.EventKeyPressed;
import com.solterix.erp.core.feed.client.event.EventUpdated;
import com.solterix.erp.core.feed.client.office.OfficeClipboard;
import com.solterix.erp.core.feed.client.util.UtilDate;
import com.solterix.erp.core.feed.client.util.UtilFileChooser;
import com.solterix.erp.core.feed.client.util.UtilFormat;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UITextField extends UIComponent {

	/**
	 * Active text widget, replaced by a password field when PASSWORD is set; it still holds the
	 * UIDocument in checkbox mode, which getUIDocument and verify rely on.
	 */
	private JTextField jTextField;
	/**
	 * Non-null means checkbox mode; getValue, getJComponent, setColors and constructComponent all
	 * branch on it.
	 */
	private JCheckBox jCheckBox = null;
	/**
	 * Set true whenever data is pushed in through setXmlData and false when an EventUpdated is
	 * raised.
	 */
	private boolean updateAcknowledged;
	/**
	 * First character of the type string given to setType; 'D' is what isEditableDate checks, and
	 * UtilFormat.type2Class maps it to a class.
	 */
	private char type = 'X';
	private static final String PassWord = "PASSWORD";
	/**
	 * Last value pushed in, compared with getValue to tell whether the user changed the field.
	 */
	private String xmlData;
	/**
	 * Command template for the EXPLORER button, set when a format element arrives with an empty
	 * value; non-empty also makes getExplorerButton return true.
	 */
	private String fieldFormat = "";
	/**
	 * One verifier instance is shared by every field of this class.
	 */
	private static final UIVerifier uiVerifier = new UIVerifier();
	private UtilFormat utilFormat;

	public UITextField(Integer id, Integer targetId, EventController eventController) {

		super(id, targetId, eventController);

		setOpaque(false);

		jTextField = new AltTextField();
		// Must stay a UIDocument: getUIDocument casts the field's document without a check.
		getJTextField().setDocument(new UIDocument(this));

		// Initialises xmlData, which verify and checkUpdated call equals on.
		setXmlData("");
		getJTextField().setInputVerifier(getUIVerifier());
		getJTextField().addFocusListener(this);
		getJTextField().addKeyListener(this);
		getJTextField().addMouseListener(this);

		// Axis 0 is BoxLayout.X_AXIS, laying the single child out horizontally.
		setLayout(new BoxLayout(this, 0));
		add(getJTextField());

		utilFormat = new UtilFormat();

		OfficeClipboard.registerComponent(getJTextField());

	}

	public boolean getBrowseButton() {
		return super.getBrowseButton();
	}

	public void setCalendarData(Date date) {
		String string = UtilDate.convertDate2String(date);
		getJTextField().setText(string);
	}

	/**
	 * Picks focused, editable or plain CSS colours for whichever widget is active. With default
	 * CSS only the negative-number foreground is applied; it is applied to Double fields outside
	 * paint mode.
	 */
	private void setColors(boolean hasFocus) {
		
		if (! getCSSDefault()) {

			if (getJCheckBox() != null) {

				if (hasFocus) {
					getJCheckBox().setBackground(getCSSFocusedBackground());
					getJCheckBox().setForeground(getCSSFocusedForeground());
				} else {
					if (getEdit()) {
						getJCheckBox().setBackground(getCSSEditableBackground());
						getJCheckBox().setForeground(getCSSEditableForeground());
					} else {
						getJCheckBox().setBackground(getCSSBackground());
						getJCheckBox().setForeground(getCSSForeground());
					}
				}
			} else {
				if (hasFocus) {
					getJTextField().setBackground(getCSSFocusedBackground());					
					getJTextField().setForeground(getCSSFocusedForeground());
				} else {
					if (getEdit()) {
						getJTextField().setBackground(getCSSEditableBackground());
						getJTextField().setForeground(getCSSEditableForeground());
					} else {
						getJTextField().setBackground(getCSSBackground());
						if ((getType() == Double.class) && (! getPaint())) {
							// Parses the widget's current text rather than xmlData, so the colour
							// follows what is displayed.
							Double value = getUtilFormat().format2Double(getValue());
							if (value < 0) {
								getJTextField().setForeground(getCSSForegroundNegative());
							} else {
								getJTextField().setForeground(getCSSForeground());
							}
						} else {
							getJTextField().setForeground(getCSSForeground());
						}
					}
				}
			}
			
		} else {
			
			if ((getType() == Double.class) && (! getPaint())) {
				Double value = getUtilFormat().format2Double(getValue());
				if (value < 0) {
					getJTextField().setForeground(getCSSForegroundNegative());
				} else {
					getJTextField().setForeground(getCSSForeground());
				}
			}
		}
		
	}
	
	private Color getCSSForegroundNegative() {
		
		Color foreground;

		foreground = getCSSNode() == null ? null : getCSSNode().getForegroundNegative();
		// Falls back to the normal foreground when no CLASS or no negative colour is configured.
		if (foreground == null) {
			foreground = getCSSForeground();
		}

		return foreground;
		
	}

	/**
	 * Passes the same count to both the document and the formatter so they stay in step.
	 */
	public void setDecimals(int decimals) {
		
		getUIDocument().setDecimals(decimals);
		getUtilFormat().setDecimals(decimals);
		
	}

	private boolean isEditableDate() {

		boolean result = false;
		// True only for type 'D' when getEdit() is true.
		if (type == 'D' && getEdit()) {
			result = true;
		}

		return result;
	}

	/**
	 * Explorer button is shown if the base class asks for it, the field is an editable date, or a
	 * field format is set; actionPerformed checks the last two in the same order.
	 */
	public boolean getExplorerButton() {
		
		boolean result = super.getExplorerButton();

		if (! result) {
			result = isEditableDate();
		}

		if (!result) {
			if (getFieldFormat().length() > 0) {
				result = true;
			}
		}

		return result;

	}

	public String getFieldFormat() {
		return fieldFormat;
	}

	/**
	 * A true PASSWORD swaps widgets only before construction and outside paint mode; a true
	 * CHECKBOX only before construction. A false value never swaps back.
	 */
	public void setFormat(String element, String value) {
		if (element.equals(PassWord)) {
			if (Boolean.valueOf(value)) {
				if ((!getConstructed()) && (!getPaint())) {
					switchJText2JPassword();
				}
			}
		} else if (element.equals("CHECKBOX")) {
			if (Boolean.valueOf(value)) {
				if (!getConstructed()) {
					switchJText2JCheckBox();
				}
			}
		} else {
			// An element with an empty value is taken as the field format rather than passed to
			// the base class.
			if (value.length() == 0) {
				fieldFormat = element;
			} else {
				super.setFormat(element, value);
			}
		}
	}

	/**
	 * Buttons are re-registered only when the flag really changes after construction, since
	 * constructComponent registers them the first time.
	 */
	public void setInfoButton(boolean infoButton) {

		boolean changed = false;

		if (getInfoButton() != infoButton) {
			changed = true;
		}

		super.setInfoButton(infoButton);

		if ((changed) && (getConstructed())) {
			getUIFactory().registerButtons(this);
		}
		
	}

	protected JComponent getJComponent() {
		if (getJCheckBox() == null) {
			return getJTextField();
		} else {
			return getJCheckBox();
		}
	}

	protected JTextField getJTextField() {
		return jTextField;
	}

	protected JCheckBox getJCheckBox() {
		return jCheckBox;
	}

	public void setStorage(String storage) {

		getUIDocument().setStorage(storage);
	}

	public void setTranslateButton(boolean translateButton) {

		boolean changed = false;

		if (getTranslateButton() != translateButton) {
			changed = true;
		}

		super.setTranslateButton(translateButton);

		if ((changed) && (getConstructed())) {
			getUIFactory().registerButtons(this);
		}
	}

	public void setType(String type) {
		// Only the first character is kept; an empty string throws StringIndexOutOfBoundsException
		// from charAt.
		this.type = type.charAt(0);
		getUIDocument().setType(type);
		getUtilFormat().setFormat(getType());
	}

	private Class<?> getType() {
		Class<?> result = UtilFormat.type2Class(type);
		return result;
	}

	/**
	 * Non-empty dates outside paint mode are parsed and re-rendered to display form. xmlData is
	 * stored before any number formatting, so it keeps the unformatted text while the widget shows
	 * the formatted one.
	 */
	private void setUIData(String xmlData) {
	
		if (!getPaint() && xmlData.length() > 0) {
			if (getUIDocument().getType() == Date.class) {
				Date date = UtilDate.convertString2Date(xmlData);
				xmlData = UtilDate.convertDate2String(date);
			}
		}

	  this.xmlData = xmlData;

	  // The widget is rewritten only when the value changed, except Double fields, which are
	  // always rewritten because their format depends on focus.
	  if ((!xmlData.equals(getValue())) || (getType() == Double.class)) {
	    if (getJCheckBox() != null) {
	      // Only exactly "1" selects the checkbox; any other text clears it.
	      getJCheckBox().setSelected(xmlData.equals("1"));
	      getJCheckBox().setToolTipText(xmlData);
	    } else {
	      if (!getPaint() && getType() == Double.class) {
	        Object object = null;
	        if (xmlData.equals("")) {
	            // Empty numeric text is shown as zero.
	            object = new Double("0");
	        } else {
	            object = new Double(xmlData);
	            
	        }
	        // While focused the number is left-aligned in edit format; otherwise it uses the
	        // configured alignment and display format.
	        if (getJTextField().hasFocus()) {
	          getJTextField().setHorizontalAlignment(JTextField.LEFT);
	          xmlData = (String) getUtilFormat().object2FormatEdit(object);
	        } else {
	          getJTextField().setHorizontalAlignment(getAlign());
	          xmlData = (String) getUtilFormat().object2Format(object);
	        }
	      }
	      getJTextField().setText(xmlData);
	      if (getJTextField() instanceof AltTextField) {
          getJTextField().setToolTipText(xmlData);
	      }
	      // Moves the caret to the start so the beginning of long text stays visible.
	      getJTextField().setCaretPosition(0);
	    }
 	  }
	}

	private UIDocument getUIDocument() {
		return (UIDocument) getJTextField().getDocument();
	}

	public void setUISize(int uiSize) {
		getUIDocument().setSize(uiSize);
	}

	private UIVerifier getUIVerifier() {
		return uiVerifier;
	}

	private void setUpdateAcknowledged(boolean updateAcknowledged) {
		this.updateAcknowledged = updateAcknowledged;
	}

	private boolean getUpdateAcknowledged() {
		return updateAcknowledged;
	}

	/**
	 * Buttons are re-registered only when the URL change flips the explorer button after
	 * construction.
	 */
	public void setUrl(String url) {
		boolean before = getExplorerButton();
		super.setUrl(url);
		if ((getExplorerButton() != before) && (getConstructed())) {
			getUIFactory().registerButtons(this);
		}
	}

	private UtilFormat getUtilFormat() {
		return utilFormat;
	}

	/**
	 * Checkbox mode yields "1" or "0"; otherwise the raw widget text, which for numbers is the
	 * formatted form.
	 */
	public String getValue() {

		String result;

		if (getJCheckBox() != null) {
			if (getJCheckBox().isSelected()) {
				result = "1";
			} else {
				result = "0";
			}
		} else {
			result = getJTextField().getText();
		}

		return result;
	}

	public void setXmlData(String xmlData) {
		
		// In paint mode a title replaces the data with a placeholder, e.g. title "Amount" shows
		// "<Amount>".
		if (getPaint() && getTitle() != null) {
			xmlData = "<" + getTitle() + ">";
		}

		// Dates are converted from XML form to display form, and numbers to edit format, before
		// setUIData runs.
		if (!getPaint() && xmlData.length() > 0) {
			if (getType() == Date.class) {
				Date date = UtilDate.convertXml2Date(xmlData);
				xmlData = UtilDate.convertDate2String(date);
			} else if (getType() == Double.class) {
				Object object = null;
				if (xmlData.equals("")) {
					object = new Double("0");
				} else {
					object = new Double(xmlData);
				}
				xmlData = (String) getUtilFormat().object2FormatEdit(object);
			}
		}

		setUIData(xmlData);
		setUpdateAcknowledged(true);
	}

	/**
	 * Acts only on JButton sources; all buttons end by removing the button set and returning focus
	 * to this field.
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		if (actionEvent.getSource() instanceof JButton) {

			if (actionEvent.getActionCommand().equals("EXPLORER")) {
				// For an editable date the calendar opens on the parsed current value.
				if (isEditableDate()) {
					Date date = UtilDate.convertString2Date(getValue());
					UICalendar.createChooser(this, date);
				} else if (getFieldFormat().length() > 0) {
					// A '#' in the field format is replaced by the current value. Example:
					// "show:#" with value "5" gives "show:5". If there is no '#', the value is
					// appended after the whole format.
					int pos = getFieldFormat().indexOf('#');
					if (pos < 0) {
						pos = getFieldFormat().length();
					}
					String command = getFieldFormat().substring(0, pos) + getValue();
					// Text after the '#' is copied only if there is any: "a#b" with value "5"
					// gives pos 1, then "a5", and since 2 < 3 "b" is appended, giving "a5b".
					if (pos + 1 < getFieldFormat().length()) {
						command += getFieldFormat().substring(pos + 1, getFieldFormat().length());
					}
					
					getEventController().startCommand(command);
					
				} else {
					// Without date or format, a chosen file path replaces the text; cancelling
					// (null) leaves it unchanged.
					String string = UtilFileChooser.getSelection(getParentComponent());
					if (string != null) {
						getJTextField().setText(string);
					}
				}
				
			} else if (actionEvent.getActionCommand().equals("BROWSE")) {
				// A non-empty value is opened as a document; an empty one opens the file chooser
				// instead.
				if (getValue().length() > 0) {
					getEventController().showDocument(getValue());
				} else {
					String string = UtilFileChooser.getSelection(getParentComponent());
					if (string != null) {
						getJTextField().setText(string);
					}
				}
			} else {

				// Any other command is forwarded to listeners as an EventInfo.
				forceActionEvent(new EventInfo(this, actionEvent.getActionCommand()));
				
			}

			getUIFactory().removeButtons(this);
			getJTextField().requestFocus();
			getParentComponent().setRequestFocus(this);
		}
	}

	public void constructComponent() {

		// One-time setup. Border style 1 is empty, 2 is a line in the CSS colour and width, and
		// anything else is a lowered bevel. The part below the guard runs on every call to sync
		// the widget with the current flags.
		if (!getConstructed()) {

			updateUIComponent();

			if (getCSSBorderStyle2() == 1) {
				border = BorderFactory.createEmptyBorder();
			} else if (getCSSBorderStyle2() == 2) {
				border = BorderFactory.createLineBorder(getCSSBorderColor(), getCSSBorderWidth());
			} else {
				border = BorderFactory.createLoweredBevelBorder();
			}

			if (getJCheckBox() != null) {
				getJCheckBox().setBorder(border);
				if (getPaint()) {
					getJCheckBox().addMouseMotionListener(this);
				} else {
					getJCheckBox().setEnabled(!getEdit());
				}
			} else {
				getJTextField().setBorder(border);
				getJTextField().setHorizontalAlignment(getAlign());
				
				getJTextField().setFont(getCSSFont());
								
				if (getPaint()) {
					getJTextField().addMouseMotionListener(this);
				} else {
					getJTextField().setEditable(!getEdit());
					// Buttons are registered only outside paint mode.
					getUIFactory().registerButtons(this);
				}
				
				if (getJTextField() instanceof AltTextField) {
					((AltTextField) getJTextField()).setPaint(getPaint());
				}
				
			}
		}

		if (getJCheckBox() != null) {
			if (getJCheckBox().isEnabled() != getEdit()) {
				getJCheckBox().setEnabled(getEdit());
				getJCheckBox().setRequestFocusEnabled(getEdit());
				setColors(getJCheckBox().hasFocus());
			}
			// In paint mode the checkbox stays enabled and focusable regardless of getEdit.
			if (getPaint()) {
				getJCheckBox().setEnabled(true);
				getJCheckBox().setRequestFocusEnabled(true);
			} else {
				getJCheckBox().setEnabled(getEdit());
			}
			getJCheckBox().setVisible(!getHide());
			getJCheckBox().validate();
		} else {

			// Runs right after the first-time setup too, so the final editable state always
			// follows getEdit().
			if (getJTextField().isEditable() != getEdit()) {
				getJTextField().setEditable(getEdit());
				getJTextField().setRequestFocusEnabled(getEdit());
			}
			
			setColors(getJTextField().hasFocus());
			
			if (getPaint()) {
				getJTextField().setRequestFocusEnabled(true);
			}
			
			getJTextField().setEnabled(!getDisabled());
			getJTextField().setVisible(!getHide());
			// When focused, buttons are removed and re-added so they reflect changed settings.
			if (getJTextField().hasFocus()) {
				getUIFactory().removeButtons(this);
				getUIFactory().addButtons(this);
			}
			getJTextField().validate();
		}
	}

	/**
	 * Double fields switch to left-aligned edit format and store that text in xmlData, so an
	 * untouched field still compares equal in checkUpdated. It then adds buttons, fires
	 * EventFocusGained and applies focused colours.
	 */
	public void focusGained(FocusEvent focusEvent) {

		if(getType() == Double.class) {
		  Object object = null;
			getJTextField().setHorizontalAlignment(JTextField.LEFT);
			if (xmlData.equals("")) {
			  object = new Double("0");
			} else {
				object = new Double(xmlData);
			}			
			xmlData = (String) getUtilFormat().object2FormatEdit(object);
			getJTextField().setText(xmlData);
		}
		
		if (getJTextField() != null) {
			getUIFactory().addButtons(this);
			getJTextField().setCaretPosition(0);
		}

		forceActionEvent(new EventFocusGained(this));

		setColors(true);
		
	}

	public void focusLost(FocusEvent focusEvent) {
		checkUpdated();
		setColors(false);
	}

	/**
	 * An update is raised only when the document verifies and the text differs from xmlData.
	 * Otherwise Double fields are redisplayed through setUIData, restoring the display format when
	 * focus leaves.
	 */
	private void checkUpdated() {
		if (verify() && (! xmlData.equals(getValue()))) {
			setUpdateAcknowledged(false);
			forceActionEvent(new EventUpdated(this));
		} else if (getType() == Double.class) {
			setUIData(getValue());
		}
	}

	public boolean isFocusTraversable() {
		return getPaint();
	}

	public void mousePressed(MouseEvent mouseEvent) {
		
		// Outside paint mode a right-click copies the value to the system clipboard before normal
		// mouse handling.
		if ((! getPaint()) && (mouseEvent.getButton() == MouseEvent.BUTTON3)) {
			StringSelection value = new StringSelection(getValue().toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(value, value);
		}

		super.mousePressed(mouseEvent);
		
	}

	/**
	 * Any key removes the buttons. Only the exact modifier sets none and Ctrl are handled, so
	 * combinations such as Ctrl+Shift are ignored.
	 */
	public void keyPressed(KeyEvent keyEvent) {
		getUIFactory().removeButtons(this);
		switch (keyEvent.getModifiers()) {
		case 0:
			if (getPaint()) {
				keyPressedAtPaintTime(keyEvent);
			} else {
				switch (keyEvent.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// Enter commits the value before triggering the default button and consumes
					// the key.
					checkUpdated();
					triggerDefaultButton();
					keyEvent.consume();
					break;
				case KeyEvent.VK_ESCAPE:
					forceActionEvent(new EventKeyPressed(this, keyEvent));
					break;
				case KeyEvent.VK_INSERT:
				case KeyEvent.VK_F6:
					getUIDocument().switchInputMode();
					break;
				case KeyEvent.VK_PAGE_DOWN:
				case KeyEvent.VK_PAGE_UP:
					// Paging commits first so listeners see the updated value with the key event.
					checkUpdated();
					forceActionEvent(new EventKeyPressed(this, keyEvent));
					break;
				}
			}
			break;
		case KeyEvent.CTRL_MASK:
			if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
				getParentOfParentComponent().focusOnNextForm(getParentComponent());
				keyEvent.consume();
			} else if (keyEvent.getKeyCode() == KeyEvent.VK_P) {
				printScreen(keyEvent);				
			}
			break;
		}
	}

	public void keyReleased(KeyEvent keyEvent) {
	}

	public void keyTyped(KeyEvent keyEvent) {
	}

	/**
	 * Writes the current widget text as the element's text; dates are converted back from display
	 * to XML form, mirroring setXmlData.
	 */
	public Element putTagAndIdValue(Document document) {
		Element result = putTagAndId(document);

		String data = getValue();
		
		if (getUIDocument().getType() == Date.class) {
			Date date = UtilDate.convertString2Date(data);
			data = UtilDate.convertDate2Xml(date);
		}

		result.appendChild(document.createTextNode(data));

		return result;
	}

	private void switchJText2JPassword() {
		JPasswordField jPasswordField = new AltPasswordField();
		// Reuses the existing UIDocument so type, size, storage and decimals settings carry over;
		// listeners must be re-added because the widget is new.
		jPasswordField.setDocument(getUIDocument());
		jPasswordField.setInputVerifier(getUIVerifier());
		remove(getJTextField());
		jTextField = jPasswordField;
		getJTextField().addFocusListener(this);
		getJTextField().addKeyListener(this);
		getJTextField().addMouseListener(this);
		add(getJTextField());
	}

	private void switchJText2JCheckBox() {
		// jTextField is left in place as the document holder even though it is removed from the
		// panel.
		jCheckBox = new JCheckBox();
		getJCheckBox().setInputVerifier(getUIVerifier());
		remove(getJTextField());
		getJCheckBox().addFocusListener(this);
		getJCheckBox().addKeyListener(this);
		getJCheckBox().addMouseListener(this);
		add(getJCheckBox());
	}

	public boolean verify() {
		// An unchanged value always verifies; otherwise the document's own check decides.
		boolean result = xmlData.equals(getValue());
		if (!result) {
			result = ((UIDocument) getJTextField().getDocument()).verify();
		}
		return result;
	}
	
}
