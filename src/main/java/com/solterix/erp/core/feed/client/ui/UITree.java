/*
 * Shows data as a Swing tree inside a scroll pane, and builds it node by node. setSubId with the
 * ELEMENT tag picks or creates the node for an id under its target's node, setTitle then labels
 * that node, and setChanging(false) closes the phase. Nodes are found by id through id2UITreeNode.
 * The field uiTreeNode is one current node, shared by building, mouse selection, drag and drop,
 * and by the XML that the putTagAndId methods write for the events fired here. Clicking a leaf
 * fires EventSelect, dropping a string on a node fires EventPosition, and the armed row under the
 * mouse drives the highlight that UITreeCellRenderer paints.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventFocusGained;
import com.solterix.erp.core.feed.client.event.EventPosition;
import com.solterix.erp.core.feed.client.event.EventSelect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Beschreibung: Tree<br>
 */

public class UITree extends UIComponent implements DragGestureListener, DragSourceListener, DropTargetListener {

	/**
	 * Set by setRefresh(true); the next constructComponent reloads the model and then sets it back
	 * to false.
	 */
	private boolean				refresh;
	/**
	 * dragSource and dropTarget are created only when constructComponent runs outside paint mode.
	 */
	private DragSource			dragSource;
	private DropTarget			dropTarget;
	/**
	 * Maps each node's Integer id to its node, root included, so ELEMENT ids and target ids
	 * resolve to nodes; a refresh replaces it with a fresh table.
	 */
	private Hashtable			id2UITreeNode;
	/**
	 * Row under the mouse, or -1 for none; the renderer paints this row in the armed colors.
	 */
	private int					armedRow;
	/**
	 * ELEMENT while a node is being filled through setSubId(). setChanging(false) then moves it to
	 * TREE, and the next setChanging(false) moves it to 0.
	 */
	private int					subTagNo;
	private JScrollPane			jScrollPane;
	private JTree				jTree;
	/**
	 * Last leaf picked by mousePressed outside paint mode; isSelectedRow and dragGestureRecognized
	 * read it, and a refresh clears it.
	 */
	private TreePath			lastSelectedTreePath;
	/**
	 * Node pressed in paint mode, or null; putTagAndIdFocus3 writes its id.
	 */
	private UITreeNode			lastUITreeNode;
	/**
	 * The current node: whichever was last filled, clicked, dragged or dropped on.
	 */
	private UITreeNode			uiTreeNode;

	public UITree(Integer id, Integer targetId, EventController eventController) {
		super(id, targetId, eventController);
		refresh = false;
		armedRow = -1;
		lastSelectedTreePath = null;
		lastUITreeNode = null;
		subTagNo = 0;
		setOpaque(false);
		// The root carries the tree's own id, so an ELEMENT whose target id is this component's id
		// hangs directly under the root.
		uiTreeNode = new UITreeNode(id);
		jTree = new JTree(uiTreeNode);
		getJTree().addFocusListener(this);
		getJTree().addKeyListener(this);
		getJTree().addMouseListener(this);
		getJTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		getJTree().putClientProperty("JTree.lineStyle", "Angled");
		getJTree().setShowsRootHandles(true);
		// A single click expands or collapses a branch.
		getJTree().setToggleClickCount(1);
		getJTree().setCellRenderer(new UITreeCellRenderer(this));
		jScrollPane = new JScrollPane(getJTree());
		setLayout(new BorderLayout());
		add(jScrollPane,BorderLayout.CENTER);
		id2UITreeNode = new Hashtable(50);
		// Registers the root so that it can be found as a parent.
		addUITreeNode(uiTreeNode);
	}

	private void setArmedRow(int armedRow) {
		// Repaints only when the row really changes; updateUI reinstalls the tree's UI, so every
		// cell is rendered again against the new armed row.
		if (getArmedRow() != armedRow) {
			this.armedRow = armedRow;
			getJTree().updateUI();
		}
	}

	public int getArmedRow() {
		return armedRow;
	}

	private DefaultTreeCellRenderer getCellRenderer() {
		return (DefaultTreeCellRenderer)getJTree().getCellRenderer();
	}

	public void setChanging(boolean b) {
		// Ends the ELEMENT phase by dropping the current node, so later titles go to the component
		// again.
		if (b == false) {
			switch (subTagNo) {
				case AwiConstants.XmlElementNo:
					subTagNo = AwiConstants.XmlTreeNo;
					uiTreeNode = null;
					break;
				case AwiConstants.XmlTreeNo:
					subTagNo = 0;
					break;
			}
		}
		super.setChanging(b);
	}

	/**
	 * While a node is being filled (ELEMENT), disable and hide calls are ignored.
	 */
	public void setDisabled(boolean b) {
		if (subTagNo != AwiConstants.XmlElementNo) {
			super.setDisabled(b);
		}
	}

	/**
	 * Same rule as setDisabled(): ignored while subTagNo is ELEMENT.
	 */
	public void setHide(boolean b) {
		if (subTagNo != AwiConstants.XmlElementNo) {
			super.setHide(b);
		}
	}

	protected JComponent getJComponent() {
		return getJScrollPane();
	}

	protected JScrollPane getJScrollPane() {
		return jScrollPane;
	}

	protected JTree getJTree() {
		return jTree;
	}

	public void setRefresh(boolean b) {
		if (b == true) {
			// Refreshing keeps the root but drops every child and restarts the id table with only
			// the root, so later ELEMENT calls rebuild the tree from nothing; the old selection
			// path no longer points into the tree and is cleared.
			uiTreeNode = (UITreeNode)getTreeModel().getRoot();
			if (uiTreeNode != null) {
				uiTreeNode.removeAllChildren();
				id2UITreeNode = new Hashtable(50);
				addUITreeNode(uiTreeNode);
			}
			lastSelectedTreePath = null;
		}
		refresh = b;
	}

	public void setSubId(Integer id, Integer targetId, int tagNo) {
		// subTagNo takes the tag before the switch, even when the tag is not supported.
		subTagNo = tagNo;
		switch (tagNo) {
			case AwiConstants.XmlElementNo:
				// An id already known is reused, so a repeated ELEMENT only relabels that node; if
				// both the id and its target id are unknown, uiTreeNode stays null and the
				// following setTitle does nothing.
				uiTreeNode = getUITreeNode(id);
				if (uiTreeNode == null) {
					UITreeNode parent = getUITreeNode(targetId);
					if (parent != null) {
						uiTreeNode = new UITreeNode(id);
						addUITreeNode(uiTreeNode);
						parent.add(uiTreeNode);
						// DefaultMutableTreeNode.add does not notify the model, so a parent that
						// has just got its first child is reloaded to show as expandable. For
						// example, ELEMENT 12 under an empty node 7 reloads 7, but ELEMENT 13
						// under 7 does not; the hidden root is never reloaded here.
						if (parent.getChildCount() == 1) {
							if (parent != (UITreeNode)getTreeModel().getRoot()) {
								getTreeModel().reload(parent);
							}
						}
					}
				}
				break;
			case AwiConstants.XmlTreeNo:
				// TREE is also recorded in the inherited tagNo.
				this.tagNo = tagNo;
				break;
			default:
				debug(6,"setSubId() :: tagNo(" + tagNo + ") not supported");
				break;
		}
	}

	private DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel)getJTree().getModel();
	}

	public void setTitle(String title) {
		// In the ELEMENT phase the title becomes the label of the current node.
		if (subTagNo == AwiConstants.XmlElementNo) {
			if (uiTreeNode != null) {
				uiTreeNode.setUserObject(title);
			}
		}
		else {
			super.setTitle(title);
		}
	}

	/**
	 * Die Methode liefert zu einer id den zugehörigen Knoten im Tree<br>
	 * oder null, wenn ein solcher Knoten nicht existiert.
	 */
	private UITreeNode getUITreeNode(Integer id) {
		return (UITreeNode)id2UITreeNode.get(id);
	}

	public void actionPerformed(ActionEvent actionEvent) {
	}

	/**
	 * Die Methode trägt einen Knoten im Tree ein.
	 */
	private void addUITreeNode(UITreeNode uiTreeNode) {
		id2UITreeNode.put(uiTreeNode.getId(),uiTreeNode);
	}

	public void constructComponent() {
		// Only on the first construction: applies the size, CSS font and colors, drag and drop,
		// and the renderer's colors.
		if (getConstructed() == false) {
			updateUIComponent();
			getJTree().setFont(getCSSFont());
			if (getCSSDefault() == false) {
				getJTree().setBackground(getCSSBackground());
				getJTree().setForeground(getCSSForeground());
				// UIManager defaults are global, so these line colors also reach other trees whose
				// UI is installed later; the updateUI below applies them to this tree.
				UIManager.put("Tree.hash",getCSSBorderColor());
				UIManager.put("Tree.line",getCSSBorderColor());
			}
			getJTree().updateUI();
			getJTree().addMouseMotionListener(this);
			// Drag and drop are set up only outside paint mode, with copy as the only action.
			if (getPaint() == false) {
				dragSource = DragSource.getDefaultDragSource();
				dragSource.createDefaultDragGestureRecognizer(getJTree(),DnDConstants.ACTION_COPY,this);
				dropTarget = new DropTarget(getJTree(),this);
			}
			// Expanding row 0 before hiding the root keeps the first level of nodes visible.
			getJTree().expandRow(0);
			getJTree().setRootVisible(false); // der RootNode ist hier unsichtbar !!!
			getCellRenderer().setFont(getCSSFont());
			if (getCSSDefault() == false) {
				getCellRenderer().setBackgroundNonSelectionColor(getCSSBackground());
				// The selected background equals the plain one, so selection shows only as
				// brighter text plus the armed colors that the renderer picks.
				getCellRenderer().setBackgroundSelectionColor(getCSSBackground());
				getCellRenderer().setTextNonSelectionColor(getCSSForeground());
				getCellRenderer().setTextSelectionColor(getCSSForeground().brighter());
			}
		}
		// A pending refresh is applied on every call, not only on the first.
		if (refresh == true) {
			getTreeModel().reload();
			setRefresh(false);
		}
		getJTree().setEnabled(!getDisabled());
		getJTree().setVisible(!getHide());
	}

	public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
	}

	public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
		// Every drag that enters the tree is accepted as a copy; the flavor is checked only in
		// drop.
		dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(DragSourceEvent dragSourceEvent) {
	}

	public void dragExit(DropTargetEvent dropTargetEvent) {
	}

	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		uiTreeNode = null;
		// The leaf that mousePressed selected: the press reinstalls the tree's UI, so the JTree's
		// own selection does not follow a click.
		TreePath treePath = lastSelectedTreePath;
		if (treePath != null) {
			uiTreeNode = (UITreeNode)treePath.getLastPathComponent();
			if (uiTreeNode.getChildCount() != 0) {
				uiTreeNode = null;
			}
		}
		if (uiTreeNode != null) {
			dragSource.startDrag(dragGestureEvent, DragSource.DefaultCopyDrop, uiTreeNode, this);
		}
	}

	public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
	}

	public synchronized void drop(DropTargetDropEvent dropTargetDropEvent) {
		uiTreeNode = null;
		try {
			Point point = dropTargetDropEvent.getLocation();
			Transferable transferable = dropTargetDropEvent.getTransferable();
			// The node under the drop point becomes the target. The dropped string is the dragged
			// node's id, as UITreeNode.getTransferData hands it out, and is stored as the target's
			// childId.
			TreePath treePath = getJTree().getPathForLocation(point.x,point.y);
			if (treePath != null) {
				uiTreeNode = (UITreeNode)treePath.getLastPathComponent();
			}
			if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);
				String id = (String)transferable.getTransferData(DataFlavor.stringFlavor);
				uiTreeNode.setChildId(id);
			}
			else { 
				uiTreeNode = null;
			}
		}
		catch (Exception exception) {
			uiTreeNode = null;
		}
		// Every failure path, including a drop on no row or an unsupported flavor, leaves
		// uiTreeNode null and rejects the drop.
		if (uiTreeNode == null) {
			dropTargetDropEvent.rejectDrop();
		}
		else {
			dropTargetDropEvent.getDropTargetContext().dropComplete(true);
			forceActionEvent(new EventPosition(this));
		}
	}

	public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
	}

	public void focusGained(FocusEvent focusEvent) {
		forceActionEvent(new EventFocusGained(this));
	}

	public void focusLost(FocusEvent focusEvent) {
	}

	public boolean isSelectedRow(int row) {
		boolean selected = false;
		if (lastSelectedTreePath != null) {
			// Compares against the row of lastSelectedTreePath, so a row counts as selected only
			// after mousePressed picked that leaf.
			if (getJTree().getRowForPath(lastSelectedTreePath) == row) {
				selected = true;
			}
		}
		return selected;
	}

	public void keyPressed(KeyEvent keyEvent) {
		// Only keys without modifiers reach the paint-mode handling or the Enter shortcut, which
		// triggers the default button and is consumed; Ctrl alone with P prints the screen.
		if (keyEvent.getModifiers() == 0) {
			if (getPaint() == true) {
				keyPressedAtPaintTime(keyEvent);
			}
			else {
				if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
					triggerDefaultButton();
					keyEvent.consume();
				}
			}
		}
		else {
			if (keyEvent.getModifiers() == KeyEvent.CTRL_MASK) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_P) {
					printScreen(keyEvent);
				}
			}
		}
	}

	public void keyReleased(KeyEvent keyEvent) {
	}

	public void keyTyped(KeyEvent keyEvent) {
	}

	public void mouseEntered(MouseEvent mouseEvent) {
		if (getPaint() == true) {
			super.mouseEntered(mouseEvent);
		}
		else {
			// Entering or leaving the tree clears the armed row, so no stale highlight stays.
			setArmedRow(-1); 
		}
	}

	public void mouseExited(MouseEvent mouseEvent) {
		if (getPaint() == true) {
			super.mouseExited(mouseEvent);
		}
		else {
			setArmedRow(-1); 
		}
	}

	public void mouseMoved(MouseEvent mouseEvent) {
		if (getPaint() == true) {
			super.mouseMoved(mouseEvent);
		}
		else {
			// getRowForLocation gives -1 when the mouse is off every row, which clears the
			// highlight.
			setArmedRow(getJTree().getRowForLocation(mouseEvent.getX(),mouseEvent.getY())); 
		}
	}

	public void mousePressed(MouseEvent mouseEvent) {
		lastUITreeNode = null;
		TreePath treePath = null;
		// Outside paint mode only single clicks are looked up, so a double click neither selects
		// nor fires an event.
		if ((mouseEvent.getClickCount() == 1) || (getPaint() == true)) {
			treePath = getJTree().getPathForLocation(mouseEvent.getX(),mouseEvent.getY());
		}
		if (getPaint() == true) {
			if (treePath != null) {
				// In paint mode the pressed node is only remembered for putTagAndIdFocus3, and the
				// press goes to the superclass.
				lastUITreeNode = (UITreeNode)treePath.getLastPathComponent();
			}
			super.mousePressed(mouseEvent);
		}
		else {
			if (treePath != null) {
				uiTreeNode = (UITreeNode)treePath.getLastPathComponent();
				// Any clicked node becomes current, but only a leaf is recorded as the selection
				// and fires EventSelect; a branch only toggles open or closed.
				if (uiTreeNode.isLeaf() == true) {
					lastSelectedTreePath = treePath;
					forceActionEvent(new EventSelect(this));
					getJTree().updateUI();
				}
			}
		}
	}

	public Element putTagAndIdFocus1(Document document) {
		Element element = document.createElement("ELEMENT");
		// Writes the id of the current node, as last set by a click, a drag, a drop or a refresh.
		element.setAttribute("ID",uiTreeNode.getId().toString());
		return element;
	}

	public Element putTagAndIdFocus3(Document document) {
		Element element = null;
		// Uses the node pressed in paint mode if there is one; otherwise the superclass writes the
		// tag.
		if (lastUITreeNode == null) {
			element = super.putTagAndIdFocus3(document);
		}
		else {
			element = document.createElement("ELEMENT");
			element.setAttribute("ID",lastUITreeNode.getId().toString());
		}
		return element;
	}

	public Element putTagAndIdFocus4(Document document) {
		return putTagAndIdFocus3(document);
	}

	public Element putTagAndIdPosition(Document document) {
		Element element = null;
		if (getPaint() == true) {
			element = super.putTagAndIdPosition(document);
		}
		else {
			// Outside paint mode this describes the last drop: dragging leaf 12 onto node 7 gives
			// ID="12" and TARGETID="7".
			element = document.createElement("ELEMENT");
			element.setAttribute("ID",uiTreeNode.getChildId());
			element.setAttribute("TARGETID",uiTreeNode.getId().toString());
		}
		return element;
	}

	protected void updateUIComponent() {
		super.updateUIComponent();
		Dimension dimension = getJTree().getSize();
		// The tree is resized only when its size differs from the UI size.
		if ((dimension.width != getUIWidth()) || (dimension.height != getUIHeight())) {
			getJTree().setSize(getUIWidth(),getUIHeight());
		}
	}
}
