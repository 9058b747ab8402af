package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventSelect;
import com.solterix.erp.core.feed.client.event.EventUpdated;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps a JComboBox in a BorderLayout panel. Its items are its ELEMENT sub-tags, and a choice is
 * sent as SELECTED with the chosen ELEMENT's id; its value travels as the XML text node written by
 * putTagAndIdValue.
 */
public class UIComboBox extends UIComponent {
	private int currentValue;
	private String xmlData;
	private String value;
	private int subTagNo;
	private Integer elementId;
	private JComboBox jComboBox;
	private UILookupField uiLookupField = null;
	private Vector<Integer> elementIds = new Vector<Integer>();
	private String elementTitle;
	private String elementText;
	
	public UIComboBox(Integer id, Integer targetId, EventController eventController) {
		super(id, targetId, eventController);

		setOpaque(false);
		
		currentValue = 0;
		xmlData = "";
		value = "";
		this.subTagNo = 0;
		elementId = null;

		jComboBox = new JComboBox<Object>();
		getJComboBox().addActionListener(this);
		getJComboBox().addFocusListener(this);
		getJComboBox().addKeyListener(this);
		getJComboBox().getEditor().getEditorComponent().addFocusListener(this);
		getJComboBox().getEditor().getEditorComponent().addKeyListener(this);
		
		setLayout(new BorderLayout());
		add(getJComboBox(), BorderLayout.CENTER);
	}

	/** Keeps the chosen index and shows it in the box once that item exists. */
	private void setCurrentValue(int value) {
		currentValue = value;
		if (value >= 0 && value < getJComboBox().getItemCount() && getJComboBox().getSelectedIndex() != value) {
			getJComboBox().setSelectedIndex(value);
		}
	}
	
	public void setValue(String text) {
		// An ELEMENT's VALUE belongs to the item, not to the combo box.
		if (this.subTagNo != AwiConstants.XmlElementNo) {
			value = text;
		}
	}
	
	public String getValue () {
		return value;
	}

	private int getCurrentValue () {
		return currentValue;
	}
	
	public JComboBox getJComboBox() {
		return jComboBox;
	}

	protected JComponent getJComponent() {
		return this;
	}
	
	public void setFormat(String element, String value) {
	}
	
	/** A sub-tag ELEMENT is an item of this combo box; its id is kept for the item. */
	public void setSubId(Integer id, Integer targetId, int tagNo) {
		this.subTagNo = tagNo;
		if (tagNo == AwiConstants.XmlElementNo) {
			elementId = id;
			elementTitle = null;
			elementText = null;
		} else {
			this.tagNo = tagNo;
		}
	}

	public void setTitle(String title) {
		if (this.subTagNo == AwiConstants.XmlElementNo) {
			elementTitle = title;
		} else {
			super.setTitle(title);
		}
	}

	/** REFRESH empties the list. */
	public void setRefresh(boolean refresh) {
		if (refresh && this.subTagNo != AwiConstants.XmlElementNo) {
			getJComboBox().removeAllItems();
			elementIds.clear();
			currentValue = -1;
		}
	}

	/** At the end of an ELEMENT its label, the TITLE or else its text, is added as an item. */
	public void setChanging(boolean changing) {
		if (!changing && this.subTagNo == AwiConstants.XmlElementNo) {
			elementIds.add(elementId);
			getJComboBox().addItem(elementTitle != null ? elementTitle : elementText == null ? "" : elementText);
			setCurrentValue(getCurrentValue());
			this.subTagNo = AwiConstants.XmlComboBoxNo;
		}
		super.setChanging(changing);
	}

	public void setSelected(boolean currentRow) {
		if (currentRow == true) {
			if (this.subTagNo == AwiConstants.XmlElementNo) {
				setCurrentValue(getJComboBox().getItemCount());
			}
		}
	}

	public void setXmlData(String xmlData) {
		if (this.subTagNo == AwiConstants.XmlElementNo) {
			elementText = xmlData;
			return;
		}
		// Equal data fires nothing. Before construction the data is only stored. With a lookup
		// field, the update fires only while that field is active.
		if (this.xmlData.equals(xmlData) == false) {
			this.xmlData = xmlData;
			if (constructed) {
				if (uiLookupField != null) {
					uiLookupField.setText(this.xmlData);
					if (uiLookupField.getActive() == true) {
						forceActionEvent(new EventUpdated(this));						
					}
				} else {
					forceActionEvent(new EventUpdated(this));
				}
			}
		}
	}

	public String getXmlData() {
		return xmlData;
	}

	public void actionPerformed(ActionEvent e) {
		// Only a user's choice of an item is reported, not the items the server adds or selects.
		if (!isChanging() && getJComboBox().getSelectedIndex() != -1
				&& getJComboBox().getSelectedIndex() != getCurrentValue()) {
			setCurrentValue(getJComboBox().getSelectedIndex());
			forceActionEvent(new EventSelect(this));			
		}
	}

	public void constructComponent() {
		if (getConstructed() == false) {
			updateUIComponent();
			
			border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
			setBorder(border);
			
			// CSS colours apply only when the component does not use default styling.
			if (getCSSDefault() == false) {
				setBackground(getCSSBackground());
				setForeground(getCSSForeground());
			}
			
			getJComboBox().setEditable(getEdit());
			getJComboBox().setMaximumSize(getJComboBox().getPreferredSize());
			getJComboBox().setFont(getCSSFont());
			if (getCSSDefault() == false) {
				getJComboBox().setBackground(getCSSBackground());
				getJComboBox().setForeground(getCSSForeground());
			}
			
			// In paint mode, mouse listeners are attached and the box is always enabled. Otherwise
			// the box follows the disabled flag, and only then is a lookup field created.
			if (getPaint() == true) {
				addMouseListener(this);
				addMouseMotionListener(this);
				addKeyListener(this);
				getJComboBox().setEnabled(true);
			} else {
				uiLookupField = new UILookupField(this);
			}
		}
		
		// These run on every call, even after construction, so later calls reapply the disabled,
		// edit and hide flags.
		if (getPaint() == false) {
			getJComboBox().setEnabled(!getDisabled());
			getJComboBox().setEditable(getEdit());
		}
		setEnabled(!getDisabled());
		setVisible(!getHide());
	}

	public void focusGained(FocusEvent e) {
		forceActionEvent(new EventFocusGained(this));
	}

	/** Focus leaving the typed text commits it. */
	public void focusLost(FocusEvent e) {
		if (e.getSource() == getJComboBox().getEditor().getEditorComponent()) {
			commitText();
		}
	}

	/** Enter commits the typed text; paint-time keys and Ctrl+P work as on a label. */
	public void keyPressed(KeyEvent e) {
		if (getPaint() && e.getModifiers() == 0) {
			keyPressedAtPaintTime(e);
		} else if (e.getModifiers() == KeyEvent.CTRL_MASK && e.getKeyCode() == KeyEvent.VK_P) {
			printScreen(e);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() == getJComboBox().getEditor().getEditorComponent()) {
			commitText();
		}
	}

	/** The typed text of an editable combo box becomes its data, sent while the user types. */
	private void commitText() {
		if (uiLookupField != null && getJComboBox().isEditable()) {
			setXmlData(((JTextComponent) getJComboBox().getEditor().getEditorComponent()).getText());
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}

	/** SELECTED names the chosen item's ELEMENT. */
	public Element putTagAndIdFocus1(Document document) {
		Element element = document.createElement("ELEMENT");
		element.setAttribute("ID", elementIds.elementAt(getCurrentValue()).toString());
		return element;
	}

	public Element putTagAndIdValue (Document document) {
		Element element = putTagAndId(document);
		// Empty XML data yields an element with an empty text node.
		element.appendChild(document.createTextNode(getXmlData()));
		
		return element;
	}
	
}
