package com.solterix.erp.core.feed.client.xml;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.print.PrintCommand;
import com.solterix.erp.core.feed.client.print.ShowCommand;
import com.solterix.erp.core.feed.client.ui.UIComponent;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the SAX document handler class that turns the XML stream into UI
 * components, print and show commands.
 */
class XmlHandler extends DefaultHandler {
    /**
     * Neither flag is reset by startDocument, so once a new frame has started no later element,
     * even in a following document, is passed to the parser.
     */
    private boolean newFrameStarted = false;
    private Integer firstId = null;
    /**
     * Text since the last end tag, shared by all nesting levels: in <A>x<B>y</B>z</A>, B receives
     * "xy" and A receives "z".
     */
    private StringBuffer xmlData = new StringBuffer();
    private Vector         stack;
    private XmlParser      xmlParser;

    /**
     * Create a new document handler
     */
    public XmlHandler(XmlParser xmlParser) {
        this.xmlParser = xmlParser;
    }

    private XmlParser getXmlParser() {
        return this.xmlParser;
    }

    /**
     * This function is called whenever character data has to be passed into the
     * application from the sax parser. The characters are collected until the
     * current element ends; a single lone newline is ignored.
     *
     * @param chars  The characters to be "passed back".
     * @param offset Where to start the inserted Characters.
     * @param len    The number of character in characters.
     */
    @Override
    public void characters(char[] chars, int offset, int len)
            throws SAXException {
        // A newline is dropped only when it is the whole chunk at offset 0; newlines inside longer
        // chunks are kept.
        if (!(offset == 0 && len == 1 && chars[0] == '\n')) {
            this.xmlData.append(chars, offset, len);
        }

    }

    private void debug(int level, String message) {
        LogHandler.log(level, this.getClass().getName(), message);
    }

    /**
     * This is the end of the XML document; the element with the first ID is
     * brought to the front.
     */
    @Override
    public void endDocument() throws SAXException {
        if (this.firstId != null) {
            this.getXmlParser().toFront(this.firstId);
        }
    }

    /**
     * This function is called whenever a tag ends. The current element is popped
     * off the element stack and receives the collected character data, or the
     * pending print or show command is executed.
     *
     * @param uri      XML namespace (e.g. http://www.w3.org/1999/xhtml).
     * @param xmlTag     Name without namespace prefix (e.g. html).
     * @param qName Full, qualified name (e.g. xml:xhtml).
     */
    @Override
    public void endElement(String uri, String xmlTag, String qName)
            throws SAXException {
        // Every startElement pushes exactly one entry, possibly null, so this pops the entry of
        // the element that is ending.
        Object object = this.stack.elementAt(this.stack.size() - 1);
        UIComponent uiComponent = null;
        PrintCommand printCommand = null;
        ShowCommand showCommand   = null;

        if (object instanceof UIComponent) {
            uiComponent = (UIComponent) object;
        } else if (object instanceof PrintCommand) {
            printCommand = (PrintCommand) object;
        } else if (object instanceof ShowCommand) {
            showCommand = (ShowCommand) object;
        }

        this.stack.removeElementAt( this.stack.size() - 1);
        // Null entries, from elements without an ID or after a new frame, also take this branch
        // and trigger setChanging.
        if (uiComponent == null) {
            this.getXmlParser().setChanging();

            if (printCommand != null) {
                printCommand.print();
            } else if (showCommand != null) {
                // A show command runs only with non-blank text; a print command ignores the text.
                String data    = this.xmlData.toString().trim();
                if (data.length() > 0) {
                    showCommand.show(data);
                }
            }
        } else {
            String data    = this.xmlData.toString().trim();

            uiComponent.setXmlData(data);
            uiComponent.setChanging(false);
        }
        // Reset after every end tag, which is why a parent only sees text following its last
        // child.
        this.xmlData = new StringBuffer();
    }

    /**
     * This is simply an add-on the characters() function.
     */
    @Override
    public void ignorableWhitespace(char[] chars, int offset, int len)
            throws SAXException {
        this.characters(chars, offset, len);
    }

    /**
     * Processing instructions are ignored.
     */
    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        // We do nothing with processing event...
    }

    /**
     * This is to set SAX stream locator, we ignore it.
     */
    @Override
    public void setDocumentLocator(Locator locator) {
        // We don't really care where we are in the SAX document...
    }

    /**
     * This is the start of an XML document, we have to perform some inital action here.
     */
    @Override
    public void startDocument() throws SAXException {
        this.stack = new Vector();
    }

    /**
     * This method is called at the start of an Element. Elements without an ID
     * become print or show commands; the others are handed to the parser, which
     * returns the matching UIComponent, unless a new frame has been started. The
     * result is put on the stack, so endElement() and characters() can work on it.
     *
     * @param uri      XML namespace (e.g. http://www.w3.org/1999/xhtml).
     * @param xmlTag     Name without namespace prefix (e.g. html).
     * @param qName Full, qualified name (e.g. xml:xhtml).
     */
    @Override
    public void startElement(String uri, String xmlTag, String qName,
                             Attributes xmlList) throws SAXException {
        UIComponent uiComponent = null;
        Integer     id;
        int         xmlTagNo;

        // Elements without an ID never reach the parser's startElement, and never set firstId.
        if (xmlList.getValue("ID") == null) {
            if (xmlTag.equals("PRINT")) {
                this.stack.addElement(this.getXmlParser().startPrintElement(xmlList));
            } else if (xmlTag.equals("URL")) {
                this.stack.addElement(this.getXmlParser().startShowElement(xmlList));
            } else {
                this.stack.addElement(uiComponent);
            }
            return;
        }
        // The ID has to be an integer; anything else throws NumberFormatException out of the
        // parse.
        id = new Integer(xmlList.getValue("ID"));
        if (this.firstId == null) {
            this.firstId = id;
        }
        xmlTagNo = this.getXmlParser().convertTag2No(xmlTag, xmlList);
        // Only while no frame has started; NEWFRAME counts only as "true", in any case, and needs
        // SESSIONID as well.
        if (xmlTagNo == AwiConstants.XmlScreenNo && !this.newFrameStarted) {
            boolean newFrame = false;
            String  sessionId = null;

            if (xmlList.getValue("NEWFRAME") != null) {
                newFrame = Boolean.valueOf(xmlList.getValue("NEWFRAME"));
            }
            if (newFrame && xmlList.getValue("SESSIONID") != null) {
                sessionId = xmlList.getValue("SESSIONID");
                this.getXmlParser().setApplSession(sessionId);
                if (Integer.parseInt(this.getXmlParser().getApplSession()) == Integer.parseInt(sessionId)) {
                    sessionId = null;
                }
            }
            if (sessionId != null) {
                this.getXmlParser().startNewFrame(sessionId);
                this.newFrameStarted = true;
            }
        }
        if (!this.newFrameStarted) {
            uiComponent = this.getXmlParser().startElement(id, xmlTagNo, xmlList);
        }
        // Null is pushed after a new frame so that later end tags still pop in step.
        this.stack.addElement(uiComponent);
    }
}
