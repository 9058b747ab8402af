package com.solterix.erp.core.feed.client.css;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.awt.Color;
import java.awt.Font;

/**
 * Title:        Applet Windows Interface
 * Description:  manages a Cascading style sheet node
 */
public class CSSNode {
  private boolean   elementsUsed = false;
  private boolean   hoverNode = false;
  private boolean   isDefault = false;
  private boolean   isJavaDefault = false;
  private boolean   isXPDefault = false;
  private Color     armedBackground = null;
  private Color     armedForeground = null;
  private Color     background = null;
  private Color     borderColor = null;
  private Color     editableBackground = null;
  private Color     editableForeground = null;
  private Color     focusedBackground = null;
  private Color     focusedForeground = null;
  private Color     foreground = null;
  private Color     foregroundNegative = null;
  private Color     backgroundNegative = null;
  private Color     foregroundNull = null;
  private Color     backgroundNull = null;
  private Color     selectedBackground = null;
  private Color     selectedForeground = null;
  private Color     titleBackground = null;
  private Color     titleForeground = null;
  private CSSHandler cssHandler;
  private int       borderStyle = 0;
  private int       borderWidth = 0;
  private int       fontSize = 0;
  private int       fontStyle = -1;
  private int       fontWeight = 0;
  private boolean   fontUnderline = false;
  private String    debugName;
  private String    name;
  private String    elements;
  private String    fontFamily = null;
  private String    fontFile = null;

  // reserved names
  public static final String EditableTag  = ":editable";
  public static final String FocusedTag   = ":focused";
  public static final String HoverTag     = ":hover";
  public static final String SelectedTag  = ":selected";
  public static final String NegativeTag  = ":negative";
  public static final String BlankTag     = ":blank";
  public static final String NullTag      = ":null";
  public static final String TitleTag     = ":title";


  // constructor
  public CSSNode(String name, CSSHandler cssHandler) {
    this.name = name;
    this.cssHandler = cssHandler;
    // Only these four suffixes stop further suffix lookups. A node ending in ":negative", ":null",
    // ":blank" or ":title" still looks up its own suffixed rules, such as "btn:title:hover".
    if ((getName().endsWith(EditableTag)) ||
        (getName().endsWith(FocusedTag)) ||
        (getName().endsWith(HoverTag)) ||
        (getName().endsWith(SelectedTag))) {
      hoverNode = true;
      }
    }

  // set the armed background
  private void setArmedBackground(Color value) {
    armedBackground = value;
    }

  // get the armed background
  public Color getArmedBackground() {
    return armedBackground;
    }

  // set the armed foreground
  private void setArmedForeground(Color value) {
    armedForeground = value;
    }

  // get the armed foreground
  public Color getArmedForeground() {
    return armedForeground;
    }

  // set the negative foreground
  private void setForegroundNegative(Color value) {
    foregroundNegative = value;
    }

  // get the negative foreground
  public Color getForegroundNegative() {
    // Falls back to the plain foreground when no ":negative" colour is set. The negative
    // background has no such fallback and may be null.
    if (foregroundNegative == null) return getForeground();
    return foregroundNegative;
    }

  // set the negative background
  private void setBackgroundNegative(Color value) {
    backgroundNegative = value;
    }

  // get the negative background
  public Color getBackgroundNegative() {
    return backgroundNegative;
    }

  // set the null foreground
  private void setForegroundNull(Color value) {
    foregroundNull = value;
    }

  // get the null foreground
  public Color getForegroundNull() {
    // Falls back to the plain foreground. The null background has no such fallback.
    if (foregroundNull == null) return getForeground();
    return foregroundNull;
    }

  // set the null background
  private void setBackgroundNull(Color value) {
    backgroundNull = value;
    }

  // get the null background
  public Color getBackgroundNull() {
    return backgroundNull;
    }

  // set the background
  private void setBackground(Color value) {
    background = value;
    }

  // get the background
  public Color getBackground() {
    return background;
    }

  // set the border color
  private void setBorderColor(Color value) {
    borderColor = value;
    }

  // get the border color
  public Color getBorderColor() {
    return borderColor;
    }

  // set the border style (1 = none, 2 = solid)
  private void setBorderStyle(String value) {
    // Any other value keeps the current style, which is 0 if never set.
    if (value.equals("NONE"))  borderStyle = 1;
    else if (value.equals("SOLID")) borderStyle = 2;
    }

  // get the border style
  public int getBorderStyle() {
    return borderStyle;
    }

  // set the border width
  private void setBorderWidth(int value) {
    borderWidth = value;
    }

  // get the border width
  public int getBorderWidth() {
    return borderWidth;
    }

  // get the cssHandler
  private CSSHandler getCSSHandler() {
    return cssHandler;
    }

  // set the debug name
  public void setDebugName(String value) {
    debugName = value;
    }

  // get the debug name
  public String getDebugName() {
    return debugName;
    }

  // set the default property
  private void setDefault(String value) {
    // The three flags are independent and never reset, so repeated "default" declarations can set
    // more than one.
    if (value.equals("TRUE")) isDefault = true;
    else if (value.equals("JAVA")) isJavaDefault = true;
    else if (value.equals("XP")) isXPDefault = true;
    }

  // get the default property
  public boolean getDefault() {
    return isDefault;
    }

  // get the Java default property
  public boolean getJavaDefault() {
    return isJavaDefault;
    }

  // get the XP default property
  public boolean getXPDefault() {
    return isXPDefault;
    }

  // set the editable background
  private void setEditableBackground(Color value) {
    editableBackground = value;
    }

  // get the editable background
  public Color getEditableBackground() {
    return editableBackground;
    }

  // set the editable foreground
  private void setEditableForeground(Color value) {
    editableForeground = value;
    }

  // get the editable foreground
  public Color getEditableForeground() {
    return editableForeground;
    }

  // set the style elements
  public void setElements(String value) {
    elements = value;
    }

  // set the focused background
  private void setFocusedBackground(Color value) {
    focusedBackground = value;
    }

  // get the focused background
  public Color getFocusedBackground() {
    return focusedBackground;
    }

  // set the focused foreground
  private void setFocusedForeground(Color value) {
    focusedForeground = value;
    }

  // get the focused foreground
  public Color getFocusedForeground() {
    return focusedForeground;
    }

  // set the font family
  private void setFontFamily(String value) {
    fontFamily = value;
    }

  // get the font family
  public String getFontFamily() {
    return fontFamily;
    }

  // set the font file
  private void setFontFile(String value) {
    fontFile = value;
    }

  // get the font file
  public String getFontFile() {
    return fontFile;
    }

  // set the font size
  private void setFontSize(int value) {
    fontSize = value;
    }

  // get the font size
  public int getFontSize() {
    return fontSize;
    }

  // set the font style
  private void setFontStyle(String value) {
    // Unknown values leave the style unchanged, or -1 if it was never set. UNDERLINE also resets
    // the style to PLAIN, and a later font-style does not clear the underline flag.
    if (value.equals("BOLD")) fontStyle = Font.BOLD;
    else if (value.equals("ITALIC")) fontStyle = Font.ITALIC;
    else if (value.equals("PLAIN")) fontStyle = Font.PLAIN;
    else if (value.equals("UNDERLINE")) {
      fontStyle = Font.PLAIN;
      fontUnderline = true;
      }
    }

  // get the font style
  public int getFontStyle() {
    int resultStyle = fontStyle;
    // A weight of 600 or more adds bold by incrementing the style. PLAIN (0) becomes BOLD (1),
    // ITALIC (2) becomes BOLD|ITALIC (3), and an unset style (-1) becomes BOLD as well.
    if ((resultStyle != Font.BOLD) && (getFontWeight() >= 600)) resultStyle = (resultStyle == -1) ? Font.BOLD : resultStyle + 1;

    return resultStyle;
    }

  // get the font underline
  public boolean getFontUnderline() {
    return fontUnderline;
    }

  // set the font weight
  private void setFontWeight(int value) {
    fontWeight = value;
    }

  // get the font weight
  private int getFontWeight() {
    return fontWeight;
    }

  // set the foreground
  private void setForeground(Color value) {
    foreground = value;
    }

  // get the foreground
  public Color getForeground() {
    return foreground;
    }

  // is hover node ?
  private boolean isHoverNode() {
    return hoverNode;
    }

  // get the name
  public String getName() {
    return name;
    }

  // set the selected background
  private void setSelectedBackground(Color value) {
    selectedBackground = value;
    }

  // get the selected background
  public Color getSelectedBackground() {
    return selectedBackground;
    }

  // set the selected foreground
  private void setSelectedForeground(Color value) {
    selectedForeground = value;
    }

  // get the selected foreground
  public Color getSelectedForeground() {
    return selectedForeground;
    }

  // set the title foreground
  private void setTitleForeground(Color value) {
    titleForeground = value;
    }

  // set the title background
  private void setTitleBackground(Color value) {
    titleBackground = value;
    }

  // get the title foreground
  public Color getTitleForeground() {
    return titleForeground;
    }

  // get the title background
  public Color getTitleBackground() {
    return titleBackground;
    }

  // convert the string into an integer
  private int convertPoints2Int(String input) {
    // strip a pt or px unit
    int endPt = input.indexOf("pt");
    if (endPt < 0) endPt = input.indexOf("px");
    int result;
    if (endPt < 0) result = Integer.parseInt(input);
    else result = Integer.parseInt(input.substring(0, endPt).trim());
    return result;
    }

  // convert the string into a color
  private Color convertString2Color(String input) {
    // convert the color
    Color rc = null;
    // Case-insensitive match; gives white with alpha 0.
    if (input.compareToIgnoreCase("TRANSPARENT") == 0) {
      rc = new Color(255, 255, 255, 0);
      }
    else {
      // Reads the six hex digits after the first "#"; "#1A2B3C" gives red 26, green 43, blue 60.
      // Fewer than six characters after "#" throws. A value without "#", such as a colour name,
      // gives null and so clears the property.
      int index = input.indexOf("#");
      if (index >= 0) {
        int iRed = Integer.parseInt(input.substring(index + 1, index + 3), 16);
        int iGreen = Integer.parseInt(input.substring(index + 3, index + 5), 16);
        int iBlue = Integer.parseInt(input.substring(index + 5, index + 7), 16);
        rc = new Color(iRed, iGreen, iBlue);
        }
      }
    return rc;
    }

  // debug
  private void debug(int debugLevel, String msg) {
    LogHandler.log(debugLevel, getDebugName(), getClass().getName(), msg);
    }

  // register element
  private void registerElement(String element, String value) {
    // Property names must match exactly, in lower case; unknown names are ignored. font-weight
    // takes a bare number with no unit stripping.
    if (element.equals("background-color")) setBackground(convertString2Color(value));
    else if (element.equals("border-color")) setBorderColor(convertString2Color(value));
    else if (element.equals("border-style")) setBorderStyle(value.toUpperCase());
    else if (element.equals("border-width")) setBorderWidth(convertPoints2Int(value));
    else if (element.equals("color")) setForeground(convertString2Color(value));
    else if (element.equals("font-family")) setFontFamily(value);
    else if (element.equals("font-file")) setFontFile(value);
    else if (element.equals("font-size")) setFontSize(convertPoints2Int(value));
    else if (element.equals("font-style")) setFontStyle(value.toUpperCase());
    else if (element.equals("font-weight")) setFontWeight(Integer.parseInt(value));
    else if (element.equals("default")) setDefault(value.toUpperCase());
    }

  // use elements
  public void useElements() {
    // Runs at most once per node. The flag is set before the work, so a lookup that reaches this
    // node again during processing returns without recursing.
    if (!elementsUsed) {
      // process all elements
      elementsUsed = true;
      // Declarations are "name: value" separated by ";", and the last may omit ";". A ":" at index
      // 0 or as the final character ends parsing. elements must have been set before this runs.
      int startElement = 0;
      while (startElement >= 0) {
        int endElement = elements.indexOf(":", startElement);
        int endValue = -1;
        if (endElement > 0) {
          endValue = elements.indexOf(";", endElement);
          if (endElement + 1 < elements.length()) {
            if (endValue < 0) endValue = elements.length();
            }
          }
        if (endValue > 0) {
          String element = elements.substring(startElement, endElement).trim();
          String value = elements.substring(endElement + 1, endValue).trim();
          registerElement(element, value);
          }
        // After the last declaration, endValue is at or near the end of the text, so the next
        // indexOf returns -1 and the loop ends.
        startElement = endValue;
        if (startElement >= 0) startElement++;
        }
      // add properties of hover node
      if (!isHoverNode()) {
        // editable properties
        CSSNode hoverNode = getCSSHandler().getCSSNode(getName() + EditableTag);
        if (hoverNode != null) {
          setEditableBackground(hoverNode.getBackground());
          setEditableForeground(hoverNode.getForeground());
          }
        // focused properties
        hoverNode = getCSSHandler().getCSSNode(getName() + FocusedTag);
        if (hoverNode != null) {
          setFocusedBackground(hoverNode.getBackground());
          setFocusedForeground(hoverNode.getForeground());
          }
        // hover properties
        hoverNode = getCSSHandler().getCSSNode(getName() + HoverTag);
        // ":hover" colours go to the armed fields.
        if (hoverNode != null) {
          setArmedBackground(hoverNode.getBackground());
          setArmedForeground(hoverNode.getForeground());
          }
        // selected properties
        hoverNode = getCSSHandler().getCSSNode(getName() + SelectedTag);
        if (hoverNode != null) {
          setSelectedBackground(hoverNode.getBackground());
          setSelectedForeground(hoverNode.getForeground());
          }
        // negative properties
        hoverNode = getCSSHandler().getCSSNode(getName() + NegativeTag);
        if (hoverNode != null) {
          setForegroundNegative(hoverNode.getForeground());
          setBackgroundNegative(hoverNode.getBackground());
          }
        // null properties
        hoverNode = getCSSHandler().getCSSNode(getName() + NullTag);
        // ":null" takes precedence; ":blank" is used only when no ":null" rule exists.
        if (hoverNode == null) hoverNode = getCSSHandler().getCSSNode(getName() + BlankTag);
        if (hoverNode != null) {
          setForegroundNull(hoverNode.getForeground());
          setBackgroundNull(hoverNode.getBackground());
          }
        // title properties
        hoverNode = getCSSHandler().getCSSNode(getName() + TitleTag);
        if (hoverNode != null) {
          setTitleForeground(hoverNode.getForeground());
          setTitleBackground(hoverNode.getBackground());
          }
        }
      }
    }
}
