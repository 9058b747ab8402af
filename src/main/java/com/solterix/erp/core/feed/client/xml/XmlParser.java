/*
 * Turns XML messages from the application server into UI components and print or show commands,
 * and turns DOM trees and components back into XML text. parseXml hands the message to a SAX
 * reader whose content and error handler is an XmlHandler built around this instance.
 * startElement, startPrintElement and startShowElement build objects from an element's attributes.
 * Tag names and tag numbers are mapped in both directions by convertTag2No and convertNo2Tag. All
 * session, component and frame work is delegated to the one AwiAdaptor held here, and the
 * TokenManager is only handed on to adaptors for new frames.
 */
package com.solterix.erp.core.feed.client.xml;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.oauth.TokenManager;
import com.solterix.erp.core.feed.client.print.PrintCommand;
import com.solterix.erp.core.feed.client.print.ShowCommand;
import com.solterix.erp.core.feed.client.ui.UIComponent;
import com.solterix.erp.core.feed.client.util.UtilAll;
import com.solterix.erp.core.feed.client.util.UtilFormat;

import java.io.StringReader;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XMLParser analyzes the xml messages send by the Application Server
 * 
 */
public class XmlParser
{

    /**
     * Adaptor that every session, component lookup, frame and stop call goes through; it is
     * assigned only in the constructor.
     */
    private AwiAdaptor awiAdaptor;

    /**
     * Used only by startNewFrame, which passes it unchanged to each new adaptor so that all frames
     * share it.
     */
    private final TokenManager tokenManager;

    /**
     * Name passed to LogHandler with every log line from this parser; it stays null until
     * setDebugName is called.
     */
    private String debugName;

    /**
     * Neither argument is checked, so a null adaptor fails only at the first delegating call.
     */
    public XmlParser(final AwiAdaptor awiAdaptor, final TokenManager tokenManager)
    {
        this.awiAdaptor = awiAdaptor;
        this.tokenManager = tokenManager;
    }

    /**
     * Stores the session on the adaptor, so every parser sharing that adaptor sees it.
     */
    public void setApplSession(final String applSession)
    {
        this.getAwiAdaptor().setApplicationSession(applSession);
    }

    /**
     * Read back from the adaptor rather than from this object.
     */
    public String getApplSession()
    {
        final String result = this.getAwiAdaptor().getApplSession();

        return result;
    }

    private AwiAdaptor getAwiAdaptor()
    {
        return this.awiAdaptor;
    }

    /**
     * Calls the adaptor's no-argument setChanging and holds no state here.
     */
    public void setChanging()
    {
        this.getAwiAdaptor().setChanging();
    }

    public void setDebugName(final String debugName)
    {
        this.debugName = debugName;
    }

    public String getDebugName()
    {
        return this.debugName;
    }

    /**
     * Maps a tag number back to its name. Any number not listed, including SCREENS and 0, returns ""
     * and logs at level 6.
     */
    public String convertNo2Tag(final int xmlTagNo)
    {
        String result;

        // Case labels must be distinct compile-time constants, so two tag constants with the same
        // value would stop this switch from compiling. A COMBOBOX number comes back as "COMBOBOX",
        // so a TEXTFIELD that convertTag2No read as a combobox is written back under that name.
        switch (xmlTagNo)
        {
        case AwiConstants.XmlButtonNo:
            result = "BUTTON";
            break;
        case AwiConstants.XmlChartNo:
            result = "CHART";
            break;
        case AwiConstants.XmlComboBoxNo:
            result = "COMBOBOX";
            break;
        case AwiConstants.XmlDocumentNo:
            result = "DOCUMENT";
            break;
        case AwiConstants.XmlElementNo:
            result = "ELEMENT";
            break;
        case AwiConstants.XmlImgNo:
            result = "IMG";
            break;
        case AwiConstants.XmlLabelNo:
            result = "LABEL";
            break;
        case AwiConstants.XmlMenuNo:
            result = "MENU";
            break;
        case AwiConstants.XmlPanelNo:
            result = "PANEL";
            break;
        case AwiConstants.XmlScreenNo:
            result = "SCREEN";
            break;
        case AwiConstants.XmlScrollBarNo:
            result = "SCROLLBAR";
            break;
        case AwiConstants.XmlTabNo:
            result = "TAB";
            break;
        case AwiConstants.XmlTableNo:
            result = "TABLE";
            break;
        case AwiConstants.XmlTabsNo:
            result = "TABS";
            break;
        case AwiConstants.XmlTbodyNo:
            result = "TBODY";
            break;
        case AwiConstants.XmlTdNo:
            result = "TD";
            break;
        case AwiConstants.XmlTextAreaNo:
            result = "TEXTAREA";
            break;
        case AwiConstants.XmlTextFieldNo:
            result = "TEXTFIELD";
            break;
        case AwiConstants.XmlThNo:
            result = "TH";
            break;
        case AwiConstants.XmlTheadNo:
            result = "THEAD";
            break;
        case AwiConstants.XmlTrNo:
            result = "TR";
            break;
        case AwiConstants.XmlTreeNo:
            result = "TREE";
            break;
        default:
            result = "";
            this.debug(6, "convertNo2Tag() :: xmlTagNo(" + xmlTagNo + ") not supported");
        }

        return result;
    }

    /**
     * Maps a tag name to its number. The match is case sensitive, and an unknown tag returns 0
     * after logging at level 6. SCREENS has no entry in convertNo2Tag, so for this tag the
     * mapping works in one direction only.
     */
    public int convertTag2No(final String xmlTag, final Attributes xmlList)
    {
        // Starts at 0 so that any tag matched by no branch below returns 0.
        int result = 0;

        // equals is called on xmlTag itself, so a null tag throws NullPointerException before any
        // branch is tried.
        if (xmlTag.equals("BUTTON"))
        {
            result = AwiConstants.XmlButtonNo;
        }
        else if (xmlTag.equals("CHART"))
        {
            result = AwiConstants.XmlChartNo;
        }
        else if (xmlTag.equals("COMBOBOX"))
        {
            result = AwiConstants.XmlComboBoxNo;
        }
        else if (xmlTag.equals("DOCUMENT"))
        {
            result = AwiConstants.XmlDocumentNo;
        }
        else if (xmlTag.equals("ELEMENT"))
        {
            result = AwiConstants.XmlElementNo;
        }
        else if (xmlTag.equals("IMG"))
        {
            result = AwiConstants.XmlImgNo;
        }
        else if (xmlTag.equals("LABEL"))
        {
            result = AwiConstants.XmlLabelNo;
        }
        else if (xmlTag.equals("MENU"))
        {
            result = AwiConstants.XmlMenuNo;
        }
        else if (xmlTag.equals("PANEL"))
        {
            result = AwiConstants.XmlPanelNo;
        }
        else if (xmlTag.equals("SCREEN"))
        {
            result = AwiConstants.XmlScreenNo;
        }
        else if (xmlTag.equals("SCREENS"))
        {
            result = AwiConstants.XmlScreensNo;
        }
        else if (xmlTag.equals("SCROLLBAR"))
        {
            result = AwiConstants.XmlScrollBarNo;
        }
        else if (xmlTag.equals("TAB"))
        {
            result = AwiConstants.XmlTabNo;
        }
        else if (xmlTag.equals("TABLE"))
        {
            result = AwiConstants.XmlTableNo;
        }
        else if (xmlTag.equals("TABS"))
        {
            result = AwiConstants.XmlTabsNo;
        }
        else if (xmlTag.equals("TBODY"))
        {
            result = AwiConstants.XmlTbodyNo;
        }
        else if (xmlTag.equals("TD"))
        {
            result = AwiConstants.XmlTdNo;
        }
        else if (xmlTag.equals("TEXTAREA"))
        {
            result = AwiConstants.XmlTextAreaNo;
        }
        else if (xmlTag.equals("TEXTFIELD"))
        {
            // A TEXTFIELD maps to the COMBOBOX number only when FORMAT is present, its element
            // is COMBOBOX and its value is "true" in any letter case. Without FORMAT it is always
            // the TEXTFIELD number. Only this branch reads xmlList, so xmlList may be null for
            // every other tag.
            boolean isComboBox = false;

            String format;
            if ((format = xmlList.getValue("FORMAT")) != null)
            {
                // FORMAT is split by UtilFormat into an element part and a value part, and only
                // both parts together decide the combobox case.
                final String element = UtilFormat.getElement(format);
                // value is reused below to hold the VALUE attribute once the format check has
                // passed.
                String value = UtilFormat.getValue(format);
                if (element.equals("COMBOBOX") && Boolean.valueOf(value))
                {
                    // a textfield with combobox format is only a combobox
                    // if it also carries a non-empty value
                    if ((value = xmlList.getValue("VALUE")) != null && value.length() > 0)
                    {
                        isComboBox = true;
                    }
                }
            }
            // Example: FORMAT whose element is COMBOBOX and whose value is "TRUE", with VALUE="a",
            // gives the COMBOBOX number; the same FORMAT with VALUE="" fails the length check and
            // gives the TEXTFIELD number.
            if (isComboBox)
            {
                result = AwiConstants.XmlComboBoxNo;
            }
            else
            {
                result = AwiConstants.XmlTextFieldNo;
            }
        }
        else if (xmlTag.equals("TH"))
        {
            result = AwiConstants.XmlThNo;
        }
        else if (xmlTag.equals("THEAD"))
        {
            result = AwiConstants.XmlTheadNo;
        }
        else if (xmlTag.equals("TR"))
        {
            result = AwiConstants.XmlTrNo;
        }
        else if (xmlTag.equals("TREE"))
        {
            result = AwiConstants.XmlTreeNo;
        }
        else
        {
            // The unknown tag is only logged; result stays 0 and no exception is raised.
            this.debug(6, "convertTag2No() :: xmlTag(" + xmlTag + ") not supported");
        }
        return result;
    }

    /**
     * Each log line carries the level as given, the debug name and this class's name.
     */
    private void debug(final int level, final String message)
    {
        LogHandler.log(level, this.getDebugName(), this.getClass().getName(), message);
    }

    ////////////////////////////////////////////////////////
    // Document Functions
    ////////////////////////////////////////////////////////

    /**
     * Converts a org.w3c.dom object to an xml String
     * 
     * @param node
     * @return String with xml structure
     */
    public String document2Xml(final Node node)
    {
        String result = "";

        // This switch only logs unsupported node types and does not return. Such a node adds no
        // markup of its own, but its children are still walked below.
        switch (node.getNodeType())
        {
        case Node.ELEMENT_NODE:
        case Node.TEXT_NODE:
        case Node.DOCUMENT_NODE:
            break;
        default:
            this.debug(6, "document2Xml() :: node.getNodeType(" + node.getNodeType() + ") not supported");
        }

        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            // Each attribute is written as %20name="value", using the percent-encoded space as
            // separator. Example: element A with attribute X="1" and no children gives
            // <A%20X="1"/>.
            result = result + "<" + node.getNodeName();

            org.w3c.dom.NamedNodeMap namedNodeMap = node.getAttributes();
            if (namedNodeMap != null)
            {
                for (int attrIndex = 0; attrIndex < namedNodeMap.getLength(); attrIndex++)
                {

                    result =
                        result + "%20" + namedNodeMap.item(attrIndex).getNodeName() + "=\"" + namedNodeMap.item(attrIndex).getNodeValue() + "\"";
                }
            }
            // The start tag is closed only when children follow. A childless element is finished
            // with "/>" further down.
            if (node.getFirstChild() != null)
            {
                result = result + ">";
            }
        }

        if (node.getNodeType() == Node.TEXT_NODE)
        {
            String nodeValue = node.getNodeValue();
            if (null != nodeValue)
            {
                // Only '%' and '+' are encoded, to %25 and %2B, and every other character is
                // copied as is. Example: text "5%+1" becomes "5%25%2B1".
                for (int charIndex = 0; charIndex < nodeValue.length(); charIndex++)
                {
                    switch (nodeValue.charAt(charIndex))
                    {
                    case '%':
                        result = result + "%25";
                        break;
                    case '+':
                        result = result + "%2B";
                        break;
                    default:
                        result = result + nodeValue.charAt(charIndex);
                        break;
                    }
                }
            }
        }

        // Children are serialized recursively in document order. For a DOCUMENT node only this
        // loop adds output, so a document yields the text of its children alone.
        for (Node childNode = node.getFirstChild(); childNode != null; childNode = childNode.getNextSibling())
        {
            result = result + this.document2Xml(childNode);
        }

        // Uses the same first-child test as the start tag, so "/>" and ">" are never both written
        // for one element.
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            if (node.getFirstChild() == null)
            {
                result = result + "/>";
            }
            else
            {
                result = result + "</" + node.getNodeName() + ">";
            }
        }
        return result;
    }

    /**
     * Creates a new document with the help of the java API
     * 
     * @return document
     */
    public Document newDocument()
    {
        // Stays null if the factory or builder cannot be created; the exception is only printed,
        // so callers must handle a null document.
        Document result = null;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            result = builder.newDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    ////////////////////////////////////////////////////////
    // Parser Functions
    ////////////////////////////////////////////////////////

    /**
     * Parses the string with a SAX parser that reports to an XmlHandler
     * 
     * @param string
     */
    public void parseXml(final String string)
    {
        // Start mark for the elapsed time that is logged at level 3 after parsing, whether parsing
        // succeeded or not.
        long startTime = UtilAll.measureTime(0);
        try
        {
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // do not resolve external entities
            try
            {
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            // A new handler is built for each call and given this parser. It serves as both
            // content handler and error handler, so parse errors reach it.
            final XmlHandler xmlHandler = new XmlHandler(this);
            parser.setContentHandler(xmlHandler);
            parser.setErrorHandler(xmlHandler);
            // A null string makes StringReader throw NullPointerException, which is caught below
            // like any other parse failure.
            StringReader stringReader = new StringReader(string);
            InputSource inputSource = new InputSource(stringReader);
            parser.parse(inputSource);
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so the caller gets no signal that the message
            // was not processed.
            e.printStackTrace();
        }
        final long elapsedTime = UtilAll.measureTime(startTime);

        this.debug(3, "parseXml() :: " + elapsedTime + " ms.");
    }

    /**
     * Generate a screenobject
     * 
     * @param id
     * @param xmlTagNo
     * @param xmlList
     * @return UIComponent which are asked
     */
    public UIComponent startElement(final Integer id, final int xmlTagNo, final Attributes xmlList)
    {
        // get the right objectbox
        // - get parentId from attribute if it exist
        Integer targetId = null;
        // TARGETID is parsed with new Integer, so a non-numeric value throws NumberFormatException
        // out of this method. When the attribute is absent, targetId stays null.
        if (xmlList.getValue("TARGETID") != null)
        {
            targetId = new Integer(xmlList.getValue("TARGETID"));
        }

        // - ask adaptor for the right UIComponent
        final UIComponent uiComponent = this.getAwiAdaptor().retrieveUIComponent(id, targetId, xmlTagNo);
        // The component is marked as changing before any attribute is applied, and the no-argument
        // setChanging call at the end closes that bracket. xmlList must not be null, since every
        // step reads it.
        uiComponent.setChanging(true);

        // set attributes as given
        if (xmlList.getValue("ALIGN") != null)
        {
            uiComponent.setAlign(xmlList.getValue("ALIGN"));
        }
        if (xmlList.getValue("BROWSE") != null)
        {
            uiComponent.setBrowse(xmlList.getValue("BROWSE"));
        }
        if (xmlList.getValue("CLASS") != null)
        {
            uiComponent.setClass(xmlList.getValue("CLASS"));
        }
        if (xmlList.getValue("CLOSE") != null)
        {
            // Like every boolean attribute here, Boolean.valueOf gives true only for "true" in any
            // letter case, and any other text gives false.
            uiComponent.setClose(Boolean.valueOf(xmlList.getValue("CLOSE")));
        }
        if (xmlList.getValue("APPLET_DEBUG_LEVEL") != null)
        {
            // Changes the LogHandler debug level rather than this component, so all later log
            // output is affected.
            LogHandler.setDebugLevel(xmlList.getValue("APPLET_DEBUG_LEVEL"));
        }
        if (xmlList.getValue("DECIMALS") != null)
        {
            // Numeric attributes go through UtilAll.parseInt before reaching the component.
            uiComponent.setDecimals(UtilAll.parseInt(xmlList.getValue("DECIMALS")));
        }
        if (xmlList.getValue("DISABLED") != null)
        {
            uiComponent.setDisabled(Boolean.valueOf(xmlList.getValue("DISABLED")));
        }
        if (xmlList.getValue("EDIT") != null)
        {
            uiComponent.setEdit(Boolean.valueOf(xmlList.getValue("EDIT")));
        }
        if (xmlList.getValue("FIXED") != null)
        {
            uiComponent.setFixed(Boolean.valueOf(xmlList.getValue("FIXED")));
        }
        if (xmlList.getValue("CLOSEDISABLED") != null)
        {
            uiComponent.setCloseDisabled(Boolean.valueOf(xmlList.getValue("CLOSEDISABLED")));
        }
        if (xmlList.getValue("FOCUS") != null)
        {
            uiComponent.setFocus(Boolean.valueOf(xmlList.getValue("FOCUS")));
        }
        if (xmlList.getValue("FORMAT") != null)
        {
            uiComponent.setFormat(xmlList.getValue("FORMAT"));
        }
        if (xmlList.getValue("HEIGHT") != null)
        {
            uiComponent.setUIHeight(UtilAll.parseInt(xmlList.getValue("HEIGHT")));
        }
        if (xmlList.getValue("ROWHEIGHT") != null)
        {
            uiComponent.setUIRowHeight(UtilAll.parseInt(xmlList.getValue("ROWHEIGHT")));
        }
        if (xmlList.getValue("HIDE") != null)
        {
            uiComponent.setHide(Boolean.valueOf(xmlList.getValue("HIDE")));
        }
        if (xmlList.getValue("INFO") != null)
        {
            uiComponent.setInfoButton(Boolean.valueOf(xmlList.getValue("INFO")));
        }
        if (xmlList.getValue("LEFT") != null)
        {
            uiComponent.setLeft(UtilAll.parseInt(xmlList.getValue("LEFT")));
        }
        // MESSAGE and MORE are set without a presence check, so an absent attribute passes null to
        // the setter.
        uiComponent.setMessage(xmlList.getValue("MESSAGE"));
        uiComponent.setMore(xmlList.getValue("MORE"));
        if (xmlList.getValue("NEWFRAME") != null)
        {
            uiComponent.setNewFrame(Boolean.valueOf(xmlList.getValue("NEWFRAME")));
        }
        if (xmlList.getValue("PAINT") != null)
        {
            uiComponent.setPaint(Boolean.valueOf(xmlList.getValue("PAINT")));
        }
        if (xmlList.getValue("REFRESH") != null)
        {
            uiComponent.setRefresh(Boolean.valueOf(xmlList.getValue("REFRESH")));
        }
        if (xmlList.getValue("ROUNDTRIP") != null)
        {
            uiComponent.setRoundtrip(Boolean.valueOf(xmlList.getValue("ROUNDTRIP")));
        }
        // SELECTED is the one boolean attribute reset to false when absent; the other attributes
        // leave their setter uncalled when missing.
        if (xmlList.getValue("SELECTED") == null)
        {
            uiComponent.setSelected(false);
        }
        else
        {
            uiComponent.setSelected(Boolean.valueOf(xmlList.getValue("SELECTED")));
        }
        if (xmlList.getValue("SIZE") != null)
        {
            uiComponent.setUISize(UtilAll.parseInt(xmlList.getValue("SIZE")));
        }
        if (xmlList.getValue("STORAGE") != null)
        {
            uiComponent.setStorage(xmlList.getValue("STORAGE"));
        }
        if (xmlList.getValue("TITLE") != null)
        {
            uiComponent.setTitle(xmlList.getValue("TITLE"));
        }
        if (xmlList.getValue("TOP") != null)
        {
            uiComponent.setTop(UtilAll.parseInt(xmlList.getValue("TOP")));
        }
        if (xmlList.getValue("TRANSLATE") != null)
        {
            uiComponent.setTranslateButton(Boolean.valueOf(xmlList.getValue("TRANSLATE")));
        }
        if (xmlList.getValue("TYPE") != null)
        {
            uiComponent.setType(xmlList.getValue("TYPE"));
        }
        if (xmlList.getValue("URL") != null)
        {
            uiComponent.setUrl(xmlList.getValue("URL"));
        }
        if (xmlList.getValue("VALUE") != null)
        {
            uiComponent.setValue(xmlList.getValue("VALUE"));
        }
        if (xmlList.getValue("WIDTH") != null)
        {
            uiComponent.setUIWidth(UtilAll.parseInt(xmlList.getValue("WIDTH")));
        }
        if (xmlList.getValue("DRAGANDDROP") != null)
        {
            uiComponent.setDragAndDrop(Boolean.valueOf(xmlList.getValue("DRAGANDDROP")));
        }

        // check the sessionInfo sent by the app server against the one of the component;
        // a differing sessionInfo stops the application
        String sessionInfo;
        if ((sessionInfo = xmlList.getValue("SESSIONINFO")) != null)
        {
            // Three cases: the component has no session info and takes the incoming one; it holds
            // an equal value ("A" vs "A") and the value is logged at level 1; it holds a different
            // one ("A" vs "B") and a level 5 message is logged before the event controller's
            // doStop is called.
            if (uiComponent.getSessionInfo() == null)
            {
                uiComponent.setSessionInfo(sessionInfo);
            }
            else if (uiComponent.getSessionInfo().compareTo(sessionInfo) == 0)
            {
                this.debug(1, "sessionInfo : " + sessionInfo);
            }
            else
            {
                this.debug(5, "sessionInfo differs " + uiComponent.getSessionInfo() + " - " + sessionInfo
                    + " - the application will be closed !!!");
                // After doStop the method continues, and the component is still marked and
                // returned to the caller.
                this.getAwiAdaptor().getEventController().doStop();
            }
        }

        // give back our uiComponent
        uiComponent.setChanging();
        return uiComponent;
    }// startElement

    /**
     * Add the specified attributes to the object and returns it
     * 
     * @param xmlList
     * @return PrintCommand
     */
    public PrintCommand startPrintElement(final Attributes xmlList)
    {
        // Each call builds a new PrintCommand tied to the current adaptor. The setters run only
        // for attributes that are present, so missing ones keep whatever PrintCommand starts with.
        final PrintCommand printCommand = new PrintCommand(this.getAwiAdaptor());
        if (xmlList.getValue("PRINTER") != null)
        {
            printCommand.setPrinter(xmlList.getValue("PRINTER"));
        }
        if (xmlList.getValue("URL") != null)
        {
            printCommand.setUrl(xmlList.getValue("URL"));
        }
        if (xmlList.getValue("COPIES") != null)
        {
            // COPIES goes through UtilAll.parseInt like the numeric component attributes.
            printCommand.setCopies(UtilAll.parseInt(xmlList.getValue("COPIES")));
        }
        return printCommand;
    }

    /**
     * Creates a new show command
     * 
     * @param xmlList
     * @return ShowCommand
     */
    public ShowCommand startShowElement(final Attributes xmlList)
    {
        // Each call builds a fresh ShowCommand tied to the current adaptor.
        return new ShowCommand(this.getAwiAdaptor());
    }

    /**
     * Creates a new adaptor with a new frame for the given session and initializes it
     * 
     * @param sessionId
     */
    public void startNewFrame(final String sessionId)
    {
        // The new adaptor copies the servlet URL, application server, encoding and timeout from
        // the current one, takes the given session id, shares the token manager and gets its own
        // new JFrame. It is not stored here, so this parser keeps working with its original
        // adaptor.
        final AwiAdaptor newAwiAdaptor =
            new AwiAdaptor(this.awiAdaptor.getServletUrl(), this.awiAdaptor.getApplicationServer(), sessionId,
                this.awiAdaptor.getApplicationEncoding(), this.awiAdaptor.getApplicationTimeout(), this.tokenManager, new JFrame());
        // The link to the invoking adaptor is set first, so it is already in place when
        // initialize() runs.
        newAwiAdaptor.setInvokedByAwiAdaptor(this.getAwiAdaptor());
        newAwiAdaptor.initialize();
    }

    /**
     * Asks the adaptor to bring the frame with the given id to the front
     * 
     * @param id
     */
    public void toFront(final Integer id)
    {
        // The id is passed straight to the adaptor, which chooses the frame.
        this.getAwiAdaptor().toFront(id);
    }

    /**
     * Transforms a UIComponent to an xml element.
     * 
     * @param uiComponent
     * @param document
     * @return element with id, position and size of the component
     */
    public Element transformUIComponent2Element(final UIComponent uiComponent, final Document document)
    {
        // The element name comes from convertNo2Tag, so the component's tag number must be one
        // that method knows; otherwise the name is "".
        final Element result = document.createElement(this.convertNo2Tag(uiComponent.getTagNo()));

        // getId() must not be null, since toString is called on it. The numeric values become
        // decimal strings by concatenation, for example LEFT 10 becomes "10".
        result.setAttribute("ID", uiComponent.getId().toString());
        result.setAttribute("LEFT", uiComponent.getLeft() + "");
        result.setAttribute("TOP", uiComponent.getTop() + "");
        result.setAttribute("WIDTH", uiComponent.getUIWidth() + "");
        result.setAttribute("HEIGHT", uiComponent.getUIHeight() + "");

        return result;
    }
}
