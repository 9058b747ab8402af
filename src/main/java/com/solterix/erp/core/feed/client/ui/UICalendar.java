/*
 * Shows a date chooser dialog for a component or a table column and writes the chosen date back to
 * it. A single shared instance holds the target, the dialog and the working calendar, so only one
 * chooser is active at a time, and a new createChooser call replaces the previous target. A date
 * is accepted when it is picked while already the working date; closing the window discards the
 * choice.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import kiwi.ui.DateChooser;

class UICalendar
implements ActionListener, WindowListener
{
  // ________________________________________________________ Attributes

  private DateChooser      dateChooser      = null;
  private GregorianCalendar inputCalendar    = new GregorianCalendar();
  private JDialog          jDialog          = null;

  /**
   * The only instance; the static getters all read its fields.
   */
  private static final UICalendar uiCalendar       = new UICalendar();

  private UIComponent      uiComponent      = null;
  private UITableColumn    uiTableColumn    = null;
  // ________________________________________________________ Methods

  private
  UICalendar()
  {
  }

  private static DateChooser
  getDateChooser()
  {
    return getUICalendar().dateChooser;
  }

  private static Calendar
  getInputCalendar()
  {
    return getUICalendar().inputCalendar;
  }

  private static JDialog
  getJDialog()
  {
    return getUICalendar().jDialog;
  }

  private static UICalendar
  getUICalendar()
  {
    return uiCalendar;
  }

  private static UIComponent
  getUIComponent()
  {
    return getUICalendar().uiComponent;
  }

  private static UITableColumn
  getUITableColumn()
  {
    return getUICalendar().uiTableColumn;
  }

  public void
  actionPerformed(ActionEvent E)
  {
    Calendar outputCalendar = getDateChooser().getSelectedDate();
    // Accepts only a pick that equals the working date: with 3 offered, picking 5 just moves the
    // working date to 5, and picking 5 again closes the dialog and delivers 5.
    if ( getInputCalendar().equals(outputCalendar) )
    {
      closeChooser();

      // A null column means the component variant opened the chooser, so the date goes to the
      // component itself.
      if (getUITableColumn() == null)
      {
        getUIComponent().setCalendarData(getInputCalendar().getTime());
      }
      else
      {
        getUITableColumn().setCalendarData(getInputCalendar().getTime());
      }
    }
    getInputCalendar().setTime(outputCalendar.getTime());
  }

  private void
  closeChooser()
  {
    // The listener is removed before disposing, so a later chooser does not also notify this
    // instance.
    getDateChooser().removeActionListener(this);
    getJDialog().dispose();
    getDateChooser().removeAll();
    getJDialog().removeAll();
  }

  public static void
  createChooser(UITableColumn theUITableColumn,Date offeredValue)
  {
    // The table is the target, and the table's left plus the column's left, with the table's top,
    // in the parent's coordinates, place the dialog.
    getUICalendar().uiComponent = theUITableColumn.getUITable();
    getUICalendar().uiTableColumn = theUITableColumn;
    UIComponent theUIComponent = getUIComponent().getParentComponent();
    // A date of the epoch counts as unset, and today is offered instead.
    if (offeredValue.compareTo(new Date(0)) == 0)
    {
      // Not set, initialize
      getInputCalendar().setTime(new Date());
    }
    else
    {
      getInputCalendar().setTime(offeredValue);
    }
    getUICalendar().dateChooser = new DateChooser(getInputCalendar());
    getDateChooser().setFont(theUIComponent.getCSSFont());
    getDateChooser().addActionListener(getUICalendar());
    JPanel jPanel = new JPanel();
    jPanel.add(getDateChooser());
    jPanel.setBackground(theUIComponent.getCSSBackground());
    Point point = new Point(getUIComponent().getLeft() + getUITableColumn().getLeft(),
                            getUIComponent().getTop());
    // The position is taken in the parent's coordinates, so it is converted from the parent to the
    // screen.
    SwingUtilities.convertPointToScreen(point,theUIComponent);
    getUICalendar().jDialog = getUIComponent().createJDialog();
    getJDialog().addWindowListener(getUICalendar());
    getJDialog().getContentPane().add(jPanel);
    getJDialog().pack();
    getJDialog().setLocation(point);
    getJDialog().setVisible(true);
  }

  public static void
  createChooser(UIComponent theUIComponent,Date offeredValue)
  {
    // Clears any column left from a table chooser, so actionPerformed delivers the date to the
    // component.
    getUICalendar().uiComponent = theUIComponent;
    getUICalendar().uiTableColumn = null;
    theUIComponent = getUIComponent().getParentComponent();
    if (offeredValue.compareTo(new Date(0)) == 0)
    {
      // Not set, initialize
      getInputCalendar().setTime(new Date());
    }
    else
    {
      getInputCalendar().setTime(offeredValue);
    }
    getUICalendar().dateChooser = new DateChooser(getInputCalendar());
    getDateChooser().setFont(theUIComponent.getCSSFont());
    getDateChooser().addActionListener(getUICalendar());
    JPanel jPanel = new JPanel();
    jPanel.add(getDateChooser());
    jPanel.setBackground(theUIComponent.getCSSBackground());
    Point point = new Point(getUIComponent().getLeft(),
                            getUIComponent().getTop());
    SwingUtilities.convertPointToScreen(point,theUIComponent);
    getUICalendar().jDialog = getUIComponent().createJDialog();
    getJDialog().addWindowListener(getUICalendar());
    getJDialog().getContentPane().add(jPanel);
    getJDialog().pack();
    getJDialog().setLocation(point);
    getJDialog().setVisible(true);
  }

  public void
  windowActivated(WindowEvent E)
  {
  }

  public void
  windowClosed(WindowEvent E)
  {
  }

  public void
  windowClosing(WindowEvent E)
  {
    // Closing the window disposes the dialog without delivering a date.
    closeChooser();
  }

  public void
  windowDeactivated(WindowEvent E)
  {
  }

  public void
  windowDeiconified(WindowEvent E)
  {
  }

  public void
  windowIconified(WindowEvent E)
  {
  }

  public void
  windowOpened(WindowEvent E)
  {
  }
}
