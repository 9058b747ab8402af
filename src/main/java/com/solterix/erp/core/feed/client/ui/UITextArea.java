/*
 * Shows a component value in a JTextArea inside a scroll pane. xmlData holds the last accepted
 * value. When focus is lost, different text fires an EventUpdated, and the text reverts unless
 * setXmlData is called while that event is handled. In paint mode the area shows its title in
 * angle brackets and hands key presses to the paint-time handler. Colours switch between the
 * focused, editable and plain CSS settings.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventKeyPressed;
import com.solterix.erp.core.feed.client.event.EventUpdated;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UITextArea extends UIComponent {
  /* componentes */
  private JScrollPane jScrollPane;
  private JTextArea jTextArea;
  /* recursos */
  private boolean updateAcknowledged;
  /**
   * The last value set through setXmlData or accepted by checkUpdated, which compares it against
   * the displayed text.
   */
  private String xmlData;

  /* inicializadores */

  public UITextArea(Integer id, Integer targetId, EventController eventController) {
    super(id, targetId, eventController);
    setOpaque(false);
    jTextArea = new JTextArea();
    // Runs before the listeners are added, so xmlData is never null when checkUpdated reads it.
    setXmlData("");
    getJTextArea().addFocusListener(this);
    getJTextArea().addKeyListener(this);
    getJTextArea().addMouseListener(this);
    getJTextArea().setLineWrap(false);
    jScrollPane = new JScrollPane(getJTextArea());
    setLayout(new BorderLayout());
    add(getJScrollPane(), BorderLayout.CENTER);
  } // UITextArea

  /* getters & setters */

  private void setColors(boolean hasFocus) {
    // With CSS defaults in force, the colours are left untouched.
    if (!getCSSDefault()) {
      if (hasFocus) {
        getJTextArea().setBackground(getCSSFocusedBackground());
        getJTextArea().setForeground(getCSSFocusedForeground());
      } else {
        if (getEdit()) {
          getJTextArea().setBackground(getCSSEditableBackground());
          getJTextArea().setForeground(getCSSEditableForeground());
        } else {
          getJTextArea().setBackground(getCSSBackground());
          getJTextArea().setForeground(getCSSForeground());
  } } } } // setColors

  protected JComponent getJComponent() {
    return getJScrollPane();
  } // getJComponent()

  protected JScrollPane getJScrollPane() {
    return jScrollPane;
  } // getJScrollPane()

  protected JTextArea getJTextArea() {
    return jTextArea;
  } // getJTextArea()

  private void setUpdateAcknowledged(boolean updateAcknowledged) {
    this.updateAcknowledged = updateAcknowledged;
  } // setUpdateAcknowledged

  private boolean getUpdateAcknowledged() {
    return updateAcknowledged;
  } // getUpdateAcknowledged

  private void setUIData(String xmlData) {
    this.xmlData = xmlData;
    // The text and caret change only when the value differs. Setting the caret to 0 shows the
    // start of the text.
    if (!xmlData.equals(getValue())) {
      getJTextArea().setText(xmlData);
      getJTextArea().setCaretPosition(0);
    }
  } // setUIData

  public String getValue() {
    return getJTextArea().getText();    
  } // getValue

  public void setXmlData(String xmlData) {
    /* esquemas pictoricos. */
    if (getPaint() && null != getTitle()) {
      // In paint mode the value is replaced by the title, so a title "Name" is shown as "<Name>".
      xmlData = "<" + getTitle() + ">";
    }
    setUIData(xmlData);
    // Setting this flag during an EventUpdated tells checkUpdated to keep the value.
    setUpdateAcknowledged(true);
  } // setXmlData

  /* acciones */

  public void actionPerformed(ActionEvent event) { }

  public void constructComponent() {
    if (!getConstructed()) {
      updateUIComponent();
      /* borde representativo */
      border = BorderFactory.createLoweredBevelBorder();
      getJTextArea().setBorder(border);
      getJTextArea().setFont(getCSSFont());
      /* transferir eventos al objeto */
      getJScrollPane().getViewport().addMouseListener(this);
      // Mouse events on the viewport and scroll pane also reach this component's handlers.
      getJScrollPane().getViewport().setBackground(getCSSBackground());
      getJScrollPane().addMouseListener(this);
      /* Arreglo temporal para usarse solo al construir pestañas dentro de laminas pictoricas. */
      if (getPaint()) {
        getJTextArea().addMouseMotionListener(this);
        getJScrollPane().addMouseMotionListener(this);
      } else {
        // Sets editable to the opposite of getEdit, so the check below always triggers on the
        // first build outside paint mode and applies focus and colours.
        getJTextArea().setEditable(!getEdit());
    } }
    // On later calls this runs only when the edit flag has changed since the last one.
    if (getJTextArea().isEditable() != getEdit()) {
      getJTextArea().setEditable(getEdit());
      getJTextArea().setRequestFocusEnabled(getEdit());
      setColors(getJTextArea().hasFocus());
    }
    if (getPaint()) {
      // In paint mode the area can always request focus, whatever the edit flag says.
      getJTextArea().setRequestFocusEnabled(true);
    }
    getJTextArea().setEnabled(!getDisabled());
    getJTextArea().setVisible(!getHide());
    getJTextArea().validate();
  } // constructComponent

  /* listener foco */

  public void focusGained(FocusEvent event) {
    forceActionEvent(new EventFocusGained(this));
    setColors(true);
  } // focusGained

  public void focusLost(FocusEvent event) {
    checkUpdated();
    setColors(false);
  } // focusLost

  /* auxiliares */

  private void checkUpdated() {
    /* Comprobar valor consistente (no nulo) y con cambios. */
    if (!xmlData.equals(getValue())) {
      // Example: xmlData is "a" and the user types "ab". xmlData becomes "ab" and an EventUpdated
      // is fired. Unless a handler calls setXmlData, the text and xmlData return to "a".
      String oldXmlData = xmlData;

      setUIData(getValue());
      setUpdateAcknowledged(false);
      forceActionEvent(new EventUpdated(this));
      if (!getUpdateAcknowledged()) {
        setUIData(oldXmlData);
  } } } // checkUpdated

  public boolean isFocusTraversable() {
    boolean result;

    // The area takes part in focus traversal only in paint mode.
    result = getPaint();
    return result;
  } // isFocusTraversable

  /* listener teclas */

  public void keyPressed(KeyEvent event) {
    // The modifiers must match exactly, so any combination other than none or Ctrl alone is
    // ignored.
    switch (event.getModifiers()) {
      case 0:
        if (getPaint()) {
          keyPressedAtPaintTime(event);
        } else {
          switch (event.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
              // Only Escape is forwarded as an EventKeyPressed; other keys are ignored here.
              forceActionEvent(new EventKeyPressed(this, event));
              break;
        } }
        break;
      case KeyEvent.CTRL_MASK:
        if (event.getKeyCode() == KeyEvent.VK_F1) {
          // Asks the grandparent component to move focus on from this area's parent.
          getParentOfParentComponent().focusOnNextForm(getParentComponent());
          /* finalizo evento */
          event.consume();
        }
        else if (event.getKeyCode() == KeyEvent.VK_P) {
          printScreen(event);
        }
        break;
  } } // keyPressed

  public void keyReleased(KeyEvent keyEvent) { }

  public void keyTyped(KeyEvent keyEvent) { }

}
