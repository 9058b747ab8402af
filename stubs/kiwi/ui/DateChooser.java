/*
 * Stand-in for the outside class kiwi.ui.DateChooser, which no package registry serves. It is a
 * small date picker that hands on to com.toedter.calendar.JCalendar (jcalendar 1.4) and offers only
 * the members that the client's UICalendar calls.
 */
package kiwi.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import com.toedter.calendar.JCalendar;

/** A date picker that fires one ActionEvent for each day the user picks. */
@SuppressWarnings("serial")
public class DateChooser extends JPanel {

    private final Calendar calendar;
    private final JCalendar jCalendar;
    private final EventListenerList actionListeners = new EventListenerList();

    /** @param calendar the offered date; the chooser starts on it and keeps its time of day. */
    public DateChooser(Calendar calendar) {
        super(new BorderLayout());
        this.calendar = calendar;
        jCalendar = new JCalendar(calendar);
        // A click on the day already picked counts as a pick too.
        jCalendar.getDayChooser().setAlwaysFireDayProperty(true);
        jCalendar.getDayChooser().addPropertyChangeListener("day", event -> fireActionPerformed());
        add(jCalendar, BorderLayout.CENTER);
    }

    /** @return a new Calendar: the offered one with the picked year, month and day. */
    public Calendar getSelectedDate() {
        Calendar picked = jCalendar.getCalendar();
        Calendar result = (Calendar) calendar.clone();
        result.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    public void setFont(Font font) {
        super.setFont(font);
        if (jCalendar != null) {
            jCalendar.setFont(font);
        }
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(ActionListener.class, listener);
    }

    private void fireActionPerformed() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "day");
        for (ActionListener listener : actionListeners.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }
}
