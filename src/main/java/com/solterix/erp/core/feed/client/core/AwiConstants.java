/*
 * Holds the shared constant values of the applet interface: version data, relative directory and
 * icon file names, file suffixes, key names, window titles, numeric layout values, feature
 * switches, and the string and numeric names of XML elements and attributes. As an interface it
 * has no behaviour. Any class can refer to these values as AwiConstants.X, and a class that
 * implements it can use the names unqualified. Every field is a compile-time constant, so javac
 * copies its value into the classes that read it, and those classes must be recompiled after a
 * value changes.
 */
package com.solterix.erp.core.feed.client.core;

/**
 * Title:        Applet Windows Interface
 * Description:  defines common constants
 */
public interface AwiConstants {
  // product version
  public static final int  TKVersion        = 501;
  /**
   * The text contains the same number 501 as TKVersion, so changing one field without the other
   * leaves the two disagreeing.
   */
  public static final String AppletVersion  = "AWI 4 --- Applet version 5.02.28(501) -- 13.02.2017";

  // file and directory constants
  public static final String DirRel         = "../";
  /**
   * The Java literal holds two backslash characters, the prefix that opens a Windows UNC path such
   * as \\server\share.
   */
  public static final String DirUnc         = "\\\\";
  public static final String FileContents   = "contents.xml";

  // default path names
  public static final String DirTemplates   = "templates/";
  /**
   * Both directory names end in a slash, so a file name can be appended directly: IconDir +
   * IconUp1 gives "images/up16.gif".
   */
  public static final String IconDir        = "images/";

  // default file names(local)
  public static final String IconUp1        = "up16.gif";
  public static final String IconDown1      = "down16.gif";
  public static final String IconUp2        = "up12.gif";
  public static final String IconDown2      = "down12.gif";
  public static final String IconInfo       = "open.gif";
  public static final String IconExplorer   = "explorer.gif";
  public static final String IconBrowse     = "explorer2.gif";
  public static final String IconText       = "stack.gif";
  public static final String IconCalendar   = "calendar.gif";
  public static final String IconHelp       = "adifo4.gif";
  public static final String IconApplet     = "applet.gif";
  public static final String IconStop       = "stop.gif";

  // default file name suffix
  public static final String SuffixText     = ".txt";
  public static final String SuffixWord     = ".doc";
  public static final String SuffixExcel    = ".xls";
  public static final String SuffixPdf      = ".pdf";
  public static final String SuffixCR       = ".rpt";
  public static final String SuffixCsv      = ".csv";
  public static final String SuffixXml      = ".xml";

  // key definitions
  public static final String KeyAlt         = "ALT-";
  public static final String KeyDelete      = "DELETE";
  public static final String KeyEnd         = "END";
  public static final String KeyEnter       = "ENTER";
  public static final String KeyEscape      = "ESCAPE";
  public static final String KeyHome        = "HOME";
  public static final String KeyInsert      = "INSERT";
  public static final String KeyPageDown    = "PAGE_DOWN";
  public static final String KeyPageUp      = "PAGE_UP";

  // window titles
  public static final String TitleBrowse    = "Browse";
  public static final String TitleExplorer  = "Explorer";
  public static final String TitleInfo      = "Info";
  public static final String TitleText      = "Translate";

  // various constants
  public static final int    constBlockSize = 4096;
  public static final int    constDelayTimeout = 60000;
  public static final int    constDelayStatus  = 10000;
  public static final int    constFormTab   = 0x70;
  public static final int    constMouseX    = 5;
  public static final int    constMouseY    = 5;
  public static final int    constOffsetX   = 5;
  public static final int    constOffsetY   = 5;
  public static final int    constPanelX    = 10;
  public static final int    constPanelY    = 10;
  public static final int    constScrollPane = 3;
  public static final int    constSortLevels = 2;
  /**
   * Each constAppl string spells its own field name without the const prefix; for example,
   * constApplServer is "ApplServer". These strings are mixed-case, unlike the upper-case attribute
   * names below.
   */
  public static final String constApplFile  = "ApplFile";
  public static final String constApplXml   = "ApplXml";
  public static final String constApplServer = "ApplServer";
  public static final String constApplSession = "ApplSession";
  public static final String constApplRsn   = "ApplRsn";
  public static final String constApplAction = "ApplAction";
  public static final String constXml      = "Xml";

  // default date separator
  public static final String DSEP           = "DSEP";

  // default date label
  public static final String DD_DATE        = "DD_DATE";

  // default time separator
  public static final String TSEP           = "TSEP";

  // new jdk active
  public static final boolean NewJdkActive  = true;

  // korean language active
  public static final boolean KoreanActive  = false;

  // status active
  public static final boolean StatusActive  = false;

  // tool tips on data fields active
  public static final boolean EnableToolTipOnData = false;

  // default tabs
  public static final String CTAB          = "CTAB";
  public static final String ITAB          = "ITAB";
  public static final String NTAB          = "NTAB";
  public static final String TTAB          = "TTAB";

  // size and format attributes
  public static final String AttrDecimals      = "DECIMALS";
  public static final String AttrDisabled      = "DISABLED";
  public static final String AttrFont          = "FONT";
  public static final String AttrHeight        = "HEIGHT";
  public static final String AttrPosition      = "POSITION";
  public static final String AttrSize          = "SIZE";
  public static final String AttrWidth         = "WIDTH";

  // actions
  public static final String ActBrowse  = "BROWSE";
  public static final String ActClosed  = "CLOSED";
  public static final String ActDragged = "DRAGGED";
  public static final String ActExplorer = "EXPLORER";
  public static final String ActFocus  = "FOCUS";
  public static final String ActInfo  = "INFO";
  public static final String ActInitialize = "INITIALIZE";
  public static final String ActKeyPressed = "KEYPRESSED";
  public static final String ActRunning = "RUNNING";
  public static final String ActResized = "RESIZED";
  public static final String ActSelected = "SELECTED";
  public static final String ActTranslate = "TRANSLATE";
  public static final String ActUpdated = "UPDATED";

  // common xml attributes
  public static final String AttrAlign       = "ALIGN";
  public static final String AttrAll         = "all";
  public static final String AttrBrowse      = "BROWSE";
  public static final String AttrClass       = "CLASS";
  public static final String AttrCloseDisabled = "CLOSEDISABLED";
  public static final String AttrClose       = "CLOSE";
  public static final String AttrCopies      = "COPIES";
  /**
   * This is the only attribute name that contains underscores and an extra leading word, so its
   * text does not mirror its field name the way the others do.
   */
  public static final String AttrDebugLevel  = "APPLET_DEBUG_LEVEL";
  public static final String AttrDragAndDrop = "DRAGANDDROP";
  public static final String AttrEdit        = "EDIT";
  public static final String AttrFixed       = "FIXED";
  public static final String AttrFocus       = "FOCUS";
  public static final String AttrFormat      = "FORMAT";
  public static final String AttrHide        = "HIDE";
  public static final String AttrInfo        = "INFO";
  public static final String AttrInterrupt   = "INTERRUPT";
  public static final String AttrLeft        = "LEFT";
  public static final String AttrMessage     = "MESSAGE";
  public static final String AttrMore        = "MORE";
  public static final String AttrNewFrame    = "NEWFRAME";
  public static final String AttrPaint       = "PAINT";
  public static final String AttrPrinter     = "PRINTER";
  public static final String AttrRefresh     = "REFRESH";
  public static final String AttrRoundtrip   = "ROUNDTRIP";
  public static final String AttrRowHeight   = "ROWHEIGHT";
  public static final String AttrSelect      = "SELECT";
  public static final String AttrSelected    = "SELECTED";
  public static final String AttrSequence    = "SEQUENCE";
  public static final String AttrSessionId   = "SESSIONID";
  public static final String AttrSessionInfo = "SESSIONINFO";
  public static final String AttrStorage     = "STORAGE";
  public static final String AttrTargetId    = "TARGETID";
  public static final String AttrTitle       = "TITLE";
  public static final String AttrTop         = "TOP";
  public static final String AttrTranslate   = "TRANSLATE";
  public static final String AttrTransparent = "TRANSPARENT";
  public static final String AttrTrue        = "true";
  public static final String AttrType        = "TYPE";
  public static final String AttrUrl         = "URL";
  public static final String AttrValue       = "VALUE";

  // common xml elements(constants)
  public static final String CheckBox       = "CHECKBOX";
  public static final String XmlButton      = "BUTTON";
  public static final String XmlChart       = "CHART";
  public static final String XmlComboBox    = "COMBOBOX";
  public static final String XmlDocument    = "DOCUMENT";
  public static final String XmlElement     = "ELEMENT";
  public static final String XmlId          = "ID";
  public static final String XmlImg         = "IMG";
  public static final String XmlLabel       = "LABEL";
  public static final String XmlMenu        = "MENU";
  public static final String XmlPanel       = "PANEL";
  public static final String XmlPrint       = "PRINT";
  public static final String XmlScreen      = "SCREEN";
  public static final String XmlScreens     = "SCREENS";
  /**
   * XmlShow holds "URL", the same text as AttrUrl, so its value does not match its field name.
   */
  public static final String XmlShow        = "URL";
  public static final String XmlScrollBar   = "SCROLLBAR";
  public static final String XmlTab         = "TAB";
  public static final String XmlTable       = "TABLE";
  public static final String XmlTabs        = "TABS";
  public static final String XmlTbody       = "TBODY";
  public static final String XmlTd          = "TD";
  public static final String XmlTextArea    = "TEXTAREA";
  public static final String XmlTextField   = "TEXTFIELD";
  public static final String XmlTh          = "TH";
  public static final String XmlThead       = "THEAD";
  public static final String XmlTr          = "TR";
  public static final String XmlTree        = "TREE";

  // xml support
  public static final String XmlHeight      = "HEIGHT";
  public static final String XmlWidth       = "WIDTH";

  // common xml elements(numeric)
  public static final int XmlButtonNo      = 101;
  public static final int XmlChartNo       = 102;
  public static final int XmlComboBoxNo    = 103;
  public static final int XmlDocumentNo    = 104;
  public static final int XmlElementNo     = 105;
  public static final int XmlImgNo         = 106;
  public static final int XmlLabelNo       = 107;
  public static final int XmlMenuNo        = 108;
  public static final int XmlPanelNo       = 109;
  public static final int XmlScreenNo      = 110;
  public static final int XmlScreensNo     = 111;
  public static final int XmlScrollBarNo   = 112;
  public static final int XmlTabNo         = 113;
  public static final int XmlTableNo       = 114;
  public static final int XmlTabsNo        = 115;
  public static final int XmlTbodyNo       = 116;
  public static final int XmlTdNo          = 117;
  public static final int XmlTextAreaNo    = 118;
  public static final int XmlTextFieldNo   = 119;
  public static final int XmlThNo          = 120;
  public static final int XmlTheadNo       = 121;
  public static final int XmlTrNo          = 122;
  public static final int XmlTreeNo        = 123;
}
