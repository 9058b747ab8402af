/*
 * Wraps a Swing button, round by default, that reports clicks, focus and keys to the event
 * controller as events posted on the AWT event queue. While a server round trip is in progress,
 * clicks are re-queued until it ends, and the hand cursor is withheld. constructComponent swaps in
 * a plain JButton when a CSS default style is set, then applies title, font, colors and focus. A
 * click on a button inside a hidden container is passed to the visible button that occupies the
 * same spot further up.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventKeyPressed;
import com.solterix.erp.core.feed.client.event.EventSelect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class
UIButton extends
UIComponent
{
  // __________________________________________ Attributes

  private boolean      doubleClick     = false;     // Double click in progress
  /**
   * True while the hand cursor is not shown; it starts true, so the first mouse entry outside a
   * round trip sets the cursor.
   */
  private boolean      invalid         = true;      // Flag: cursor not disturb

  protected int        align       = SwingConstants.CENTER;
  private   int        mousePressedPosX;
  private   int        mousePressedPosY;

  private JButton      jButton;

  // __________________________________________ Methods

  public
  UIButton(Integer idValue,
           Integer targetIdValue,
           EventController eventController)
  {
    // Swing keeps the button's own listeners, so the button's action, focus, key and mouse events
    // all arrive at this wrapper.
    super(idValue, targetIdValue, eventController);
    setOpaque(false);

    // Create round button, it may be replaced by constructComponent

    jButton = new UIRoundButton(this);

    // Add listeners

    getJButton().addActionListener(this);
    getJButton().addFocusListener(this);
    getJButton().addKeyListener(this);
    getJButton().addMouseListener(this);

    setLayout(new BorderLayout());
    add(getJButton(),BorderLayout.CENTER);
    updateUIComponent();
  }

  private void setDoubleClick(boolean myFlag)
  {
    doubleClick = myFlag;
  }

  private boolean getDoubleClick()
  {
    return doubleClick;
  }

  private void setInvalid(boolean myFlag)
  {
    invalid = myFlag;
  }

  private boolean getInvalid()
  {
    return invalid;
  }

  private void checkInvalid()
  {
    // During a round trip the cursor is cleared once, otherwise the hand cursor is set once, and
    // the flag keeps repeated mouse entries from resetting it.
    if ( getEventController().getRoundTrip() == true )
    {
      if (getInvalid() == false)
      {
        getJButton().setCursor( null );
        setInvalid(true);
      }
    }
    else if (getInvalid() == true)
    {
      getJButton().setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
      setInvalid(false);
    }
  }

  public JButton
  getJButton()
  {
    return jButton;
  }

  protected JComponent
  getJComponent()
  {
    return getJButton();
  }

  public boolean
  setMnemonic( String mnemonicValue )
  {
    boolean Rtc = true;
    // The value is upper-cased before parsing, so "s" yields the keystroke for VK_S. An unparsable
    // string gives a null keystroke, whose getKeyCode throws, and false is returned; a null value
    // throws before the try.
    mnemonicValue = mnemonicValue.toUpperCase();

    try
    {
      KeyStroke ks = KeyStroke.getKeyStroke(mnemonicValue);
      getJButton().setMnemonic(ks.getKeyCode());
    }
    catch(Exception E)
    {
      Rtc = false;
    }

    return Rtc;
  }

  public void
  actionPerformed(ActionEvent E)
  {
    // Set by the second press of a double click and cleared on release, so that press's action is
    // dropped.
    if (getDoubleClick() == false)
    {
      UIButton visibleUIButton = findVisibleButton();

      if (visibleUIButton == null) // No visible button found
      {
        doActionPerformed();
      }
      else
      {
        // The visible button gets focus and its third component is released before it acts, as if
        // it had been clicked itself.
        forceActionEvent(new EventFocusGained(visibleUIButton,false));
        UIComponent uiComponent = visibleUIButton.getThirdUIComponent();
        getEventController().releasePanelComponent(uiComponent.getId());
        getEventController().
        setDefaultFocusIfNoFocus(uiComponent.getParentComponent());
        visibleUIButton.doActionPerformed();
      }
    }
  }

  public void
  setAlign(String strValue)
  {
    // Unknown strings leave the current alignment unchanged.
    if (strValue.equalsIgnoreCase( "center" ))
    {
      align = SwingConstants.CENTER;
    }
    else if (strValue.equalsIgnoreCase( "left" ))
    {
      align = SwingConstants.LEFT;
    }
    else if (strValue.equalsIgnoreCase( "right" ))
    {
      align = SwingConstants.RIGHT;
    }
  }

  protected int
  getAlign()
  {
    return align;
  }

  public void
  constructComponent()
  {
    // Define the files for the button images
    if ( getConstructed() == false )
    {
      // With any CSS default style the round button is hidden and disabled, and a plain JButton
      // replaces it, so all four listeners must be added again.
      if ( (getCSSDefault() == true) ||
           (getCSSJavaDefault() == true) ||
           (getCSSXPDefault() == true) )
      {
        getJButton().setEnabled( false );
        getJButton().setVisible( false );
        jButton = new JButton();
        getJButton().addActionListener(this);
        getJButton().addFocusListener(this);
        getJButton().addKeyListener(this);
        getJButton().addMouseListener(this);
        if ( getUrl() != null && getUrl().length() > 0)
        {
          getJButton().setIcon(getUIFactory().getImage(getUrl()));
        }
        setLayout(new BorderLayout());
        add(getJButton(),BorderLayout.CENTER);
      }
      else if ( (getUrl() != null) && (getUrl().length() > 0) )
      {
        getJButton().setIcon(getUIFactory().getImage(getUrl()));
      }
      getJButton().setRolloverEnabled(true);
      getJButton().setText(getTitle());
      getJButton().setToolTipText(getTitle());
      getJButton().setFont(getCSSFont());
      // An underlined font also forces left alignment, whatever setAlign chose.
      if ( getCSSFontUnderline() == true )
      {
        Font theFont = getJButton().getFont();
        Map attributes = theFont.getAttributes();
        attributes.put(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON);
        getJButton().setFont(theFont.deriveFont(attributes));
        getJButton().setHorizontalAlignment(SwingConstants.LEFT);
      }
      else
      {
        getJButton().setHorizontalAlignment(getAlign());
      }
      // The round button and the Java default style take both CSS colors, and the Java default
      // drops its border for border style 1; the XP style sets only the foreground.
      if ( getJButton() instanceof UIRoundButton )
      {
        getJButton().setBackground(getCSSBackground());
        getJButton().setForeground(getCSSForeground());
      }
      else if ( getCSSJavaDefault() == true )
      {
        getJButton().setBackground(getCSSBackground());
        getJButton().setForeground(getCSSForeground());
        if ( getCSSBorderStyle() == 1 )
        {
          border = BorderFactory.createEmptyBorder();
          getJButton().setBorder(border);
        }
      }
      else if ( getCSSXPDefault() == true )
      {
        getJButton().setForeground(getCSSForeground());
      }
      if ( getPaint() == true ) getJButton().addMouseMotionListener(this);

      // Register this button as Mnemonic

      getEventController().addUIButton2StackMnemonic(this);

      // Only a focused, non-paint button directly inside a UIPanel becomes that panel's default
      // button.
      if ( (getFocus() == true) && (getPaint() == false) &&
           (getParentComponent() instanceof UIPanel) )
      {
        getParentComponent().setDefaultButton(this);
        if ( jButton instanceof UIRoundButton )
        {
          ((UIRoundButton)getJButton()).setFocus(true);
        }
      }
    }
    // Runs on every call, so disabled and hidden changes apply after the first construction too.
    getJButton().setEnabled( (getDisabled() == true) ? false : true );
    getJButton().setVisible( (getHide()     == true) ? false : true );
    validate();
  }

  private void
  doActionPerformed()
  {
    // During a round trip the method re-posts itself, so the click waits on the event queue until
    // the trip ends.
    if ( getEventController().getRoundTrip() == true )
    {
      Runnable runnable =
        new Runnable()
        {
          public void run()
          {
            doActionPerformed();
          }
        };
      EventQueue.invokeLater(runnable);
    }
    else
    {
      // Reset the cursor before starting the round trip

      getJButton().setCursor( null );
      setInvalid(true);

      final EventSelect eventSelect = new EventSelect(this);

      Runnable runnable =
        new Runnable()
        {
          public void run()
          {
            forceActionEvent(eventSelect);
          }
        };
      EventQueue.invokeLater(runnable);
    }
  }

  private UIButton
  findVisibleButton()
  {
    // Starts at the press point and adds each component's left and top while walking up, so at a
    // hidden component the point is in its parent's coordinates. Only the first hidden ancestor is
    // probed: the search then stops, and null is returned if nothing matches.
    int c_x = this.mousePressedPosX;
    int c_y = this.mousePressedPosY;
    Component visibleButton = null;
    UIComponent myUIComponent = this;

    while ((myUIComponent != null)) {
      c_x += myUIComponent.getLeft();
      c_y += myUIComponent.getTop();
      if (myUIComponent.isVisible() == false) {
        visibleButton = null;
        myUIComponent = myUIComponent.getParentComponent();
        if (myUIComponent != null)

          visibleButton = myUIComponent.findComponentAt(c_x, c_y);

        // A hit on the inner round button is mapped to the UIButton that holds it.
        if ((visibleButton != null) && (visibleButton instanceof UIRoundButton))

          visibleButton = visibleButton.getParent();

        if ((visibleButton != null) && (visibleButton instanceof UIButton))

          return (UIButton)visibleButton;

        myUIComponent = null;
      }
      else {
        myUIComponent = myUIComponent.getParentComponent();
      }
    }

    return null;
  }

  public void
  focusGained(FocusEvent focusEvent)
  {
    forceActionEvent(new EventFocusGained(this, false));
  }

  public void
  focusLost(FocusEvent focusEvent)
  {
  }

  /**
   * Keyboard focus traversal is enabled only in paint mode.
   */
  public boolean
  isFocusTraversable()
  {
    return getPaint();
  }

  public void
  keyPressed(KeyEvent keyEvent)
  {
    // Plain keys count only while the inner button has focus; with exactly Ctrl held, F1 moves to
    // the next form and P prints the screen.
    if ( (keyEvent.getModifiers() == 0) && (getJButton().hasFocus() == true) )
    {
      if ( getPaint() == true )
      {
        keyPressedAtPaintTime(keyEvent);
      }
      else
      {
        switch (keyEvent.getKeyCode())
        {
          case KeyEvent.VK_ENTER:
          {
            // Skipped when this button is the root pane's default button, since the root pane then
            // handles Enter itself.
            if ( getRootPane().getDefaultButton() != getJButton() )
            {
              doActionPerformed( );
              keyEvent.consume();
            }
            break;
          }
          case KeyEvent.VK_ESCAPE:
          {
            // During a round trip Escape only sets the interrupt flag; otherwise it is forwarded
            // as a key event.
            if ( getEventController().getRoundTrip() == true )
            {
              getEventController().setInterrupt(true);
            }
            else
            {
              EventKeyPressed obj = new EventKeyPressed(this,keyEvent);
              forceActionEvent(obj);
            }
          }
        }
      }
    }
    else if (keyEvent.getModifiers() == KeyEvent.CTRL_MASK)
    {
      if (keyEvent.getKeyCode() == KeyEvent.VK_F1)
      {
        getParentComponent().focusOnNextForm(this);
        keyEvent.consume();
      }
      else if (keyEvent.getKeyCode() == KeyEvent.VK_P)
      {
        printScreen(keyEvent);
      }
    }
  }

  public void
  keyReleased(KeyEvent keyEvent)
  {
  }

  public void
  keyTyped(KeyEvent keyEvent)
  {
  }

  public void
  mouseEntered(MouseEvent mouseEvent)
  {
    // In paint mode the cursor is left alone.
    if ( getPaint() == false )
    {
      checkInvalid();
    }
  }

  public void
  mousePressed(MouseEvent E)
  {
    // Stored for findVisibleButton, which turns them into the parent's coordinates.
    this.mousePressedPosX = E.getX();
    this.mousePressedPosY = E.getY();

    if (E.getClickCount() == 2) setDoubleClick(true);

    super.mousePressed(E);
  }

  public void
  mouseReleased(MouseEvent E)
  {
    setDoubleClick(false);
    super.mouseReleased(E);
  }
}
