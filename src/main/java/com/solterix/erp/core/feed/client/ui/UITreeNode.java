/*
 * A tree node that carries an Integer id and can be dragged. As a Transferable it offers a single
 * string flavor, whose data is its id as text. The node that a drag lands on stores the received
 * id as childId, which UITree then writes into its position XML.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Beschreibung: Mit dieser Klasse werden die Knoten im Tree abgebildet.
 */

class UITreeNode extends DefaultMutableTreeNode implements Transferable {

	/**
	 * The only flavor offered; getTransferData and isDataFlavorSupported both check against this
	 * array.
	 */
	private static DataFlavor[] dataFlavors = { DataFlavor.stringFlavor };
	private static final int STRING = 0;
	private Integer id;
	private String childId;

	public UITreeNode(Integer id) {
		super();
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getChildId() {
		return childId;
	}

	public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
		Object object = null;
		// Any other flavor throws UnsupportedFlavorException; for example, id 12 yields "12".
		if (dataFlavor.equals(dataFlavors[STRING])) {
			object = getId().toString();
		}
		if (object == null) {
			throw new UnsupportedFlavorException(dataFlavor);
		}
		return object;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return dataFlavors;
	}

	private void debug(int level, String message) {
		LogHandler.log(level, getClass().getName(), message);
	}

	public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
		boolean flavorSupported = false;
		for (int i = 0; i < dataFlavors.length; i++) {
			if (dataFlavor.equals(dataFlavors[i])) {
				flavorSupported = true;
				break;
			}
		}
		return flavorSupported;
	}
}
