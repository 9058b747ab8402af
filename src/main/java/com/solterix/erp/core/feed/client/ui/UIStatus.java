/*
 * Shows a one-line status bar: a spinner character from the four-character statusString, followed
 * by an optional message. The constructor places it along the bottom of the UIScreen's active
 * area, sizes it from the screen's insets, and copies the screen's font and colours. Each
 * actionPerformed call advances the spinner. The Timer is created with a ten-second delay but is
 * stopped again before the constructor returns.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

class UIStatus extends JPanel implements ActionListener
{
  private Border border;
  private int statusPosition = 0;
  private int top = 0;
  private int uiHeight = 0;
  private int uiHeightExtra = 0;
  private int uiWidth = 0;
  private JLabel jLabel;
  private String message = null;
  private final static String statusString = "-\\|/";
  private Timer timer;
  private UIScreen uiScreen;
  
  public UIStatus(UIScreen uiScreen)
  { 
    this.uiScreen = uiScreen;
    setOpaque(false);
    jLabel = new JLabel(" ");
             getJLabel().setOpaque(true);
    setLayout(new BorderLayout());
    add(getJLabel(), BorderLayout.CENTER);
    timer = new Timer(10 * 1000, this);
    getTimer().start();
    getTimer().stop();
    // adjust along bottom of active area
    top = getUIScreen().getUIHeight() - 2 * getUIScreen().getUIInsets().top - getUIScreen().getUIInsets().bottom;
    uiWidth = getUIScreen().getUIWidth() - getUIScreen().getUIInsets().left - getUIScreen().getUIInsets().right;
    uiHeight = getUIScreen().getUIInsets().top;
    // With no top inset, a fixed 30-pixel height is used, and the same 30 is kept in
    // uiHeightExtra, which getUIHeightExtra reports.
    if(uiHeight == 0) { uiHeightExtra = 30; uiHeight = 30; }
    setBounds(0, top, uiWidth, uiHeight);
    getJLabel().setSize(uiWidth, uiHeight);
    border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    getJLabel().setBorder(border);
    getJLabel().setFont(getUIScreen().getCSSFont());
    if(!getUIScreen().getCSSDefault())
    {
      getJLabel().setBackground(getUIScreen().getCSSBackground());
      getJLabel().setForeground(getUIScreen().getCSSForeground());
    }
    getJLabel().setEnabled(true);
    getJLabel().setVisible(true);
    setEnabled(true);
    setVisible(true);
  }

  public void destruct()
  {
    getJLabel().setVisible(false);
    getJLabel().setEnabled(false);
    // After this the label is gone, so setMessage and actionPerformed must not be called, since
    // both write to it.
    jLabel = null;
  }
  
  public void setCursor(boolean activate) {}

  private JLabel getJLabel() { return jLabel; }
  
  public void setMessage(String message)
  {
    this.message = message;
    setStatus();
  }
  
  private String getMessage()
  {
    return message;
  }
  
  private void setStatus()
  {
    // For example, position 2 with message "Saving" gives " | Saving"; with no message only the
    // spinner character shows.
    if(getMessage() == null)
    getJLabel().setText(" " + statusString.charAt(getStatusPosition()));
    else getJLabel().setText(" " + statusString.charAt(getStatusPosition()) + " " + getMessage());
  }
  
  private void setStatusPosition()
  {
    statusPosition++;
    // Wraps after the last character, so the position cycles 0, 1, 2, 3, 0.
    if(statusPosition >= statusString.length()) statusPosition = 0;
    setStatus();
  }
  
  private int getStatusPosition()
  {
    return statusPosition;
  }
  
  private Timer getTimer()
  {
    return timer;
  }

  private UIScreen getUIScreen()
  {
    return uiScreen;
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    setStatusPosition();
  }
  
  public int getUIHeightExtra() { return uiHeightExtra; }
  
  public void addMenu(UIComponent uiComponent)
  {
    add(uiComponent, BorderLayout.WEST);
  }
  
  public boolean isFocusTraversable() { return false; }
  
}
