/*
 * Wraps a scrollable JTabbedPane whose tabs hold UIPanel instances. After construction, and after
 * each tab change, the selected panel takes its own disabled and hidden flags, and every other tab
 * is disabled and hidden. In paint mode, a tab can be dragged onto another to reorder it:
 * mousePressed records the origin, mouseDragged darkens the tab under the pointer, and
 * mouseReleased moves the panel and fires an EventSequence. putTagAndIdSequence writes that move
 * as XML. Outside paint mode, a press on a tab focuses its panel, and each selection change after
 * construction fires an EventFocusGained. Ctrl+F1 steps through the tabs and passes focus to the
 * parent after the last one.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventSequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UITabs extends UIComponent implements ChangeListener {
  /**
   * The index of the tab highlighted as the drop target, or -1 for none. After a move it holds the
   * destination index that putTagAndIdSequence reports.
   */
  private int indexColored;
  /**
   * The tab under the press that started a paint-mode drag, or -1 when the press missed every tab
   * or no drag is running.
   */
  private int indexPressed;
  /**
   * Holds the id of the panel moved by the last drag, not its tab index.
   */
  private int indexMoved;
  /**
   * initializeIndices does not reset this, so putTagAndIdFocus4 can still report the last pressed
   * tab after the drag ends.
   */
  private int lastIndexPressed = 0;
  /**
   * Remembered so that a selection made before construction is applied in constructComponent.
   */
  private int selectedIndex = 0;
  private JTabbedPane jTabs;

  /* constructor */

  public UITabs(Integer id, Integer targetId, EventController eventController) {
    super(id, targetId, eventController);
    setOpaque(false);
    this.jTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    // Registering this object routes the pane's events to the UIComponent listener methods
    // overridden below.
    getJTabs().addChangeListener(this);
    getJTabs().addFocusListener(this);
    getJTabs().addKeyListener(this);
    getJTabs().addMouseListener(this);
    setLayout(new BorderLayout());
    add(getJTabs(), BorderLayout.CENTER);
  } // UITabs

  /* getters & setters */

  private int getIndexColored() {
    return indexColored;
  } // getIndexColored

  private boolean isIndexColored() {
    boolean result = false;

    if (getIndexColored() >= 0) {
      result = true;
    }
    return result;
  } // isIndexColored

  private int getIndexPressed() {
    return indexPressed;
  } // getIndexPressed

  private boolean isIndexPressed() {
    boolean result = false;

    if (getIndexPressed() >= 0) {
      result = true;
    }
    return result;
  } // isIndexPressed

  protected JComponent getJComponent() {
    return getJTabs();
  } // getJComponent()

  private JTabbedPane getJTabs() {
    return jTabs;
  } // getJTabs

  public void setCloseDisabled(boolean closeDisabled) {
    // Only a screen or panel parent receives the flag; with any other parent the call does
    // nothing.
    if ((getParentComponent() instanceof UIScreen) || (getParentComponent() instanceof UIPanel)) {
      getParentComponent().setCloseDisabled(closeDisabled);
  } } // setCloseDisabled

  public void setSelectedIndex(Component component) {
    // indexOfComponent gives -1 for a component that is not a tab. The value is stored and applied
    // to the pane only once it is constructed.
    selectedIndex = getJTabs().indexOfComponent(component);
    if (getConstructed()) {
      getJTabs().setSelectedIndex(selectedIndex);
  } } // setSelectedIndex

  /* auxiliares */

  private int convertPos2Tab(MouseEvent event) {
    int index = -1;
    int tabs = getJTabs().getTabCount();
    int x = event.getX();
    int y = event.getY();

    /* coordenadas correctas. */
    for (int i = 0; index < 0 && i < tabs; i++) {
      // Stops at the first tab whose bounds contain the point. A point over none of the tabs, such
      // as empty header space, gives -1.
      if (getJTabs().getBoundsAt(i).contains(x, y)) {
        index = i;
    } }
    return index;
  } // convertPos2Tab

  private void enableSubComponent() {
    UIPanel component = (UIPanel)getJTabs().getComponentAt(getJTabs().getSelectedIndex());
    // Restores the selected panel's own flags, because constructSubComponent disables and hides
    // every tab that is not selected.
    component.setEnabled(!component.getDisabled());
    component.setVisible(!component.getHide());
  } // enableSubComponent

  private void initializeIndices() {
    // A value of -1 in both fields means no drag is in progress.
    indexColored = -1;
    indexPressed = -1;
  } // initializeIndices
  
/* overrides */

  public void actionPerformed(ActionEvent event) { }

  public void applyDefaultFocus() {
    /* El foco llama al componente activo (SELECCIONADO) */
    ((UIComponent)getJTabs().getSelectedComponent()).applyDefaultFocus();
  } // applyDefaultFocus

  public void constructComponent() {
    if (!getConstructed()) {
      // Border, font, colours and the motion listener are set up on the first call only. Every
      // call re-hides unselected tabs and reapplies the enabled and visible state.
      updateUIComponent();
      /* bordes (constructor) */
      if (getCSSBorderStyle2() == 1) {
        border = BorderFactory.createEmptyBorder();
      } else if (getCSSBorderStyle2() == 2) {
        border = BorderFactory.createLineBorder(getCSSBorderColor(), getCSSBorderWidth());
      } else {
        border = null;
      }
      getJTabs().setFont(getCSSFont());
      /* Se pueden aplicar colores especiales (ejemplo los componentes UITabFolder). */
      if (!getCSSDefault()) {
        /* Aplica bordes UITabFolder. */
        if (null != border) {
          getJTabs().setBorder(border);
        }
        getJTabs().setBackground(getCSSBackground());
        getJTabs().setForeground(getCSSForeground());
      }
      /* Arreglo temporal para usarse solo al construir pestañas dentro de laminas pictoricas. */
      if (getPaint()) {
        // mouseDragged only sees drags when this listener is added, which happens in paint mode
        // only.
        getJTabs().addMouseMotionListener(this);
      }
      getJTabs().updateUI();
      // Applies a selection that setSelectedIndex stored before construction.
      getJTabs().setSelectedIndex(selectedIndex);
    }
    constructSubComponent();
    applyDefaultButton();
    getJTabs().setEnabled(!getDisabled());
    getJTabs().setVisible(!getHide());
    getJTabs().validate();
  } // constructComponent

  private void constructSubComponent() {
    int index;

    for (index = 0; index < getJTabs().getTabCount(); index++) {
      if (index != getJTabs().getSelectedIndex()) {
        /* Las pestañas no seleccionadas se deshabilitan y ocultan. */
        ((UIPanel)getJTabs().getComponentAt(index)).setEnabled(false);
        ((UIPanel)getJTabs().getComponentAt(index)).setVisible(false); 
  } } } // constructSubComponent

  public void focusGained(FocusEvent event) { }

  public void focusLost(FocusEvent event) { }

  protected void focusOnNextForm(UIComponent currentUIComponent) {
    int oldIndex;
    int newIndex;
    
    // With 3 tabs and tab 2 selected, newIndex 3 wraps to 0. Tab 0 is selected and focus passes to
    // the parent. Otherwise focus goes to the newly selected panel.
    oldIndex=getJTabs().getSelectedIndex();
    newIndex=oldIndex+1;
    if (newIndex >= getJTabs().getTabCount()) {
      newIndex = 0;
    }
    getJTabs().setSelectedIndex(newIndex);
    // The new tab is enabled first, and then constructSubComponent disables and hides all the
    // others.
    enableSubComponent();
    constructSubComponent();        
    if (newIndex == 0) {
      /* Se llama asi mismo para no conflictuar los tabs internos. */
      getParentComponent().focusOnNextForm(this);  
    } else {
      /* El foco llama al componente activo (SELECCIONADO). */
      ((UIComponent)getJTabs().getSelectedComponent()).applyDefaultFocus();
  } } // focusOnNextForm

  /* listener teclas */

  public void keyPressed(KeyEvent event) {
    // The modifiers must match exactly, so Ctrl+Shift+F1 does not count as Ctrl+F1.
    if (0 == event.getModifiers()) {
      if (getPaint()) {
        keyPressedAtPaintTime(event);
      } else {
        /* Evento: presion tecla */
        switch (event.getKeyCode()) {
          /* Accion: Boton seleccionado */
          case KeyEvent.VK_ENTER:
            if (!getPaint()) {
              triggerDefaultButton();
              event.consume();
          } break;
    } } } else if (KeyEvent.CTRL_MASK == event.getModifiers()) {
      switch (event.getKeyCode()) {
        case KeyEvent.VK_F1:
          // Asks the parent to move focus past this whole tab pane.
          getParentComponent().focusOnNextForm(this);
          event.consume();
          break;
        case KeyEvent.VK_P:
          // Ctrl+P is not consumed here.
          printScreen(event);
  } } } // keyPressed

  public void keyReleased(KeyEvent event) { }

  public void keyTyped(KeyEvent event) { }

  /* listener arrastre */

  public void mouseDragged(MouseEvent event) {
    // A drag is tracked only when its press landed on a tab.
    if (getPaint() && isIndexPressed()) {
      int indexReleased = convertPos2Tab(event);

      /* Si el tab se regreso remover borde. */
      if (isIndexColored() && getIndexColored() != indexReleased) {
        if (!getCSSDefault()) {
          // The pointer has left the highlighted tab, so that tab's normal background is restored.
          getJTabs().setBackgroundAt(getIndexColored(), getCSSBackground());
        }
        indexColored = -1;
      }
      /* Si tab origen es esperado remover borde. */
      if (getIndexPressed() == indexReleased) {
        /* Sin dibujo. */
        indexReleased = -1;
      }
      /* Si tab es nuevo transferir borde. */
      if (getIndexColored() != indexReleased) {
        if (!getCSSDefault()) {
          getJTabs().setBackgroundAt(indexReleased, getCSSBackground().darker());
        }
        indexColored = indexReleased;
      }
    } else {
      // Outside paint mode, or with no tracked press, the inherited handling applies.
      super.mouseDragged(event);
  } } // mouseDragged

  /* listener raton */

  public void mousePressed(MouseEvent event) {
    if (getPaint()) {
      /* arrastre indices */
      initializeIndices();
      // A press that misses every tab stores -1, and that turns off drag tracking.
      indexPressed = convertPos2Tab(event);
      lastIndexPressed = indexPressed;
    } else {
      /* Buscar el panel que esta en el tab seleccionado y seteo el foco. */
      int index;
      index = convertPos2Tab(event);
      // A press on a tab header focuses that tab's panel; a press elsewhere does nothing here.
      if (index >= 0) {
        ((UIPanel)getJTabs().getComponentAt(index)).applyDefaultFocus();
    } }
    super.mousePressed(event);
  } // mousePressed

  public void mouseReleased(MouseEvent event) {
    if (getPaint() && isIndexPressed()) {
      if (isIndexColored() && !getCSSDefault()) {
        // Clears the highlight before any move is made.
        getJTabs().setBackgroundAt(getIndexColored(), getCSSBackground());
      }
      int indexReleased = convertPos2Tab(event); 
      /* Si tab origen es esperado remover borde. */
      if (getIndexPressed() == indexReleased) {
        /* Sin dibujo. */
        indexReleased = -1;
      }
      /* Si tab nuevo es destino remover borde y actualizar. */
      if (indexReleased >= 0) {
        indexColored = indexReleased;
        // The id is read before the remove call, which shifts the tab indices.
        indexMoved = ((UIPanel)getJTabs().getComponentAt(getIndexPressed())).getId();
        /* No cambiar pestaña (UIComponent) sino indices de pestañas. */
        UIPanel selectedPanel = (UIPanel)getJTabs().getComponentAt(getIndexPressed());
        // With tabs A B C D, dragging tab 0 onto tab 2 removes A, giving B C D, and inserts A at
        // 2, giving B C A D. The title serves as both the tab label and its tooltip.
        getJTabs().remove(selectedPanel);
        getJTabs().insertTab(selectedPanel.getTitle(), null, selectedPanel, selectedPanel.getTitle(), indexReleased);
        getJTabs().setSelectedIndex(indexReleased);
        enableSubComponent();
        /* Transferir secuencia. */
        validate();
        // putTagAndIdSequence reports this move only until initializeIndices below resets
        // indexColored to -1.
        forceActionEvent(new EventSequence(this));
      }
      initializeIndices();
    }
    super.mouseReleased(event);
  } // mouseReleased

  /* redefinidos */

  public Element putTagAndIdFocus4(Document document) {
    Element element;

    element = putTagAndId(document);
    // A press on no tab leaves -1, and no POSITION is sent.
    if (lastIndexPressed >= 0 && getJTabs().getComponentAt(lastIndexPressed) instanceof UIPanel) {
      Integer id = ((UIPanel)getJTabs().getComponentAt(lastIndexPressed)).getId();
      element.setAttribute("POSITION", id + "");
    }
    return element;
  } // putTagAndIdFocus4

  public Element putTagAndIdSequence(Document document) {
    Element tab = document.createElement("TAB");
    tab.setAttribute("ID", indexMoved + "");
    // SEQUENCE is 1-based, so destination index 2 is written as 3.
    tab.setAttribute("SEQUENCE", (getIndexColored() + 1) + "");
    return tab;
  } // putTagAndIdSequence

  /* listener seleccion */

  public void stateChanged(ChangeEvent e) {
    // Selection changes before construction, or with no tab selected, fire no event.
    if (getConstructed()) {
      if (null != getJTabs().getSelectedComponent()) {
        forceActionEvent(new EventFocusGained((UIComponent)getJTabs().getSelectedComponent()));
  } } } // stateChanged

  /* procedimiento con ruptura de modelo */

  protected void updateUIComponent() {
    super.updateUIComponent();
    // In paint mode, each tab panel is resized after the base update.
    if (getPaint()) {
      Integer index;

      for (index = 0; index < getJTabs().getTabCount(); index++) {
        ((UIPanel)getJTabs().getComponentAt(index)).resizeUI();
  } } } // updateUIComponent

}
