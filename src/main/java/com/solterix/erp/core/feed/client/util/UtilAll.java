/*
 * Collects static helpers for the client: a run identifier built from the local host address and
 * the current time, a system property read inside a privileged block, heap and elapsed-time
 * measurements, integer parsing that never throws, and an information dialog. Failures in the host
 * lookup and in integer parsing are logged through LogHandler at level 4 instead of being thrown.
 * The private constructor leaves only the static methods for use.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

public class UtilAll
   {
   
   /**
    * Carries the value out of getProperty's privileged action; it is written only while the
    * synchronized getProperty holds the class lock.
    */
   private static String getPropertyResult = null;
   
   private static final String RsnSeparator = ".";
   
   private UtilAll()
      {
      }
   
   /**
    * Fields are joined with "." and are not zero-padded, giving
    * address.year.month.day.hour.minute.second.millisecond, so minute 9 appears as "9". If the
    * host lookup fails, the address part becomes the text "null", because concatenating a null
    * String yields "null".
    */
   public static String getApplRsn()
      {
      InetAddress aInetAddress                = null;
      String aInetAddressString               = null;
      GregorianCalendar aGregorianCalendar    = null;
      String aGregorianCalendarString         = null;
      try
         {
         aInetAddress = InetAddress.getLocalHost();
         aInetAddressString = aInetAddress.getHostAddress();
         }
      catch (Exception e)
         {
         UtilAll.debug(4,"getApplRsn() :: InetAddress not supported");
         }
      aGregorianCalendar = new GregorianCalendar();
      // Calendar.MONTH counts from 0, hence the + 1 on the month.
      aGregorianCalendarString = aGregorianCalendar.get(Calendar.YEAR) +
                                 RsnSeparator +
                                 (aGregorianCalendar.get(Calendar.MONTH) + 1) +
                                 RsnSeparator +
                                 aGregorianCalendar.get(Calendar.DATE) +
                                 RsnSeparator +
                                 aGregorianCalendar.get(Calendar.HOUR_OF_DAY) +
                                 RsnSeparator +
                                 aGregorianCalendar.get(Calendar.MINUTE) +
                                 RsnSeparator +
                                 aGregorianCalendar.get(Calendar.SECOND) +
                                 RsnSeparator +
                                 aGregorianCalendar.get(Calendar.MILLISECOND);
      return aInetAddressString + RsnSeparator + aGregorianCalendarString;
      }
   
   public static synchronized String getProperty(final String pProperty)
      {
      // System.getProperty() is wrapped in a privileged executable block
      final String localProperty = pProperty;
      // The value leaves the anonymous class through this static field because run() returns null;
      // the method is synchronized, so two lookups do not share it at once.
      getPropertyResult = null;
      // doPrivileged runs run() on this thread before it returns, so the field is already set when
      // it is read below.
      AccessController.doPrivileged(new PrivilegedAction()
         {
         @Override
         public Object run()
            {
            getPropertyResult = System.getProperty(localProperty);
            return null;
            }
         });
      return getPropertyResult;
      }
   
   private static void debug(int debuglevel, String message)
      {
      LogHandler.log(debuglevel,UtilAll.class.getName(),message);
      }
   
   public static String measureMemory()
      {
      // Heap in use is total minus free bytes, e.g. 64000000 total and 40000000 free give "Memory
      // used: 24000000".
      String aMeasureMemory = "Memory used: " +
      (Runtime.getRuntime().totalMemory() -
      Runtime.getRuntime().freeMemory());
      return aMeasureMemory;
      }
   
   public static long measureTime(long pStartTime)
      {
      // pStartTime must be epoch milliseconds, as from Date.getTime() or
      // System.currentTimeMillis(), for the difference to be elapsed milliseconds.
      Date aDate = new Date();
      return aDate.getTime() - pStartTime;
      }
   
   public static int parseInt (String pString)
      {
      // Stays 0 for null, empty, non-numeric or out-of-range text, so a failure cannot be told
      // apart from the input "0".
      int aInt = 0;
      try
         {
         aInt = Integer.parseInt(pString);
         }
      catch (Exception e)
         {
         UtilAll.debug(4,"parseInt() :: Exception due to [" + pString + "]");
         }
      return aInt;
      }
   
   public static void showMessage(String pMessage)
      {
      // The null parent centers the modal dialog on the screen, and the call blocks until the user
      // closes it.
      JOptionPane.showMessageDialog(null,
                                    pMessage,
                                    "AWI 4 --- Applet version 5.02.28(501) -- 13.02.2017",
                                    JOptionPane.INFORMATION_MESSAGE);
      }
   }
