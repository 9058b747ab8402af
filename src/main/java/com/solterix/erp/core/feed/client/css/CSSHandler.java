/*
 * Parses style-sheet text into named CSSNode entries and finds them by name. The constructor cuts
 * the input into ".name { body }" blocks and stores each body unparsed. The body is parsed only
 * when getCSSNode first returns that node.
 */
package com.solterix.erp.core.feed.client.css;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.log.LogHandler;

import java.util.Vector;

/**
 * Title:        Applet Windows Interface
 * Description:  manages a list of CSS definitions
 */
public class CSSHandler {
  private AwiAdaptor  awiAdaptor;
  private String      debugName;

  private Vector      cssNodes;


  // constructor
  public CSSHandler(AwiAdaptor awiAdaptor, String input) {
    this.awiAdaptor = awiAdaptor;
    cssNodes = new Vector();
    if (input != null) convertInput2Nodes(input);
    }

  // set the debug name
  public void setDebugName(String value) {
    debugName = value;
    }

  // get the debug name
  public String getDebugName() {
    return debugName;
    }

  // convert the input into CSS nodes
  private void convertInput2Nodes(String input) {
    int startNode = 0;
    int endNode = 0;
    // Each pass finds the next ".", then the next "{" after it, then the next "}". For example,
    // ".btn { color:#ff0000 }" yields the name "btn" and the body " color:#ff0000 ". A missing
    // delimiter leaves endNode at -1, which ends the loop.
    while (startNode >= 0) {
      int startElement = -1;
      endNode = -1;
      startNode = input.indexOf(".", startNode);
      if (startNode >= 0) startElement = input.indexOf("{", startNode);
      if (startElement > 0) endNode = input.indexOf("}", startElement);
      if (endNode > 0) {
        String name = input.substring(startNode + 1, startElement).trim();
        CSSNode cssNode = new CSSNode(name, this);
        String elements = input.substring(startElement + 1, endNode);
        cssNode.setElements(elements);
        cssNodes.addElement(cssNode);
        }
      startNode = endNode;
      }
    }

  // debug
  private void debug(int debugLevel, String msg) {
    LogHandler.log(debugLevel, getDebugName(), getClass().getName(), msg);
    }

  // get cssNode for name
  public CSSNode getCSSNode(String name) {
    // initialization
    CSSNode result = null;
    // loop over nodes
    int index = 0;
    // The scan runs front to back, so when names are duplicated the first parsed node wins. If
    // nothing matches, the method returns null. The node found may look up its suffixed siblings
    // through this same method.
    while ((result == null) && (index < cssNodes.size())) {
      result = (CSSNode)cssNodes.elementAt(index);
      if (!result.getName().equals(name)) {
        result = null;
        index++;
        }
      }
    // return the result
    if (result != null) result.useElements();
    return result;
    }
}
