package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.util.UtilImage;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/** 
*
* Label-Komponente, wahlweise mit Text, Bild oder Zeichenmodus
*
*/

public class UILabel extends UIComponent {

  /**
   * The panel is transparent, and this opaque child carries border, colours and text.
   */
  private JLabel jLabel;

  /** 
  *
  * erstellt ein Kopfobjekt fuer Labels.
  * @see JLabel
  *
  * @param id Objekt-ID innerhalb seiner Klasse.
  * @param targetId die Ziel-ID
  * @param eventController der Masterhandler, welcher Events verteilt
  *
  */
  
  public UILabel(Integer id,Integer targetId,EventController eventController) {

    super(id,targetId,eventController);
    setOpaque(false); 

    // Same setup as createJLabel, which rebuilds the child for setChanging.
    jLabel = new JLabel(" ");
    getJLabel().addFocusListener(this);
    getJLabel().addKeyListener(this);
    getJLabel().addMouseListener(this);
    getJLabel().setOpaque(true);

    // Objekt layouten und in panel einhaengen

    setLayout(new BorderLayout());
    add(getJLabel(),BorderLayout.CENTER);

  }

  /**
  *
  * baut ein komplett neues Label.
  *
  */ 

  private void createJLabel() {

    jLabel = new JLabel(" ");

    getJLabel().addFocusListener(this);
    getJLabel().addKeyListener(this);
    getJLabel().addMouseListener(this);

    getJLabel().setOpaque(true);

    setLayout(new BorderLayout());
    add(getJLabel(),BorderLayout.CENTER);

  }

  /**
  *
  * liefert das Kind des UIComponent zurueck
  *
  */

  protected JComponent getJComponent() {
    return getJLabel();
  }

  /**
  *
  * liefert das Kind des UILabel zurueck
  *
  */

  private JLabel getJLabel() {
    return jLabel;
  }

  /** 
  *
  * Funktion wird bei einem ActionEvent gerufen; hier ohne Funktion
  *
  */
  
  public void actionPerformed(ActionEvent actionEvent) {
  }

  /** 
  * konstruiert die Komponente
  *
  */

  public void constructComponent() {
  
    // The build runs once per construct cycle, while the enabled and visible state below is
    // refreshed on every call.
    if (!getConstructed()) { 

      updateUIComponent();

      // Rahmen

      border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    
      // Border style 1 keeps the label without the etched border.
      if (getCSSBorderStyle() != 1) getJLabel().setBorder(border);

      // Ausrichtung

      if (getTagNo() == AwiConstants.XmlLabelNo) {     // statisches Label
        // Only a LABEL puts the title into the label text. The title is the tooltip for every tag.
        getJLabel().setHorizontalAlignment(getAlign());
        getJLabel().setText(getTitle());
      }

      getJLabel().setToolTipText(getTitle());

      // Schriftart

      getJLabel().setFont(getCSSFont());

      if (getUrl() != null && getTagNo() != AwiConstants.XmlImgNo && !getPaint()) { // Symbol darstellen

        ImageIcon imageIcon = UtilImage.createImageIcon(getUrl());

        if (imageIcon != null) {
          Image image1 = imageIcon.getImage();
          // The picture is scaled 100 pixels wider than the component: 200x20 becomes 300x20. The
          // title sits on a transparent label on top of it.
          Image image2 = image1.getScaledInstance(getUIWidth() + 100,getUIHeight(),Image.SCALE_SMOOTH);
          imageIcon.setImage(image2);
          getJLabel().setIcon(imageIcon);
          getJLabel().setHorizontalAlignment(0);

          JLabel imgLabel = new JLabel();
          
          imgLabel.setSize(getWidth(), getHeight());
          imgLabel.setOpaque(false);

          if (getCSSBorderStyle() != 1) imgLabel.setBorder(border);
          
          imgLabel.setEnabled(!getDisabled());
          imgLabel.setVisible(!getHide());
          imgLabel.setText(getTitle());
          imgLabel.setFont(getCSSFont());
          imgLabel.setHorizontalAlignment(getAlign());
          imgLabel.setToolTipText(getTitle());
          imgLabel.setForeground(getCSSForeground());
          
          
          getJLabel().add(imgLabel,BorderLayout.CENTER);
          
        }

      }

      // Farben

      if (!getCSSDefault()) {
        // The background is skipped only where the overlaid picture branch above applies.
        if ((getUrl() == null || getTagNo() == AwiConstants.XmlImgNo) || (getPaint())) 
          
          getJLabel().setBackground(getCSSBackground());
        getJLabel().setForeground(getCSSForeground());
      }

      // Paint mode needs keys on the panel and mouse motion on the label.
      if (getPaint()) {
        // A rebuild adds it again, so the one added before is taken off first.
        removeKeyListener(this);
        addKeyListener(this);
        getJLabel().addMouseMotionListener(this);
      }
      
      if (getTagNo() == AwiConstants.XmlImgNo) {
        getJLabel().setHorizontalAlignment(0);
        getJLabel().setText("");
        
        ImageIcon imageIcon = null;
        if (getUrl() != null) imageIcon = UtilImage.createImageIcon(getUrl());
        if (imageIcon != null) {
          Image image1 = imageIcon.getImage();
          // An IMG shows only the picture, scaled exactly to the component size, with no text.
          Image image2 = image1.getScaledInstance(getUIWidth(), getUIHeight(), Image.SCALE_SMOOTH);
          imageIcon.setImage(image2);
          getJLabel().setIcon(imageIcon);
        }
        
      }
        
    }

    getJLabel().setEnabled(!getDisabled());
    getJLabel().setVisible(!getHide());

  }
  
  /**
  * 
  * vorbereiten des erneuten Construct-Prozesses:
  * das Label wird neu erzeugt und erneut konstruiert. 
  * 
  */
  
  public void setChanging() {
  
		// Only a constructed label is rebuilt. Clearing the flag lets constructComponent run its
		// full build again.
		if (getConstructed()){
			getJLabel().setVisible(false);
			getJLabel().setEnabled(false);
			remove(getJLabel());
			jLabel = null;		
			createJLabel();
			setConstructed(false);
			constructComponent();
		}
  }

  /**
  *
  * empfaengt ein FocusGained-Event und bearbeitet es
  *
  * @param focusEvent das Event
  *
  */

  public void focusGained(FocusEvent focusEvent) {
    forceActionEvent(new EventFocusGained(this));
  }
    
  /**
  *
  * wird vom System gerufen, wenn die Komponente den
  * Focus verliert; hier ohne Funktion
  *
  * @param focusEvent Systemattribute
  *
  */
  
  public void focusLost(FocusEvent focusEvent) {
  }

  /**
  *
  * liefert , ob die Komponente selektiert werden kann
  *
  * @return true im Zeichenmodus
  *
  */

  public boolean isFocusTraversable() {
    // Only paint mode takes keyboard focus.
    return getPaint();
  }

  /** 
  *
  * Funktion wird gerufen, wenn der Anwender ein
  * KeyPressed-Event uebergibt
  * (Strg+P druckt den Bildschirm)
  *
  * @param keyEvent die Eingabe
  *
  */
  
  public void keyPressed(KeyEvent keyEvent) {

    // In paint mode, unmodified keys go to the paint handler. Ctrl+P with Ctrl alone prints in
    // both modes.
    if (getPaint() && keyEvent.getModifiers() == 0) keyPressedAtPaintTime(keyEvent);
    else {
      if (keyEvent.getModifiers() == KeyEvent.CTRL_MASK &&
          keyEvent.getKeyCode()   == KeyEvent.VK_P) {
        printScreen(keyEvent);
      }
    }

  }
  
  /** 
  *
  * Funktion wird gerufen, wenn der Anwender ein
  * KeyReleased-Event uebergibt
  *
  * @param keyEvent die Eingabe
  *
  */
  
  public void keyReleased(KeyEvent keyEvent) {
  }

  /** 
  *
  * Funktion wird gerufen, wenn der Anwender ein
  * KeyTyped-Event uebergibt
  *
  * @param keyEvent die Eingabe
  *
  */
  
  public void keyTyped(KeyEvent keyEvent) {
  }

  /**
  *
  * empfaengt ein MousePressed-Event und bearbeitet es;
  * ein Rechtsklick kopiert den Labeltext in die Zwischenablage
  *
  * @param mouseEvent das EventObject der Maus
  *
  */
  
  public void mousePressed(MouseEvent mouseEvent) {

    if (getPaint()) grabFocus();
    else {
			// A single right click copies the label text, which is empty for an IMG.
			if (mouseEvent.getButton() == MouseEvent.BUTTON3 && mouseEvent.getClickCount() == 1) {
				StringSelection ss = new StringSelection(getJLabel().getText().toString());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,ss);
			}
    }

    // The base handling runs for every press, in both modes.
    super.mousePressed(mouseEvent);

  }

}
