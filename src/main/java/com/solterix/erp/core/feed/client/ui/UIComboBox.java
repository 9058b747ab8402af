package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventSelect;
import com.solterix.erp.core.feed.client.event.EventUpdated;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps a JComboBox in a BorderLayout panel. Its value travels as the XML text node written by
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
	
	public UIComboBox(Integer id, Integer targetId, EventController eventController) {
		super(id, targetId, eventController);

		setOpaque(false);
		
		currentValue = 0;
		xmlData = "";
		value = "";
		this.subTagNo = 0;
		elementId = null;

		jComboBox = new JComboBox<Object>();
		
		setLayout(new BorderLayout());
		add(getJComboBox(), BorderLayout.CENTER);
	}

	private void setCurrentValue(int value) {
	}
	
	public void setValue(String text) {
		value = text;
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
	
	public void setSelected(boolean currentRow) {
		if (currentRow == true) {
			if (this.subTagNo == 105) {
				setCurrentValue(getJComboBox().getItemCount());
			}
		}
	}

	public void setXmlData(String xmlData) {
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
		if (getJComboBox().getSelectedIndex() != getCurrentValue()) {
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
				getJComboBox().setEnabled(true);
			} else {
				getJComboBox().setEnabled(!getDisabled());
				uiLookupField = new UILookupField(this);
			}
		}
		
		// These two run on every call, even after construction, so later calls reapply the
		// disabled and hide flags.
		setEnabled(!getDisabled());
		setVisible(!getHide());
	}

	public void focusGained(FocusEvent e) {
		forceActionEvent(new EventFocusGained(this));
	}

	public void focusLost(FocusEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}

	public Element putTagAndIdValue (Document document) {
		Element element = putTagAndId(document);
		// Empty XML data yields an element with an empty text node.
		element.appendChild(document.createTextNode(getXmlData()));
		
		return element;
	}
	
}
