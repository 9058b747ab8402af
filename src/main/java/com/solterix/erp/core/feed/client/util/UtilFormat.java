/*
 * Formats and parses numbers for one UI component according to the value class given to setFormat,
 * and offers static helpers for "element=value;" format strings. Only Double gets special
 * handling. setFormat(Double.class) builds a display format from the shared decimal sign and
 * thousand separator, an edit format with "." and no grouping, and the shared XML format. Values
 * of other classes pass through object2Format, object2FormatEdit and object2Xml unchanged. The
 * decimal sign and separator are read here only when a format is built, so they must be set before
 * setFormat or before the first clipboard call. format2Double parses user text by hand rather than
 * through these formats.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.ui.UIComponent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;

public class UtilFormat 
   {
   
   /**
    * Only Double.class changes behaviour; any other class, including this default, passes values
    * through unchanged.
    */
   private Class format = Object.class;
   
   private DecimalFormat uiDecimalFormat = null;
   private DecimalFormat uiDecimalFormatEdit = null;
   private DecimalFormat decimalFormatClipboard = null;
   /**
    * Shared by every instance and created by the first Double initialization; each call sets its
    * fraction digits from the calling instance just before formatting.
    */
   private static DecimalFormat xmlDecimalFormat = null;
   
   private static char decimalSign = '.';             // default decimal sign
   /**
    * The value 0 turns grouping off; setThousandSeparator stores a space for empty input rather
    * than 0.
    */
   private static char thousandSeparator = 0;         // default no character  for thousand separator
   private int decimals = 3;                          // default 3 decimals
   
   private DecimalFormat getUIDecimalFormat()
      {
      return uiDecimalFormat;
      }

   private DecimalFormat getUIDecimalFormatEdit()
      {
      return uiDecimalFormatEdit;
      }

   private DecimalFormat getXMLDecimalFormat()
      {
      return xmlDecimalFormat;
      }
   
   /**
    * Sets both minimum and maximum fraction digits, so 1.5 with 2 decimals shows as "1.50".
    * Formats not yet built are skipped, and initializeFormat reapplies the count.
    */
   public void setDecimals(int pDecimals)
      {
      this.decimals = pDecimals;
      if (this.getUIDecimalFormat() != null)
         {
         this.getUIDecimalFormat().setMaximumFractionDigits(this.getDecimals());
         this.getUIDecimalFormat().setMinimumFractionDigits(this.getDecimals());
         }
      if (this.getUIDecimalFormatEdit() != null)
         {
         this.getUIDecimalFormatEdit().setMaximumFractionDigits(this.getDecimals());
         this.getUIDecimalFormatEdit().setMinimumFractionDigits(this.getDecimals());
         }
      }
   
   private int getDecimals()
      {
      return this.decimals;
      }
   
   /**
    * Formats are built only for Double and are rebuilt on each such call, which picks up the
    * current decimal sign and thousand separator.
    */
   public void setFormat(Class pFormat)
      {
      this.format = pFormat;
      if (this.getFormat() == Double.class)
         {
         this.initializeFormat();
         }
      }
   
   private Class getFormat()
      {
      return this.format;
      }

   private void debug(final int pDebugLevel,final String pMessage)
      {
      LogHandler.log(pDebugLevel,this.getClass().getName(),pMessage);
      }

   /**
    * Needs initializeFormat to have run, which setFormat(Double.class) ensures. A null value is
    * logged at level 5; other non-Double values return null without a log.
    */
   private String double2Format(Object pDouble)
      {
      String aFormat = null;
      if (pDouble instanceof Double)
         {
         aFormat = this.getUIDecimalFormat().format(((Double)pDouble).doubleValue());
         }
      else if (pDouble == null)
         {
         this.debug(5,"double2Format() :: value(" + pDouble + ") not supported");
         }
      return aFormat;
      }
   
   private String double2FormatEdit(Object pDouble)
      {
      String aFormat = null;
      if (pDouble instanceof Double)
         {
         aFormat = this.getUIDecimalFormatEdit().format(((Double)pDouble).doubleValue());
         }
      else if (pDouble == null)
         {
         this.debug(5,"double2Format() :: value(" + pDouble + ") not supported");
         }
      return aFormat;
      }

   /**
    * Built on first use with the symbols current at that time, so later changes to them do not
    * reach it. Shows up to six decimals without grouping or trailing zeros, e.g. 0.1234567 gives
    * "0.123457" and 2.50 gives "2.5". pDouble must not be null.
    */
   public String double2FormatClipboard(Double pDouble)
      {
      String aFormat = null;
      if (this.decimalFormatClipboard == null)
         {
         DecimalFormatSymbols aFormatSymbols = new DecimalFormatSymbols();
         aFormatSymbols.setDecimalSeparator(UtilFormat.getDecimalSign());
         aFormatSymbols.setGroupingSeparator(UtilFormat.getThousandSeparator());
         this.decimalFormatClipboard = new DecimalFormat("#.#",aFormatSymbols);
         this.decimalFormatClipboard.setGroupingUsed(false);
         this.decimalFormatClipboard.setMinimumFractionDigits(0);
         this.decimalFormatClipboard.setMaximumFractionDigits(6);
         }
      aFormat = this.decimalFormatClipboard.format(pDouble.doubleValue());
      return aFormat;
      }
   
   private String double2Xml(Object pDouble)
      {
      String aFormat = null;
      if (pDouble instanceof Double)
         {
         // Only the maximum is set, so trailing zeros are dropped: with 3 decimals, 2.5 gives
         // "2.5" and 1.23456 gives "1.235".
         this.getXMLDecimalFormat().setMaximumFractionDigits(this.getDecimals());
         aFormat = this.getXMLDecimalFormat().format(((Double)pDouble).doubleValue());
         }
      else if (pDouble == null)
         {
         this.debug(5,"double2Xml() :: value(" + pDouble + ") not supported");
         }
      return aFormat;
      }
   
   /**
    * Reads an optional sign, then digits. The first "." or "," marks where the decimals start,
    * later ones are skipped, and any other character ends the number. "12,5" gives 12.5, "1.2.3"
    * gives 1.23, and empty or non-numeric text gives 0.
    */
   public Double format2Double(String pString)
      {
      double aDouble = 0;
      int p = 0;
      boolean aIsNeg = false;
      int dec = -1;
      if (pString.length() > 0)
         {
         char ch = pString.charAt(p);
         if (ch == '+') 
            p++;
         else if (ch == '-') 
            {
            p++;
            aIsNeg = true;
            }
         for (; p < pString.length(); p++)
            {
            ch = pString.charAt(p);        
            if (ch == '.' || ch == ',')
               {
               if (dec < 0)
                  {
                  dec = 0;
                  }
               }
            else if (ch >= '0' && ch <= '9')
               {
               aDouble = aDouble * 10.0 + (ch-'0');
               if (dec >= 0)
                  {
                  dec++;
                  }
               }
            else
               {
               break;
               }
            }
         if(aIsNeg) 
            aDouble *= -1;
         // dec counts the digits after the separator; "5." leaves it at 0, so nothing is divided
         // and the result is 5.
         if (dec > 0)
            {
            aDouble /= Math.pow(10,dec);
            }
         }
      return new Double(aDouble);
      }

   private void initializeFormat()
      {
      DecimalFormatSymbols aFormatSymbols = new DecimalFormatSymbols();
      aFormatSymbols.setDecimalSeparator(UtilFormat.getDecimalSign());
      aFormatSymbols.setGroupingSeparator(UtilFormat.getThousandSeparator());
      this.uiDecimalFormat = new DecimalFormat("#.#",aFormatSymbols);
      // set grouping usage for formatting only
      if (UtilFormat.getThousandSeparator() == 0)
         this.getUIDecimalFormat().setGroupingUsed(false);
      else 
         {
         this.getUIDecimalFormat().setGroupingSize(3);
         this.getUIDecimalFormat().setGroupingUsed(true);
         }

      DecimalFormatSymbols aFormatEditSymbols = new DecimalFormatSymbols();
      // The edit format always uses "." whatever decimalSign is, so 1234.5 with 2 decimals edits
      // as "1234.50".
      aFormatEditSymbols.setDecimalSeparator('.');
      aFormatEditSymbols.setGroupingSeparator(',');
      this.uiDecimalFormatEdit = new DecimalFormat("#.#",aFormatEditSymbols);
      this.getUIDecimalFormatEdit().setGroupingUsed(false);
      
      this.setDecimals(this.getDecimals()); // not redundant because the decimal formats were not created earlier

      // Built once, by the first instance that initializes for Double, and then shared.
      if (this.getXMLDecimalFormat() == null)
         {
         DecimalFormatSymbols aXmlFormat = new DecimalFormatSymbols();
         aXmlFormat.setDecimalSeparator('.');
         UtilFormat.xmlDecimalFormat = new DecimalFormat("#.#",aXmlFormat);
         }
      }
   
   public Object object2Format(Object pValue)
      {
      Object aFormat = pValue;
      if (this.getFormat() == Double.class)
         {
         aFormat = this.double2Format(pValue);
         }
      return aFormat;
      }

   public Object object2FormatEdit(Object pValue)
      {
      Object aEditFormat = pValue;
      if (this.getFormat() == Double.class)
         {
         aEditFormat = this.double2FormatEdit(pValue);
         }
      return aEditFormat;
      }

   public Object object2Xml(Object pValue)
      {
      Object aXmlDecimalFormat = pValue;
      if (this.getFormat() == Double.class)
         {
         aXmlDecimalFormat = this.double2Xml(pValue);
         }
      return aXmlDecimalFormat;
      }
   
   /**
    * '9' maps to Double, 'Z' to Long and 'D' to Date; every other code, 'T' and 'X' included, maps
    * to Object.
    */
   public static Class type2Class(char pType)
      {
      Class aClass;
      switch (pType)
         {
         case 'T':
         case 'X':
            aClass = Object.class;
            break;
         case '9':
            aClass = Double.class;
            break;
         case 'Z':
            aClass = Long.class;
            break;
         case 'D':
            aClass = Date.class;
            break;
         default:
            aClass = Object.class;
         }
      return aClass;
      }
   
   // get or set static values
   
   public static char getDecimalSign()
      {
      return UtilFormat.decimalSign;
      }
   
   /**
    * Empty input keeps the current sign, and only the first character is used.
    */
   public static void setDecimalSign(String pDecimalSign)
      {
      if (pDecimalSign.length() > 0)
         {
         UtilFormat.decimalSign = pDecimalSign.charAt(0);
         }
      }
   
   public static char getThousandSeparator()
      {
      return UtilFormat.thousandSeparator;
      }
   
   public static void setThousandSeparator(String pThousandSeparator)
      {
      if (pThousandSeparator.length() == 0)
         {
         UtilFormat.thousandSeparator = 0x20;
         }
      else
         {
         UtilFormat.thousandSeparator = pThousandSeparator.charAt(0);
         }
      }
      
   // parses "element=value;..." and passes each pair to uiComponent.setFormat()
   
   public static void useFormat(String pString,UIComponent uiComponent)
      {
      int aStartElement = 0;
      while (aStartElement < pString.length())  // until no more characters to be parsed
         {
         // each element ends at the next ";" and is split at its own first "=", if any
         int aNext = pString.indexOf(";",aStartElement);
         if (aNext < 0)
            {
            aNext = pString.length();
            }
         int aDelimiter = pString.indexOf("=",aStartElement);
         if ((aDelimiter > aStartElement)&&(aDelimiter < aNext))
            {
            String aElement = pString.substring(aStartElement,aDelimiter).trim();
            String aValue = pString.substring(aDelimiter + 1,aNext).trim();
            uiComponent.setFormat(aElement,aValue);
            }
         else if (pString.substring(aStartElement,aNext).trim().length() > 0)
            {
            uiComponent.setFormat(pString.substring(aStartElement,aNext).trim(),"");
            }
         aStartElement = aNext + 1;
         }
      }
   
   /**
    * Scans "element=value;..." but keeps only the last element found: "a=1;c=2" gives "c", and
    * "b;c=2" gives "c" too. Input with no element gives "".
    */
   public static String getElement(String pString)
      {
      String aElement = "";
      int aStartElement = 0;
      while (aStartElement >= 0)  // until no more characters to be parsed
         {
         int aDelimiter = pString.indexOf("=",aStartElement);
         int aNext = -1;
         // an "=" behind the element's own ";" belongs to a later element
         int aEnd = pString.indexOf(";",aStartElement);
         // In "b;c=2" the "=" is dropped here and left for the element "c".
         if ((aEnd >= 0)&&(aEnd < aDelimiter))
            {
            aDelimiter = -1;
            }
         if (aDelimiter > 0)
            {
            aNext = pString.indexOf(";",aDelimiter);
            if ((aDelimiter + 1 < pString.length())&&(aNext < 0))
               {
               aNext = pString.length();
               }
            }
         if (aNext > 0)
            {
            aElement = pString.substring(aStartElement,aDelimiter).trim();
            }
         else
            {
            aDelimiter = pString.indexOf(";",aStartElement);
            if (aDelimiter <= 0)
               {
               aDelimiter = pString.length();
               }
            if (aStartElement < aDelimiter - 1)
               {
               aElement = pString.substring(aStartElement,aDelimiter).trim();
               }
            if (pString.length() > aDelimiter + 1)
               {
               aNext = aDelimiter;
               }
            }
         aStartElement = aNext;
         if (aStartElement >= 0)
            {
            aStartElement++;
            }
         }
      return aElement;
      }
   
   /**
    * Keeps the value of the last element that has an "=", so "a=1;c=2" gives "2". An element
    * without "=" leaves the earlier value in place, so "a=1;b" gives "1".
    */
   public static String getValue(String pString)
      {
      String aValue = "";
      int aStartElement = 0;
      while (aStartElement >= 0)  // until no more characters to be parsed
         {
         int aDelimiter = pString.indexOf("=",aStartElement);
         int aNext = -1;
         // an "=" behind the element's own ";" belongs to a later element
         int aEnd = pString.indexOf(";",aStartElement);
         if ((aEnd >= 0)&&(aEnd < aDelimiter))
            {
            aDelimiter = -1;
            }
         if (aDelimiter > 0)
            {
            aNext = pString.indexOf(";",aDelimiter);
            if ((aDelimiter + 1 < pString.length())&&(aNext < 0))
               {
               aNext = pString.length();
               }
            }
         if (aNext > 0)
            {
            aValue = pString.substring(aDelimiter + 1,aNext).trim();
            }
         else
            {
            aDelimiter = pString.indexOf(";",aStartElement);
            if (aDelimiter <= 0)
               {
               aDelimiter = pString.length();
               }
            if (pString.length() > aDelimiter + 1)
               {
               aNext = aDelimiter;
               }
            }
         aStartElement = aNext;
         if (aStartElement >= 0)
            {
            aStartElement++;
            }
         }
      return aValue;
      }
   } // end class
