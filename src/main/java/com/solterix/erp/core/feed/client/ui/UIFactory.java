package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.util.UtilImage;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
*
* erzeugt Symbole und JButtons fuer die UIComponents
*
*/

class UIFactory implements KeyListener {

  /**
   * Implements KeyListener so Enter on a focused button clicks it. Only one component at a time is
   * active, held in lastUIComponent.
   */
  private EventController eventController = null;

  private ImageIcon iconApplet;
  private ImageIcon iconBrowse;
  private ImageIcon iconCalendar;
  private ImageIcon iconDown1;
  private ImageIcon iconDown2;
  private ImageIcon iconExplorer;
  private ImageIcon iconHelp;
  private ImageIcon iconInfo;
  private ImageIcon iconStop;
  private ImageIcon iconText;
  private ImageIcon iconUp1;
  private ImageIcon iconUp2;

  private UIComponent lastUIComponent = null;

  /**
  *
  * erzeugt ein neues UIFactory-Objekt
  *
  * @param eventController der lokale eventController
  *
  */
  
  public UIFactory(EventController eventController) {
    super();
    this.eventController = eventController;

    // Icons are loaded once per factory and shared by every button it creates.
    iconApplet   = createIcon("applet.gif");
    iconBrowse   = createIcon("explorer2.gif");
    iconCalendar = createIcon("calendar.gif");
    iconDown1    = createIcon("down16.gif");
    iconDown2    = createIcon("down12.gif");
    iconExplorer = createIcon("explorer.gif");
    iconHelp     = createIcon("adifo4.gif");
    iconInfo     = createIcon("open.gif");
    iconStop     = createIcon("stop.gif");
    iconText     = createIcon("stack.gif");
    iconUp1      = createIcon("up16.gif");
    iconUp2      = createIcon("up12.gif");
  }

  /**
  *
  * liefert den Button mit dem angemeldeten ActionCommand
  *
  * @param uiComponent die UIComponent vom aktuellen ActiveWorkPane
  * @param actionCommand das zu suchende ActionCommand
  *
  */

  private JButton getButton(UIComponent uiComponent, String actionCommand) {

    JButton result = null;

    // If several buttons share the command, the last one wins; the result is null when none
    // matches.
    for (int i=0;i < uiComponent.getComponentCount();i++) {
      if (uiComponent.getComponent(i) instanceof JButton) {
        JButton jButton = (JButton) uiComponent.getComponent(i);
        if (jButton.getActionCommand().equals(actionCommand)) result = jButton;
      }
    }

    return result;

  }

  /**
  *
  * erzeugt einen entsprechenden Buttonobjekt
  * <br>und liefert Ihn zurueck
  *
  * @return der Button
  *
  */

  public JButton getBrowseButton() {
    return createNewButton(iconBrowse,"Browse","BROWSE");
  }

    /**
    *
    * liefert den zentralen EventController
    *
    * @return der eventController
    *
    */

    private EventController getEventController() {
      return eventController;
    }

  /**
  *
  * macht die Buttons der UIComponent sichtbar und aktiv;
  * <br>die Buttons der zuletzt aktiven UIComponent werden vorher versteckt
  *
  * @param uiComponent die UIComponent vom aktuellen ActiveWorkPane
  *
  */

  public void addButtons(UIComponent uiComponent) {

    // Hiding the previous component's buttons clears lastUIComponent, which the next block needs
    // in order to show the new ones. Calling this again for the already active component changes
    // nothing.
    if (lastUIComponent != null)
      if (lastUIComponent != uiComponent) removeButtons(lastUIComponent);

    if (lastUIComponent == null) {

      for (int i=0;i < uiComponent.getComponentCount();i++) {
        if (uiComponent.getComponent(i) instanceof JButton) {
          JButton jButton = (JButton) uiComponent.getComponent(i);
          jButton.setEnabled(true);
          jButton.setVisible(true);
        }
      }

      lastUIComponent = uiComponent;

    }

  }

  /**
  *
  * erzeugt einen entsprechenden Buttonobjekt
  * <br>und liefert Ihn zurueck
  *
  * @param uiComponent die UIComponent vom aktuellen ActiveWorkPane
  * @param icon das Symbol
  * @param caption der Tooltip-Text
  * @param actionCommand das Ausloesezeichen
  *
  * @return der Button
  *
  */

  private JButton createButton(UIComponent uiComponent,
                               ImageIcon   icon,
                               String      caption,
                               String      actionCommand) {

    JButton result = createNewButton(icon,caption,actionCommand);

    if (!uiComponent.getCSSDefault()) {
      result.setBackground(uiComponent.getCSSBackground());
      result.setForeground(uiComponent.getCSSForeground());
    }

    // Makes a square button whose edge equals the component height.
    result.setSize(uiComponent.getUIHeight(),uiComponent.getUIHeight());

    // Clicks and focus go to the component itself, not to this factory.
    result.addActionListener(uiComponent);     // als Empfaenger des Ausloesesignals
    result.addFocusListener(uiComponent);      // als Empfaenger des Focus
    result.addKeyListener(this);               // als Tastenbediener

    // New buttons stay hidden and disabled until addButtons activates their component.
    result.setEnabled(false);
    result.setVisible(false);

    return result;         
   
  }

  /**
  *
  * erzeugt ein Image-Icon
  *
  * @param imageFile Dateiname des Symbols
  *
  */ 

  private ImageIcon createIcon(String imageFile) {
    return UtilImage.createImageIcon(imageFile);
  }

  /**
  *
  * erzeugt einen entsprechenden Buttonobjekt
  * <br>und liefert Ihn zurueck<br>
  * <br>Funktion wird innerhalb der UIFactory benoetigt!
  *
  * @param icon das Symbol
  * @param caption der Tooltip-Text
  * @param actionCommand das Ausloesezeichen
  *
  * @return der Button
  *
  */

  private JButton createNewButton (ImageIcon icon,
                                   String    caption,
                                   String    actionCommand) {

    // Creates a plain button without colours, size or listeners. The public getXButton methods
    // hand these out, and callers attach their own handlers.
    JButton result = new JButton(icon);

    result.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    result.setMargin(new Insets(0,0,0,0));
    result.setToolTipText(caption);
    result.setActionCommand(actionCommand);

    return result;         
   
  }

  /**
  *
  * erzeugt einen entsprechenden Buttonobjekt
  * <br>und liefert Ihn zurueck
  *
  * @return der Button
  *
  */

  public JButton getExplorerButton() {
    // The explorer button carries the calendar icon, the same as in registerButtons.
    return createNewButton(iconCalendar,"Explorer","EXPLORER");
  }

   /**
  *
  * liefert das Applet-Bild, falls es vollstaendig geladen wurde
  *
  * @return das Bild oder null
  *
  */ 

  public Image getImageApplet() {
    Image result = null;
    // Returns null unless loading is COMPLETE, so also after a load error or abort.
    if (iconApplet.getImageLoadStatus() == MediaTracker.COMPLETE)
      result = iconApplet.getImage();
    return result;
  }

  /**
  *
  * erzeugt ein Image-Icon
  *
  * @param Url ist der Bilddateiname incl. des relativen Pfades
  *
  * @return das Image-Icon
  *
  */ 

  public ImageIcon getImage(String Url) {
    return createIcon(Url);
  }

  /**
  *
  * liefert das Sortier-Symbol (absteigend)
  *
  * @return das Image-Icon
  *
  */ 

  public ImageIcon getImageDown(int sortLevel) {
    ImageIcon result = iconDown2;
   if (sortLevel == 0) result = iconDown1;
    return result;
  }

  /**
  *
  * liefert das Hilfe-Symbol
  *
  * @return das Image-Icon
  *
  */ 

  public ImageIcon getImageHelp() {
    return iconHelp;
  }

  /**
  *
  * liefert das Stop-Symbol
  *
  * @return das Image-Icon
  *
  */ 

  public ImageIcon getImageStop() {
    return iconStop;
  }

  /**
  *
  * liefert das Sortier-Symbol (aufsteigend)
  *
  * @return das Image-Icon
  *
  */ 

  public ImageIcon getImageUp(int sortLevel) {
    ImageIcon result = iconUp2;
   if (sortLevel == 0) result = iconUp1;
    return result;
  }

    /**
    *
    * erzeugt einen entsprechenden Buttonobjekt
    * <br>und liefert Ihn zurueck
    *
    * @return der Button
    *
    */

    public JButton getInfoButton() {
      return createNewButton(iconInfo,"Info","INFO");
    }

  /**
  *
  * erzeugt einen entsprechenden Buttonobjekt
  * <br>und liefert Ihn zurueck
  *
  * @return der Button
  *
  */

  public JButton getTranslateButton() {
    return createNewButton(iconText,"Translate","TRANSLATE");
  }

  /** 
  *
  * Funktion wird gerufen, wenn der Anwender ein
  * KeyPressed-Event uebergibt; Enter loest den Button aus
  *
  */
  
  public void keyPressed(KeyEvent keyEvent) {

    // Reacts only to a plain Enter with no modifier. Consuming the event keeps the key from
    // further processing.
    if (keyEvent.getModifiers() == 0 &&
        keyEvent.getKeyCode()   == KeyEvent.VK_ENTER &&
        keyEvent.getComponent()  instanceof JButton) {
      ((JButton) keyEvent.getComponent()).doClick();
      keyEvent.consume();
    }

  }

  /** 
  *
  * Funktion wird gerufen, wenn der Anwender ein
  * KeyReleased-Event uebergibt
  *
  */
  
  public void keyReleased(KeyEvent keyEvent) {
  }

  /** 
  *
  * Funktion wird gerufen, wenn der Anwender ein
  * KeyTyped-Event uebergibt
  *
  */
  
  public void keyTyped(KeyEvent keyEvent) {
  }

  /**
  *
  * legt die benoetigten Buttons in der UIComponent an
  * <br>bzw. entfernt die nicht mehr benoetigten
  *
  * @param uiComponent die UIComponent vom aktuellen ActiveWorkPane
  *
  */

  public void registerButtons(UIComponent uiComponent) {

    // Browse

    JButton jButton = getButton(uiComponent,"BROWSE");

    // Each block adds its button only if missing and removes it once unwanted, so repeated calls
    // never duplicate buttons.
    if (uiComponent.getBrowseButton()) {
      if (jButton == null) {
        uiComponent.add(createButton(uiComponent,iconBrowse,"Browse","BROWSE"));
      }
    } else if (jButton != null) uiComponent.remove(jButton);

    // Explorer

    jButton = getButton(uiComponent,"EXPLORER");

    // Explorer, Info and Translate also need the screen-wide switch, and the screen component must
    // be a UIScreen. Browse depends on the component alone.
    if (uiComponent.getExplorerButton() && ((UIScreen) uiComponent.getScreenComponent()).getShowCalendarButton()) {
      if (jButton == null) {
        uiComponent.add(createButton(uiComponent,iconCalendar,"Explorer","EXPLORER"));
      }
    } else if (jButton != null) uiComponent.remove(jButton);

    // Info

    jButton = getButton(uiComponent,"INFO");

    if (uiComponent.getInfoButton() && ((UIScreen) uiComponent.getScreenComponent()).getShowInfoButton()) {
      if (jButton == null) {
        uiComponent.add(createButton(uiComponent,iconInfo,"Info","INFO"));
      }
    } else if (jButton != null) uiComponent.remove(jButton);

    // Translate

    jButton = getButton(uiComponent,"TRANSLATE");

    if (uiComponent.getTranslateButton() && ((UIScreen) uiComponent.getScreenComponent()).getShowTranslateButton()) {
      if (jButton == null) {
        uiComponent.add(createButton(uiComponent,iconText,"Translate","TRANSLATE"));
      }
    } else if (jButton != null) uiComponent.remove(jButton);

  }

  /**
  *
  * versteckt und deaktiviert die Buttons der UIComponent
  *
  * @param uiComponent die UIComponent vom aktuellen ActiveWorkPane
  *
  */

  public void removeButtons(UIComponent uiComponent) {

    // Does nothing when no component is active. Otherwise it hides the passed component's buttons
    // and clears the active component, whichever component was passed.
    if (lastUIComponent != null) {

      for (int i=0;i < uiComponent.getComponentCount();i++) {
        if (uiComponent.getComponent(i) instanceof JButton) {
          JButton jButton = (JButton) uiComponent.getComponent(i);
          jButton.setEnabled(false);
          jButton.setVisible(false);
        }
      }

      lastUIComponent = null;

    }

  }

}
