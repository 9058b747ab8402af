/*
 * Converts between Date values and date text in three layouts: a dotted UI form used for display
 * and strict parsing, a dotted XML form, and a slashed local form. setApplDate chooses the day,
 * month and year order of all three. All state is static: the formats, the order of the fields in
 * the UI pattern and today's field texts, which setApplDate rebuilds through initializeUtilDate.
 * convertString2Date first fills fields missing from user input with today's, then parses strictly
 * and widens years below 100. Epoch time 0 (dateNull) stands for no date and is written as empty,
 * space or all-zero text.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtilDate
   {
   
   private static char dateSeparator = '.';
   private static char dotSeparator = '.';
   
   /**
    * Epoch time 0 stands for no date; only a Date exactly equal to it is treated as empty.
    */
   private static Date dateNull = new Date(0);
   
   /**
    * After initializeUtilDate, slots 0 to 2 hold the day, month and year positions, ordered by
    * where each appears in the UI pattern.
    */
   private static FieldPosition[] fieldPosition = new FieldPosition[4]; // additional field needed for sorting only
   private static GregorianCalendar gregorianCalendar = new GregorianCalendar();
   
   private static SimpleDateFormat uiDateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
   private static SimpleDateFormat xmlDateFormat = new SimpleDateFormat("dd.MM.yyyy");
   private static SimpleDateFormat localDateFormat = new SimpleDateFormat("dd/MM/yyyy");
   
   private static final String DATE_DMY = "DMY";
   private static final String DATE_MDY = "MDY";
   private static final String DATE_YMD = "YMD";
   /**
    * Only DATE_DMY, DATE_MDY and DATE_YMD are ever stored here, because setApplDate ignores other
    * codes.
    */
   private static String applDate = DATE_DMY;
   
   /**
    * Today's day, month and year text in pattern order, used to fill the fields the user leaves
    * out.
    */
   private static String[] toDay = new String[3];
   /**
    * Holds the last formatted today string; setToDay rebuilds toDay only when this differs, so
    * setting it to "" forces a rebuild.
    */
   private static String toDayDate = "";
   
   /**
    * Declared after the other static fields, so its constructor sees them initialized; creating it
    * on class load runs initializeUtilDate with the default DMY setting.
    */
   private static final UtilDate utilDate = new UtilDate();

   private UtilDate()
      {
      // set the date formats and the current date
      this.initializeUtilDate();
      }
   
   // public entry
   
   public static void setApplDate(String pApplDate)
      {
      // pApplDate must not be null; an unchanged or unknown code leaves all formats as they are.
      if (!pApplDate.equals(UtilDate.getApplDate()))
         {
         if (pApplDate.equals(UtilDate.DATE_DMY)||
             pApplDate.equals(UtilDate.DATE_MDY)||
             pApplDate.equals(UtilDate.DATE_YMD))
            {
            UtilDate aUtilDate = UtilDate.utilDate;
            UtilDate.applDate = pApplDate;
            aUtilDate.initializeUtilDate();
            }
         }
      }
   
   // private methods
   
   private static String getApplDate()
      {
      return UtilDate.applDate;
      }
   
   private static SimpleDateFormat getUIDateFormat()
      {
      return UtilDate.uiDateFormat;
      }
   
   private static SimpleDateFormat getLocalDateFormat()
      {
      return UtilDate.localDateFormat;
      }
   
   private static SimpleDateFormat getXmlDateFormat()
      {
      return UtilDate.xmlDateFormat;
      }
   
   // public entries
   
   public static String convertDate2String(Date pDate)
      {
      String aDateString = null;
      // pDate must not be null; the empty date gives "" rather than a formatted epoch.
      if (pDate.compareTo(UtilDate.dateNull) == 0)
         {
         aDateString = "";
         }
      else
         {
         aDateString = UtilDate.getUIDateFormat().format(pDate);
         }
      return aDateString;
      }
   
   public static String convertDate2Local(Date pDate)
      {
      String aDateString = null;
      if (pDate.compareTo(UtilDate.dateNull) == 0)
         {
         // The zero placeholder follows the field order: year first for YMD, year last otherwise.
         if (UtilDate.getApplDate().equals(UtilDate.DATE_YMD))
            {
            aDateString = "0000/00/00";
            }
         else
            {
            aDateString = "00/00/0000";
            }
         }
      else
         {
         aDateString = UtilDate.getLocalDateFormat().format(pDate);
         }
      return aDateString;
      }
   
   public static String convertDate2Clipboard(Date pDate)
      {
      // Uses the default locale's short format, not the application setting, and writes a single
      // space for the empty date.
      String aDateString = " ";
      if (pDate.compareTo(UtilDate.dateNull) != 0)
         {
         aDateString = DateFormat.getDateInstance(DateFormat.SHORT).format(pDate);
         }
      return aDateString;
      }
   
   public static String convertDate2Xml(Date pDate)
      {
      String aDateString = null;
      // These all-zero texts are read back as dateNull by convertXml2Date.
      if (pDate.compareTo(UtilDate.dateNull) == 0)
         {
         if (UtilDate.getApplDate().equals(UtilDate.DATE_YMD))
            {
            aDateString = "0000.00.00";
            }
         else
            {
            aDateString = "00.00.0000";
            }
         }
      else
         {
         aDateString = UtilDate.getXmlDateFormat().format(pDate);
         }
      return aDateString;
      }
   
   // private methods
   
   private static String convertDot2Date(String pInput)
      {
      // Rebuilds partial input as three fields joined by dateSeparator and takes the missing ones
      // from today's parts. With DMY and today's month MM and year yyyy, "3" gives "3.MM.yyyy" and
      // "3.4" gives "3.4.yyyy". Any non-digit ends a field, so "3/4" works like "3.4", and input
      // beyond three fields is ignored.
      int aPos = 0;
      StringBuffer aResult = new StringBuffer();
      UtilDate.setToDay();
      for (int i = 0; i < UtilDate.toDay.length; i++)
         {
         if (aResult.length() > 0)
            {
            aResult.append(dateSeparator);
            }
         aPos = UtilDate.convertNextDot2Date(pInput,
                                             aPos,
                                             UtilDate.toDay[i],
                                             aResult);
         }
      return aResult.toString();
      }
   
   /**
    * Appends the digits of one field starting at pPos and returns the position after the character
    * that ended it. A field empty at its start, as in ".5", gets pSubstitute, giving "dd.5.yyyy".
    */
   private static int convertNextDot2Date(String pInput,int pPos,String pSubstitute,StringBuffer pResult)
      {
      boolean aCharAdded = false;
      boolean aNextPos = true;
      int aPos = pPos;
      if (pResult.length() > 0)
         {
         // adjust if there are more date fields than parameters
         if (aPos >= pInput.length())
            {
            // Applies only after the first field, so empty input stays "" and later reaches the
            // dateNull branch of convertString2Date.
            pResult.append(pSubstitute);
            }
         }
      // get all digits from input starting at position pPos
      while ((aNextPos)&&(aPos < pInput.length()))
         {
         char aChar = pInput.charAt(aPos);
         if ((Character.isDigit(aChar)))
            {
            pResult.append(aChar);
            aCharAdded = true;
            }
         else
            {
            // item done; substitute if no digit was found
            if (!aCharAdded)
               {
               pResult.append(pSubstitute);
               }
            aNextPos = false;
            }
         aPos++;
         }
      return aPos;
      }

   /**
    * Returns dateNull for empty input. It returns null for other text the strict UI format
    * rejects, such as day 31 in month 2, and for a year above 9999.
    */
   public static Date convertString2Date(String pInput)
      {
      Date aDate = null;
      String aInput = UtilDate.convertDot2Date(pInput);
      try
         {
         aDate = UtilDate.getUIDateFormat().parse(aInput);
         // 2-digit years are adjusted like this
         // 70 <= yy < 100 -> 1970 <= yyyy < 2000
         //  0 <= yy <  70 -> 2000 <= yyyy < 2070
         UtilDate.gregorianCalendar.setTime(aDate);
         int aYear = UtilDate.gregorianCalendar.get(Calendar.YEAR);
         if (aYear < 100)
            {
            if (aYear > 69)
               {
               aYear += 1900;
               }
            else
               {
               aYear += 2000;
               }
            UtilDate.gregorianCalendar.set(Calendar.YEAR,aYear);
            aDate = UtilDate.gregorianCalendar.getTime();
            }
         if (aYear > 9999)
            {
            aDate = null;
            }
         }
      catch (Exception e)
         {
         if (pInput.length() == 0)
            {
            // no date -> return dateNull
            aDate = UtilDate.dateNull;
            }
         }
      return aDate;
      }
   
   public static Date convertXml2Date(String pInput)
      {
      // The zero text "00.00.0000" always means dateNull, while "0000.00.00" means it only under
      // YMD. Text that fails to parse also gives dateNull, with no log. The XML format keeps the
      // default lenient parsing, so out-of-range fields roll over instead of failing.
      Date aDate = UtilDate.dateNull;
      if ((!UtilDate.getApplDate().equals(UtilDate.DATE_YMD)||
           !pInput.equals("0000.00.00"))&&
           !pInput.equals("00.00.0000"))
         {
         try
            {
            aDate = UtilDate.getXmlDateFormat().parse(pInput);
            }
         catch (Exception e)
            {
            }
         }
      return aDate;
      }
   
   // private methods
   
   private static void debug(int debuglevel, String message)
      {
      LogHandler.log(debuglevel,UtilDate.class.getName(),message);
      }

   /**
    * Picks the three patterns for applDate, then finds where day, month and year sit in the UI
    * pattern by formatting today, and sorts those positions so that toDay follows the pattern's
    * order.
    */
   private static void initializeUtilDate()
      {
      if (DATE_MDY.equals(UtilDate.getApplDate()))
         {
         UtilDate.uiDateFormat     = new SimpleDateFormat("MM.dd.yyyy");
         UtilDate.xmlDateFormat    = new SimpleDateFormat("MM.dd.yyyy");
         UtilDate.localDateFormat  = new SimpleDateFormat("MM/dd/yyyy");
         }
      else if (DATE_YMD.equals(UtilDate.getApplDate()))
         {
         UtilDate.uiDateFormat     = new SimpleDateFormat("yyyy.MM.dd");
         UtilDate.xmlDateFormat    = new SimpleDateFormat("yyyy.MM.dd");
         UtilDate.localDateFormat  = new SimpleDateFormat("yyyy/MM/dd");
         }
      else
         {
         UtilDate.uiDateFormat     = new SimpleDateFormat("dd.MM.yyyy");
         UtilDate.xmlDateFormat    = new SimpleDateFormat("dd.MM.yyyy");
         UtilDate.localDateFormat  = new SimpleDateFormat("dd/MM/yyyy");
         }
      // Only the UI format parses strictly; the XML and local formats stay lenient.
      UtilDate.getUIDateFormat().setLenient(false);
      UtilDate.fieldPosition[0] = new FieldPosition(DateFormat.DATE_FIELD);
      UtilDate.fieldPosition[1] = new FieldPosition(DateFormat.MONTH_FIELD);
      UtilDate.fieldPosition[2] = new FieldPosition(DateFormat.YEAR_FIELD);
      // The positions are computed for the new format before they are sorted, and today's parts
      // are then taken again in the sorted order.
      UtilDate.toDayDate = "";
      UtilDate.setToDay();
      // Three compare-and-swap steps sort three entries. For yyyy.MM.dd the begin offsets 8, 5, 0
      // become 5, 8, 0, then 5, 0, 8, then 0, 5, 8, that is year, month, day.
      UtilDate.sortFieldPosition(0,1); // select the first smaller field if necessary
      UtilDate.sortFieldPosition(1,2); // select the first smaller field if necessary
      UtilDate.sortFieldPosition(0,1); // select the first smaller field if necessary
      // Without this reset, the unchanged today string would skip the refresh and leave toDay in
      // the unsorted order.
      UtilDate.toDayDate = "";
      UtilDate.setToDay();
      }
   
   /**
    * Cuts each field of today's UI-formatted date out by the begin and end offsets of the
    * FieldPosition at the same index. The work is skipped while the formatted day equals
    * toDayDate.
    */
   private static void setToDay()
      {
      Date aDate = new Date();
      String aThisDay = UtilDate.getUIDateFormat().format(aDate);
      if (aThisDay.compareTo(UtilDate.toDayDate) != 0)
         {
         // Formatting with a FieldPosition records where that field lands in the output; the
         // buffers themselves are discarded.
         UtilDate.getUIDateFormat().format(aDate,
                                           new StringBuffer(),
                                           UtilDate.fieldPosition[0]);
         UtilDate.getUIDateFormat().format(aDate,
                                           new StringBuffer(),
                                           UtilDate.fieldPosition[1]);
         UtilDate.getUIDateFormat().format(aDate,
                                           new StringBuffer(),
                                           UtilDate.fieldPosition[2]);
         for (int i = 0; i < UtilDate.toDay.length; i++)
            {
            UtilDate.toDay[i] = aThisDay.substring(UtilDate.fieldPosition[i].getBeginIndex(),
                                                   UtilDate.fieldPosition[i].getEndIndex());
            }
         // set the buffer for comparison
         UtilDate.toDayDate = new String(aThisDay);
         }
      }
   
   /**
    * Swaps the two entries through spare slot 3 when the first one starts later in the pattern.
    */
   private static void sortFieldPosition(int pIndex1,
                                         int pIndex2)
      {
      if (UtilDate.fieldPosition[pIndex1].getBeginIndex() >
          UtilDate.fieldPosition[pIndex2].getBeginIndex())
         {
         UtilDate.fieldPosition[3] = UtilDate.fieldPosition[pIndex1];
         UtilDate.fieldPosition[pIndex1] = UtilDate.fieldPosition[pIndex2];
         UtilDate.fieldPosition[pIndex2] = UtilDate.fieldPosition[3];
         }
      }
   }
