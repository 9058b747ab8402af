/*
 * Presents an integer percentage as a horizontal scroll bar under a centred label reading the
 * title and value, such as "Title (70 %)". Two setters keep the value no greater than the bar's
 * maximum, and the value travels as plain text through setXmlData, getXmlData and
 * putTagAndIdValue. constructComponent styles the parts once, then on every call copies the stored
 * size and value into the bar. User changes return through adjustmentValueChanged, which stores
 * the released value and fires an update event.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventUpdated;
import com.solterix.erp.core.feed.client.util.UtilAll;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UIScrollBar extends UIComponent implements AdjustmentListener
{
  private int currentValue = 50;
  private int uiSize = 100;
  private JLabel jLabel;
  private JScrollBar jScrollBar;

  public UIScrollBar(Integer id, Integer targetId, EventController eventController)
  {
    super(id, targetId, eventController);
    setOpaque(false);
    jLabel = new JLabel(" "); 
             getJLabel().setOpaque(true);
    jScrollBar = new JScrollBar(SwingConstants.HORIZONTAL);
    setLayout(new BorderLayout());
    add(getJLabel(), BorderLayout.CENTER);
    add(getJScrollBar(), BorderLayout.SOUTH);
  }

  private void setCurrentValue(int currentValue)
  {
    this.currentValue = currentValue;
    // Raising the value past the size lifts the size too: with size 100, a value of 150 makes the
    // size 150, and the nested setUISize does not call back because 150 is not below 150.
    if(getCurrentValue() > getUISize()) setUISize(getCurrentValue());
  }

  private int getCurrentValue()
  {
    return currentValue;
  }
  
  protected JComponent getJComponent() { return this; }

  private JLabel getJLabel() { return jLabel; }
  
  private JScrollBar getJScrollBar()
  {
    return jScrollBar;
  }

  private String getScaleText(int scale)
  {
    return getTitle() + " (" + scale + " %)";
  }

  public void setUISize(int uiSize)
  {
    this.uiSize = uiSize;
    // Shrinking the size pulls the value down: with value 50, a size of 40 makes the value 40, and
    // the nested setCurrentValue does not call back because 40 is not above 40.
    if(getUISize() < getCurrentValue()) setCurrentValue(getUISize());
  }
  
  private int getUISize()
  {
    return uiSize;
  }

  public void setXmlData(String xmlData)
  {
    // Only stores the value; the bar and label show it after the next constructComponent.
    setCurrentValue(UtilAll.parseInt(xmlData));
  }
  
  public String getXmlData()
  {
    return "" + getCurrentValue();
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
  }
  
  public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent)
  {
    // The label follows the thumb even while it is dragged, but storing and the update event wait
    // until the drag ends with a new value, so one drag from 50 to 70 sends a single event.
    getJLabel().setText(getScaleText(adjustmentEvent.getValue())); 
    if(getJScrollBar().getValueIsAdjusting()) return;
    if(adjustmentEvent.getValue() == getCurrentValue()) return; 
    setCurrentValue(adjustmentEvent.getValue());
    forceActionEvent(new EventUpdated(this));
  }
  
  public void constructComponent()
  {
    if(!getConstructed())
    {
      updateUIComponent();
      border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
      setBorder(border);
      if(!getCSSDefault()) setBackground(getCSSBackground());
      getJLabel().setHorizontalAlignment(SwingConstants.CENTER);
      getJLabel().setText(getScaleText(getCurrentValue())); 
      getJLabel().setFont(getCSSFont());
      if(!getCSSDefault())
      {
        getJLabel().setBackground(getCSSBackground());
        getJLabel().setForeground(getCSSForeground());
      }
      getJScrollBar().setMaximum(getUISize());
      getJScrollBar().setMinimum(1);
      // With no visible extent the thumb can reach the maximum itself, so a value equal to uiSize
      // stays selectable.
      getJScrollBar().setVisibleAmount(0);
      getJScrollBar().setValue(getCurrentValue());
      // In paint mode the panel takes the mouse input and the bar stays disabled with no
      // adjustment listener, so dragging cannot change the value.
      if(getPaint())
      {
        addMouseListener(this);
        addMouseMotionListener(this);
        getJScrollBar().setEnabled(false);
      } else getJScrollBar().addAdjustmentListener(this);
    }
    // Runs on every call, including after construction, so a later size, value, disabled or hidden
    // flag still applies. The server's value is only shown, so no update is sent for it.
    getJScrollBar().removeAdjustmentListener(this);
    getJScrollBar().setMaximum(getUISize());
    getJScrollBar().setValue(getCurrentValue());
    getJLabel().setText(getScaleText(getCurrentValue()));
    if(!getPaint())
    {
      getJScrollBar().setEnabled(!getDisabled());
      // Because the listener was removed above, this keeps a single registration, so repeated
      // calls never make one change fire twice.
      getJScrollBar().addAdjustmentListener(this);
    }
    setEnabled(!getDisabled());
    setVisible(!getHide());
  }
  
  public void focusGained(FocusEvent focusEvent) { forceActionEvent(new EventFocusGained(this)); }
  
  public void focusLost(FocusEvent focusEvent) {}

  public void keyPressed(KeyEvent keyEvent) {}
  
  public void keyReleased(KeyEvent keyEvent) {}

  public void keyTyped(KeyEvent keyEvent) {}
  
  public Element putTagAndIdValue(Document document)
  {
    Element result = putTagAndId(document);
           result.appendChild(document.createTextNode("" + getCurrentValue()));
    return result;
  }
  
}
