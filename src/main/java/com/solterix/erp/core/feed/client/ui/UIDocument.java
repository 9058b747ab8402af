package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.util.UtilDate;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
*
* 9 = steht fuer Zahlen-Input <br>
* X = steht fuer String-Input <br>
* Z = steht fuer Zahlen-Input <br>
* T = steht fuer Zeit-Input <br> 
* D = steht fuer Datums-Input <br> 
*
*/

class UIDocument extends PlainDocument {

  /**
   * Starts in overwrite mode, and verify returns to it after every check. Types 9 and T overwrite
   * the next character whatever the mode is.
   */
  private boolean inReplaceMode = true;
  private boolean inUpperCase   = false;
  private char    type          = 'X';

  private static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(); 

  private int    decimals  = 0;
  private int    size      = 0;
  private Object parent    = null;

  private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

  /**
  *
  * erzeugt ein neues Objekt
  *
  */

  public UIDocument(Object parent) {
    super();
    // Only a UITableColumn parent changes behaviour: verify then accepts unchanged cells without
    // checking them.
    this.parent = parent;
  }

    /**
    *
    * liefert die Zeichen fuer das Dezimaltrennzeichen
    *
    */

    private DecimalFormatSymbols getDecimalFormatSymbols() {
      return decimalFormatSymbols;
    }

  /**
  *
  * setzt Anzahl der Dezimalstellen
  *
  */

  public void setDecimals(int decimals) {
    this.decimals = decimals;
  }

  /**
  *
  * setzt den InputMode
  * <br>true fuer ReplaceMode
  *
  */

  private void setReplaceMode(boolean replaceMode) {
    inReplaceMode = replaceMode;
  }

  /**
  *
  * ermittelt den InputMode
  *
  */

  private boolean getReplaceMode() {
    return inReplaceMode;
  }

  /**
  *
  * setzt die Anzahl der zulaessigen Zeichen
  *
  */

  public void setSize(int size) {
    this.size = size;
  }

  /**
  *
  * Schreibe den Inhalt ausschliesslich in Grossbuchstaben
  * wenn Typ X und nicht case-sensitiv
  *
  */

  public void setStorage(String storage) {
    inUpperCase = false;
    // storage must not be empty. Only a leading 'U' turns on upper case, and any other value turns
    // it off.
    if (storage.charAt(0) == 'U') inUpperCase = true;
  }

  /**
  *
  * setzt den Typ
  * <br>moegliche Werte sind :
  * <br>X = Textfeld
  * <br>T = Datumsfeld (Uhrzeit)
  * <br>D = Datumsfeld (Datum)
  * <br>Z = Zahlenfeld
  * <br>9 = Zahlenfeld
  *
  */

  public void setType(String type) {
    // Only the first character counts, and the string must not be empty. With a type other than 9,
    // Z, X, T or D, single-character inserts and removals do nothing, except deleting the last
    // remaining character.
    this.type = type.charAt(0);
  }

  /**
  *
  * liefert den Typ des Inhalts <br>kompatibel mit der Spalte einer JTable
  *
  * @return Date fuer Datumsfelder, sonst Object
  *
  * siehe javax.swing.JTable
  *
  */

  public Class getType() {
    Class result = Object.class;
    // Only D maps to Date, so time fields stay Object in a JTable column.
    switch(type) {
      case 'D' :
        result = java.util.Date.class;
        break;
    }
    return result;
  }

    /**
    *
    * liefert die Tabelle der parent-Spalte zurueck
    *
    * @return die Tabelle
    * @see UITableColumn
    *
    */

    private UITable getUITable() {
      UITable result = null;
      if (parent instanceof UITableColumn) result = getUITableColumn().getUITable();
      return result;
    }

    /**
    *
    * liefert die parent zurueck
    *
    * @return die parent
    * @see UITableColumn
    *
    */

    private UITableColumn getUITableColumn() {
      UITableColumn result = null;
      if (parent instanceof UITableColumn) result = (UITableColumn) parent;
      return result;
    }

    /**
    *
    * liefert die parent zurueck
    *
    * @return die parent
    * @see UITextField
    *
    */

    private UITextField getUITextField() {
      UITextField result = null;
      if (parent instanceof UITextField) result = (UITextField) parent;
      return result;
    }

  /**
  *
  * Debug-Message
  * 
  * @param level - Ziel der Meldung
  * @param message - Meldung
  * 
  */

  private void debug(int level,String message) {
    LogHandler.log(level,getClass().getName(),message);
  }

  /**
  *
  * Eingabe fuer Zahlenfelder mit Vorzeichen und Dezimalstellen
  *
  */

  private void insertField9(int offset, String string, AttributeSet attributes) throws Exception {

    boolean sign = false;
    char    decimalSeparator = '.';
    // The comma key is taken as the separator, and the stored separator is always '.'.
    if (string.charAt(0) == ','     ) string = ".";
    char    input            = string.charAt(0);
    char    minusSign        = '-';
    int     decimal          = -1;
    // size starts as the width of the integer part: size 6 with 2 decimals allows 4 integer
    // digits.
    int     size             = this.size - decimals;

    // A leading minus takes one extra position.
    if (getLength() > 0 && getText(0,1).equals(""+minusSign)) {
      sign = true;
      size++;
    }

    if (getLength() > 0) decimal = getText(0,getLength()).indexOf(""+decimalSeparator,0);

    // Once a separator exists, size is the full width: "-12.5" with size 6 and 2 decimals gives
    // 4+1+2+1 = 8.
    if (decimal >= 0) size = size + decimals + 1;
                 else decimal = -1;

    if (input == minusSign) {
      // A minus is allowed only at the start and only once.
      if (offset != 0 || sign) throw new Exception();
      super.insertString(offset,string,attributes);
    }

    else if (input == decimalSeparator) {
      // A new separator is only accepted at or left of the existing one.
      if (decimal != -1 && decimal < offset) throw new Exception();
      super.insertString(offset,string,attributes);
      offset = offset + 1;
      if (decimal != -1) {
        // Drops everything from the new separator through the old one: "123.45" with '.' typed at
        // 1 becomes "1.45", and typed at 3 it just overwrites the old one.
        super.remove(offset,decimal - offset + 2);
      }
    }

    else if (input >= '0' && input <= '9') {
      // Typing past a full integer part inserts the separator automatically: "1234" plus '5' at 4
      // gives "1234.5".
      if (offset == size && decimal == -1) {
        super.insertString(offset,""+decimalSeparator,attributes);
        decimal = offset;
        offset  = offset + 1;
        size    = size   + decimals + 1;
      }
      // A digit typed at position 0 drops the minus sign.
      if (offset == 0 && sign) {
        super.remove(offset,1);
        sign = false;
        size = size - 1;
      }
      if (offset >= size) throw new Exception();
      if (decimal != -1 && offset > decimal + decimals) throw new Exception();
      boolean remove = true;
      // A digit typed at the separator goes before it while the integer part has room ("12.5" plus
      // '3' at 2 gives "123.5"). Otherwise it skips the separator and overwrites the first decimal
      // ("1234.56" plus '7' at 4 gives "1234.76").
      if (offset == decimal) {
        int digits = this.size - decimals;
        if (sign) digits++;
        if (offset < digits) remove = false;
        else {
          super.insertString(offset,""+decimalSeparator,attributes);
          offset = offset + 1;
          super.remove(offset,1);
        }
      }
      super.insertString(offset,string,attributes);
      offset = offset + 1;
      // Overwrites the next character, independent of the input mode.
      if (getLength() > offset && remove) super.remove(offset,1);
    }

    else throw new Exception();

  }

    /**
    *
    * Eingabe fuer Datumsfelder
    *
    */

    private void insertFieldD(int offset, String string, AttributeSet attributes) throws Exception {

      char    input = string.charAt(0);

      // Only digits and '.', ',' and '/' are accepted, with no length limit; the date itself is
      // checked in verify.
      if (input >= '0' && input <= '9' || input == '.' || input == ',' || input == '/') {
        super.insertString(offset,string,attributes);
        if (getReplaceMode()) {
          offset = offset + 1;
          if (getLength() > offset) super.remove(offset,1);
        }
      } else {
        throw new Exception();
      }

    }

    /**
    *
    * Eingabe fuer Zeitfelder (hh.mm)
    *
    */

    private void insertFieldT(int offset, String string, AttributeSet attributes) throws Exception {

      char    input = string.charAt(0);

      // The layout hh.mm occupies positions 0 to 4.
      if (offset >= 5) throw new Exception();

      if (input >= '0' && input <= '9') {
        // At position 2 the '.' is written first and the digit goes into the minutes.
        if (offset == 2) {
          super.insertString(offset,".",attributes);
          offset = offset + 1;
          if (getLength() > offset) super.remove(offset,1);
        }
        super.insertString(offset,string,attributes);
        offset = offset + 1;
        if (getLength() > offset) super.remove(offset,1);
      } else {
        throw new Exception();
      }

    }

  /**
  *
  * Eingabe fuer Textfelder
  *
  */

  private void insertFieldX(int offset, String string, AttributeSet attributes) throws Exception {

    // Typing at or past size is rejected.
    if (offset >= size) throw new Exception();

    // sollen Grossbuchstaben erzeugt werden?

    String result;

    if (inUpperCase) {
      result = new String();
      for (int Pos=0;Pos < string.length();Pos++) 
        if (string.charAt(Pos) == '\u00df') 
          result = result + string.substring(Pos);
        else result = result + string.substring(Pos).toUpperCase();
        }
    else result = string;

    // Einfuegen der uebergebenen Zeichen in das Document

    super.insertString(offset,result,attributes);

    // Sollen die rechten Zeichen geloescht werden?
    // dann schiebe einfach das erste rechte Zeichen
    // weg

    if (getReplaceMode()) {
      offset = offset + 1;
      if (getLength() > offset) super.remove(offset,1);
    } 

    // auf die zulaessige Laenge kuerzen

    if (getLength() > size) super.remove(size,getLength() - size);

  }

  /**
  *
  * Eingabe fuer Zahlenfelder ohne Dezimalstellen
  *
  */

  private void insertFieldZ(int offset, String string, AttributeSet attributes) throws Exception {

    char input = string.charAt(0);

    if (offset >= size) throw new Exception();

    if (input >= '0' && input <= '9') {
      super.insertString(offset,string,attributes);
      if (getReplaceMode()) {
        offset = offset + 1;
        if (getLength() > offset) super.remove(offset,1);
      }
      if (getLength() > size) super.remove(size,getLength() - size);
    } else {
      throw new Exception();
    }

  }

  /**
  * 
  * Einfuegeroutine fuer die verschiedenen Typen
  * <br>Bei nichtverarbeitbarem Input wird der Ton
  * <br>ueber Toolkit.beep() angeregt
  * 
  * @param offset Position 
  * @param string Zeichen(folge) 
  * @param attributes Attributpaket 
  *
  */

  public void insertString(int offset, String string, AttributeSet attributes) 
    throws BadLocationException {
      
    try {

      // Only single characters get the type rules. Null and longer strings, such as text set with
      // setText, go into the document unchecked.
      if (string != null && string.length() == 1) {
        switch(type) {
          case '9' :
            insertField9(offset,string,attributes);
            break;
          case 'Z' :
            insertFieldZ(offset,string,attributes);
            break;
          case 'X' :
            insertFieldX(offset,string,attributes);
            break;
          case 'T' :
            insertFieldT(offset,string,attributes);
            break;
          case 'D' :
            insertFieldD(offset,string,attributes);
            break;
        }
      } else super.insertString(offset,string,attributes);

    } catch (Exception e) {

      // Every rejection, including BadLocationException, ends in a beep, and the caller sees no
      // exception.
      toolkit.beep();

    }

  }

  /**
  *
  * Loeschroutine fuer die verschiedenen Typen
  * <br>Bei nichtverarbeitbarer Loeschung wird der Ton
  * <br>ueber Toolkit.beep() angeregt
  *
  */

  public void remove(int offset, int length) throws BadLocationException {

    try {

      // Only single-character deletions follow the type rules. Removing a selection or clearing
      // the text bypasses them.
      if (length == 1) {
        // Deleting the only character is always allowed, so a field can be emptied.
        if (offset == 0 && getLength() == length) {
          super.remove(offset,length);
        } else {
          switch(type) {
            case '9' :
              removeField9(offset,length);
              break;
            case 'Z' :
            case 'X' : 
              super.remove(offset,length);
              break;
            case 'T' :
              removeFieldT(offset,length);
              break;
            case 'D' :
              removeFieldD(offset,length);
              break;
          }
        }
      } else super.remove(offset,length);

      } catch (Exception e) {

        toolkit.beep();

      }

  }

    /**
    *
    * Loeschen in Zahlenfeldern; das Dezimaltrennzeichen bleibt stehen
    *
    */

    private void removeField9(int offset, int length) throws Exception {

      char decimalSeparator = '.';

      // The separator cannot be deleted while characters follow it.
      if (getLength() > offset + 1 && getText(offset,1).equals(""+decimalSeparator)) throw new Exception();

      super.remove(offset,1);

    }

    /**
    *
    * Loeschen in Datumsfeldern
    *
    */

    private void removeFieldD(int offset, int length) throws Exception {

      super.remove(offset,1);

    }

    /**
    *
    * Loeschen in Zeitfeldern; das geloeschte Zeichen wird durch 0 ersetzt
    *
    */

    private void removeFieldT(int offset, int length) throws Exception {

      // The '.' at position 2 stays while minutes follow it.
      if (offset == 2 && getLength() > 3) throw new Exception();
      super.remove(offset,1);
      // The gap is filled with '0' through super, so hh.mm keeps its positions; only a last
      // character is removed without replacement.
      if (getLength() > offset) super.insertString(offset,"0",null);

    }

  /**
  *
  * schaltet um zwischen Einfuege- und Ueberschreibmodus
  *
  */

  public void switchInputMode() {
    if (getReplaceMode()) setReplaceMode(false);
                     else setReplaceMode(true);
  }

  /**
  *
  * prueft den aktuellen Inhalt auf eine fertige Eingabe<br>
  *
  * @return true nach erfolgreicher Eingabe
  *
  */

  public boolean verify() {

    boolean result = false;

    // An unchanged table cell is accepted without checking its content.
    if (parent instanceof UITableColumn) result = !getUITableColumn().isCellChanged();

    if (!result) {
      try {
        switch (type) {
          case '9' :
          case 'Z' :
          case 'X' :
            result = true;
            break;
          case 'T' :
            result = verifyFieldT();
            break;
          case 'D' :
            result = verifyFieldD();
            break;
          default  :
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    setReplaceMode(true);
    return result;

  }

    /**
    *
    * <br>Verifizierung fuer Datum
    *
    */

    private boolean verifyFieldD() throws BadLocationException {

      boolean result = false;

      // Valid exactly when UtilDate returns a non-null date.
      java.util.Date date = UtilDate.convertString2Date(getText(0,getLength()));

      if (date != null) result = true;

      return result;

    }

    /**
    *
    * <br>Verifizierung fuer Zeitfelder
    *
    */

    private boolean verifyFieldT() throws BadLocationException {

      boolean result = false;

      // These inserts run through the overwriting type-T handler: the first insert replaces the
      // single digit, so that digit is saved and written back. "7" becomes "07".
      if (getLength() == 1) {
        String string = getText(0,1);
        insertString(0,"0",null);
        insertString(1,string,null);
      }
      // Pads the minutes: "07" becomes "07.00", because the insert at position 2 adds the '.'
      // first.
      if (getLength() > 1 && getLength() < 5) {
        insertString(getLength(),"0",null);
        insertString(getLength(),"0",null);
      }

      // Hours must be 0 to 23 and minutes 0 to 59. Non-digits make parseInt throw, which verify
      // reports as false.
      if (getLength() == 5)
        if (Integer.parseInt(getText(0,2)) < 24)
          if (Integer.parseInt(getText(3,2)) < 60) result = true;

      return result;

    }

}
