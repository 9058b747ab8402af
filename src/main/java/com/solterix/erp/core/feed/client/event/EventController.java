package com.solterix.erp.core.feed.client.event;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.css.CSSNode;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.ui.UIButton;
import com.solterix.erp.core.feed.client.ui.UIComboBox;
import com.solterix.erp.core.feed.client.ui.UIComponent;
import com.solterix.erp.core.feed.client.ui.UILabel;
import com.solterix.erp.core.feed.client.ui.UILaunch;
import com.solterix.erp.core.feed.client.ui.UIMenu;
import com.solterix.erp.core.feed.client.ui.UIPanel;
import com.solterix.erp.core.feed.client.ui.UIScreen;
import com.solterix.erp.core.feed.client.ui.UIScrollBar;
import com.solterix.erp.core.feed.client.ui.UITable;
import com.solterix.erp.core.feed.client.ui.UITabs;
import com.solterix.erp.core.feed.client.ui.UITextArea;
import com.solterix.erp.core.feed.client.ui.UITextField;
import com.solterix.erp.core.feed.client.ui.UITree;
import com.solterix.erp.core.feed.client.util.UtilOS;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Central dispatcher for one client: it keeps the id-to-component registry, the action and input
 * maps shared by every component, the active panel id and the top component. Every EventComponent
 * goes through actionPerformed, which stops the event timer, runs the event with this controller
 * set on it, then restarts the timer or creates the first one.
 */
public class EventController implements ActionListener {

	/**
	 * The ActionMap associated with this controller.
	 */
	private ActionMap actionMap = new ActionMap();

	/**
	 * The awiAdaptor associated with this controller.
	 */
	private AwiAdaptor awiAdaptor;

	/**
	 * The focusSet associated with this controller.
	 */
	private boolean focusSet = false;

	/**
	 * The id2UIFilled associated with this controller.
	 */
	private boolean id2UIFilled = false;

	/**
	 * The interrupt associated with this controller.
	 */
	private boolean interrupt = false;

	/**
	 * The eventTimer associated with this controller.
	 */
	private EventTimer eventTimer = null;

	/**
	 * The id2UI associated with this controller.
	 */
	private Hashtable id2UI;

	/**
	 * The inputMap associated with this controller.
	 */
	private InputMap inputMap = new InputMap();

	/**
	 * The uiPanelFocus associated with this controller.
	 */
	private Integer uiPanelFocus = null;

	/**
	 * The debugName associated with this controller.
	 */
	private String debugName;

	/**
	 * The applyDefaultFocusUIComponent associated with this controller.
	 */
	private UIComponent applyDefaultFocusUIComponent = null;

	/**
	 * The lastRetrievedUIComponent associated with this controller.
	 */
	private UIComponent lastRetrievedUIComponent;

	/**
	 * The topUIComponent associated with this controller.
	 */
	private UIComponent topUIComponent = null;

	/**
	 * The stackMnemonic associated with this controller.
	 */
	private Vector stackMnemonic = new Vector();

	/**
	 * Instantiates a new event controller.
	 */
	public EventController(AwiAdaptor awiAdaptor) {
		super();

		this.awiAdaptor = awiAdaptor;

		// Keys are component ids and values are UIComponents. Hashtable rejects null keys and
		// values, so addUIComponent needs a non-null id and component.
		this.id2UI = new Hashtable(500);
	}

	/**
	 * Gets the awiAdaptor instance variable.
	 *
	 * @return the awiAdaptor instance variable
	 */
	public AwiAdaptor getAwiAdaptor() {
		return this.awiAdaptor;
	}

	/**
	 * Sets the changing instance variable.
	 *
	 */
	public void setChanging() {

		//Set Unique Mnemonic
		useStackMnemonic();

		//Apply DefaultFocus
		applyDefaultFocus();
	}

	/**
	 * Gets the CSSNode instance variable.
	 *
	 * @param name CSSNode instance variable
	 *
	 * @return the requested CSSNode
	 */
	public CSSNode getCSSNode(String name) {

		//Local variables
		CSSNode result;

		result = this.getAwiAdaptor().getCSSNode(name);

		//Return
		return result;
	}

	/**
	 * Sets the cursor instance variable.
	 */
	public void setCursor(boolean activate) {

		// Without a top component nothing changes. A UIScreen on top is also switched to its own
		// cursor mode and marked blocked while the wait cursor shows, then unblocked with the
		// default cursor.
		if (getTopUIComponent() != null) {
			if (activate == true) {
				this.getTopUIComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			} else {
				this.getTopUIComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			if (this.getTopUIComponent() instanceof UIScreen) {
				((UIScreen) this.getTopUIComponent()).setCursor(activate);

				((UIScreen) this.getTopUIComponent()).setBlocked(activate);
			}
		}

	}

	/**
	 * Sets the debugName instance variable.
	 *
	 * @param debugName debugName instance variable
	 */
	public void setDebugName(String debugName) {
		this.debugName = debugName;
	}

	/**
	 * Gets the debugName instance variable.
	 *
	 * @return the debugName instance variable
	 */
	public String getDebugName() {
		return this.debugName;
	}

	/**
	 * Sets the defaultFocus instance variable.
	 */
	public void setDefaultFocus(UIComponent uiComponent) {
		this.applyDefaultFocusUIComponent = uiComponent;
	}

	/**
	 * Sets the defaultFocusIfNoFocus instance variable.
	 */
	public void setDefaultFocusIfNoFocus(UIComponent uiComponent) {
		// Only fills an empty slot, so the first candidate wins until applyDefaultFocus clears the
		// slot.
		if (getDefaultFocus() == null)
			setDefaultFocus(uiComponent);
	}

	/**
	 * Gets the defaultFocus instance variable.
	 *
	 * @return the defaultFocus instance variable
	 */
	private UIComponent getDefaultFocus() {
		return this.applyDefaultFocusUIComponent;
	}

	/**
	 * Gets the eventTimer instance variable.
	 *
	 * @return the eventTimer instance variable
	 */
	private EventTimer getEventTimer() {
		return this.eventTimer;
	}

	/**
	 * Gets the first component instance variable.
	 *
	 * @return the first component instance variable
	 */
	public java.awt.Component getFirstComponent() {

		//Local variables
		java.awt.Component result;

		result = this.getAwiAdaptor().getFirstComponent();

		//Return
		return result;
	}

	/**
	 * Sets focusSet instance variable.
	 *
	 */
	private void setFocusSet(boolean focusSet) {
		this.focusSet = focusSet;
	}

	/**
	 * Gets the focusSet instance variable.
	 *
	 * @return the focusSet instance variable
	 */
	private boolean getFocusSet() {
		return this.focusSet;
	}

	/**
	 * Gets the font instance variable.
	 *
	 * @param family font family
	 * @param file font file
	 * @param style font style
	 * @param size font size
	 */
	public Font getFont(String family, String file, int style, int size) {

		//Local variables
		Font result;

		result = this.getAwiAdaptor().getFont(family, file, style, size);

		//Return
		return result;
	}

	/**
	 * Sets interrupt instance variable.
	 *
	 */
	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	/**
	 * Gets the interrupt instance variable.
	 *
	 * @return boolean interrupt instance variable
	 */
	public boolean getInterrupt() {
		return this.interrupt;
	}

	/**
	 * Sets panelComponent instance variable.
	 *
	 */
	public void setPanelComponent(Integer uiPanelFocus) {

		//Local variables
		UIComponent uiComponent = null;

		// A null id clears the active panel. A non-null id is stored only if it is registered in
		// id2UI; otherwise the previous value stays. The null check comes first because
		// Hashtable.get throws on a null key.
		if (uiPanelFocus != null)
			uiComponent = getUIComponent(uiPanelFocus);

		//If UIComponent set in panelComponent.....
		if (uiPanelFocus == null || uiComponent != null) {
			//Set panelComponent indicates to server panelComponent has focus.
			this.uiPanelFocus = uiPanelFocus;
		}
	}

	/**
	 * Sets active panelComponent instance variable.
	 *
	 */
	public void setPanelComponent(UIComponent uiPanel, boolean roundTrip) {

		//If no active panel then no round trip
		if (this.getPanelComponent() == null)
			roundTrip = false;

		//If a new panel is selected then it is done is two steps
		//1. Indicate to server that the new panel is selected
		//2. Indicate to server that a component has been selected on the panel
		if (this.getPanelComponent() == null || this.getPanelComponent() != uiPanel.getId()) {

			//Set panelComponent indicates to server panelComponent has focus.
			this.setPanelComponent(uiPanel.getId());

			//Round trip to server?
			if (roundTrip) {
				//Fire a focus event from uiPanel (not from uiComponent)
				this.actionPerformed(new EventFocus(this.getUIComponent(this.getPanelComponent())));

				//Status
				this.setFocusSet(true);
			}

		}
	}

	/**
	 * Initializes panelComponent instance variable.
	 *
	 */
	public void initPanelComponent() {
		this.uiPanelFocus = null;
	}

	/**
	 * Gets panelComponent instance variable
	 *
	 * @return Integer panelComponent instance variable.
	 */
	public Integer getPanelComponent() {
		return this.uiPanelFocus;
	}

	/**
	 * Sets active panelComponent instance variable if no panelComponent is active.
	 *
	 */
	public void setPanelComponentIfNoPanel(Integer uiPanelFocus) {

		// The id is still dropped here if it is not registered.
		if (this.getPanelComponent() == null)
			this.setPanelComponent(uiPanelFocus);

	}

	/**
	 * Gets the roundTrip instance variable.
	 *
	 * @return the roundTrip instance variable
	 */
	public boolean getRoundTrip() {

		//Local variables
		boolean result;

		result = this.getAwiAdaptor().getRoundTrip();

		//Return
		return result;
	}

	/**
	 * Returns screen rectangle of a UI component
	 *
	 * @param id UIComponent Id
	 */
	public Rectangle getScreenRectangle(Integer id) {

		//Local variables
		Rectangle result = null;
		com.solterix.erp.core.feed.client.ui.UIComponent uiComponent;

		if (id != null) {
			// A non-null id must be registered, because the lookup result is used without a null
			// check.
			uiComponent = this.getUIComponent(id);
			uiComponent = uiComponent.getScreenComponent();
			// The result stays null unless the component's screen is a UIScreen.
			if (uiComponent instanceof UIScreen) {
				result = ((UIScreen) uiComponent).getScreenRectangle();
			}
		}

		return result;
	}

	/**
	 * Sets topUIComponent instance variable.
	 *
	 */
	public void setTopUIComponent(UIComponent topUIComponent) {

		//Local variables
		Integer id = null;
		UIComponent uiComponent = null;

		//Set topUIComponent
		this.topUIComponent = topUIComponent;

		//Test if up in stack is an UIScreen.
		if (this.getTopUIComponent() instanceof UIScreen) {

			//If UIScreen is not yet in id2UI it is new - get the screen that invoked it
			//If it is already in id2UI this is a refresh and the invoking screen is not used
			if (this.getUIComponent(this.getTopUIComponent().getId()) == null) {
				// Only a screen not yet in id2UI counts as new and is replaced by the screen of
				// the frame that invoked it. A registered screen is a refresh and stays on top.
				id = ((UIScreen) this.getTopUIComponent()).getInvokedByFrameId();
			}

			//If invoking Id get its UIComponent
			if (id != null) {
				// An invoking id that is null or unregistered leaves the new screen on top.
				// Otherwise the method recurses with the invoking component's screen, and the same
				// test applies to that screen.
				uiComponent = this.getUIComponent(id);
			}

			//If UIComponent found use its screen
			if (uiComponent != null) {
				//UIScreen settop again with current topUIComponent set.
				this.setTopUIComponent(uiComponent.getScreenComponent());
			}

		}
	}

	/**
	 * Gets topUIComponent instance variable.
	 *
	 * @return topUIComponent instance variable.
	 */
	public UIComponent getTopUIComponent() {
		return this.topUIComponent;
	}

	/**
	 * Gets the uiComponent instance variable.
	 *
	 * @param id uiComponent id instance variable
	 *
	 * @return the requested uiComponent
	 */
	public UIComponent getUIComponent(Integer id) {
		// Hashtable.get throws NullPointerException for a null id, so callers check for null
		// first. An unknown id returns null.
		return (UIComponent) this.id2UI.get(id);
	}

	/**
	 * Performs component events and stops/restarts the event timer around them
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		//Test event.....
		if (actionEvent instanceof EventComponent) {

			//Update/Stop/Cancel Timer
			if (this.getEventTimer() != null) {
				//Update/Stop/Cancel Timer
				this.getEventTimer().stop();
			}

			//Set EventController
			((EventComponent) actionEvent).setEventController(this);

			//Let event be performed
			((EventComponent) actionEvent).actionPerformed();

			//Update/Restart/Create Timer
			if (this.getEventTimer() == null) {
				//Create Timer
				this.eventTimer = new EventTimer(this);
			} else {
				//Update/Restart Timer
				this.getEventTimer().restart();
			}

		}

	}

	/**
	 * This method adds a UIButton for subsequently doing mnemonic setting
	 *
	 * @param uiButton The UIButton to add
	 */
	public void addUIButton2StackMnemonic(UIButton uiButton) {

		//Add to Stack - used subsequently in useStackMnemonic
		this.stackMnemonic.addElement(uiButton);
	}

	/**
	 * This is method adds an UIComponent to the id2UI
	 */
	public void addUIComponent(Integer id, UIComponent uiComponent) {

		//While id2UI is not filled transfer control to server
		if (this.id2UIFilled == false)
			this.transferControlToServer();

		//Add component to hashtable
		this.id2UI.put(id, uiComponent);
		this.id2UIFilled = true;

		//Add command
		uiComponent.setActionMap(this.actionMap);
		// Every component gets the same two maps, so a key from registerAction fires whether the
		// component itself or one of its descendants has focus.
		uiComponent.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this.inputMap);
		uiComponent.setInputMap(JComponent.WHEN_FOCUSED, this.inputMap);
	}

	/**
	 * This methods applies the default focus to a UIComponent
	 * if circumstances permit.
	 */
	private void applyDefaultFocus() {

		//Apply default focus only if no focus has been set
		if (this.getDefaultFocus() != null && !this.getFocusSet()) {
			//Client has no active panel
			this.uiPanelFocus = null;

			//Apply default focus
			this.getDefaultFocus().applyDefaultFocus();
		}

		//Remove
		this.applyDefaultFocusUIComponent = null;

		//Absolute reset
		this.setFocusSet(false);

	}

	/**
	 * This method cancels an eventTimer
	 */
	public void cancelTimer() {
		// The timer reference is kept after cancelling, so the next event restarts it rather than
		// creating a new one.
		if (this.getEventTimer() != null) {

			//Cancel
			this.getEventTimer().cancel();

		}
	}

	/**
	 * This method releases the active panel if it belongs to the top screen
	 */
	public void changeScreenComponent() {
		// Only a UIScreen on top releases anything, and the active panel is cleared only if it
		// lies under that screen's id.
		if (this.getTopUIComponent() instanceof UIScreen) {

			//Release panel component
			this.releasePanelComponent(((UIScreen) this.getTopUIComponent()).getId());

		}
	}

	/**
	 * Sets the top component and passes the exchange package on to the AwiAdaptor
	 *
	 * @param exchangePackage document to pass on
	 * @param uiComponent component whose screen becomes top component, may be null
	 */
	public void connectionPerformed(Document exchangePackage, UIComponent uiComponent) {

		//Top component if requested
		if (uiComponent != null) {
			//Set top component and get main if top in stack is an UIScreen
			this.setTopUIComponent(uiComponent.getScreenComponent());
		}

		//Pass on to AwiAdaptor
		this.getAwiAdaptor().connectionPerformed(exchangePackage);

	}

	/**
	 * Converts tag number to equivalent tag name
	 *
	 * @param tagNo tag number
	 *
	 * @return tag name corresponding to tag number
	 */
	public String convertNo2Tag(int tagNo) {

		//Local variables
		String result;

		result = this.getAwiAdaptor().convertNo2Tag(tagNo);

		//Return
		return result;
	}

	/**
	 * Logs a message at the given debug level
	 *
	 * @param level debug level
	 * @param message message to debug
	 */
	private void debug(int level, String message) {
		// Each entry carries this controller's debugName, so output from several controllers can
		// be told apart.
		LogHandler.log(level, this.getDebugName(), this.getClass().getName(), message);
	}

	/**
	 * This method forces the use of Stack Mnemonic if non set
	 */
	public void forceUseStackMnemonic() {

		//Set Unique Mnemonic - note if done allready then no effect
		this.useStackMnemonic();

	}

	/**
	 * Moves UIComponent in front of parent UIComponent
	 *
	 * @param id UIComponent Id
	 */
	public void fromInfoToFront(Integer id) {

		//Local variables
		UIComponent uiComponent;

		//Check id2UI
		uiComponent = this.getUIComponent(id);
		// Unknown ids are ignored.
		if (uiComponent != null) {
			uiComponent.toFront();
		}

	}

	/**
	 * This method tests if id2UI is empty
	 *
	 * @return true if empty and id2UI has been filled, else false
	 */
	public boolean isUIEmpty() {

		//Local variables
		boolean result;

		// An empty registry counts as empty only once id2UIFilled is set, so the state before the
		// first components arrive is not reported. A true result also cancels the event timer, so
		// this query has a side effect.
		result = this.id2UI.isEmpty();
		if (result == true) {
			//Only empty if hashtable has already been filled
			result = this.id2UIFilled;
		}

		//If empty cancel timer
		if (result == true) {
			//Cancel timer
			this.cancelTimer();
		}

		//Return
		return result;
	}

	/**
	 * Creates a new document
	 */
	public Document newDocument() {

		//Local variables
		Document result;

		result = this.getAwiAdaptor().newDocument();

		//Return
		return result;
	}

	/**
	 * This method registers a AwiAction and a KeyStroke to actionMap/inputMap
	 */
	public void registerAction(AwiAction action, KeyStroke keyStroke) {

		//Put action/keyStroke to ActionMap/inputMap
		actionMap.put(action.getAction(), action);
		// The action's key links keystroke and action. Reusing a key or keystroke replaces the
		// earlier entry, and components already added see the change because the maps are shared.
		inputMap.put(keyStroke, action.getAction());

	}

	/**
	 * Releases UIComponent with UIPanel parent.
	 */
	public void releasePanelComponent(Integer parentId) {

		//Local variables
		UIComponent uiComponent = null;

		//Get UIComponent
		if (this.getPanelComponent() != null) {
			// A stale id with no registered component is cleared, as is an active panel under
			// parentId. An active panel elsewhere is kept.
			uiComponent = this.getUIComponent(this.getPanelComponent());
		}

		//Active panel?
		if (uiComponent == null) {
			//Reset panelComponent if none is active
			this.uiPanelFocus = null;
		}
		//If parentId is Mother Id of UIPanel then active panel is released.
		else if (uiComponent.isChildOf(parentId) == true) {
			//Reset panelComponent if UIPanel is child of parentId
			this.uiPanelFocus = null;
		}
	}

	/**
	 * This method removes all components
	 *
	 * @param parent for removal of components
	 */
	private void removeComponent(java.awt.Container parent) {

		//Local variables
		java.awt.Component component;
		UIComponent child;
		JTabbedPane tabbedPane;

		//Remove all subcomponents of component
		for (int i = 0; i < parent.getComponentCount(); i++) {

			//Get component
			component = parent.getComponent(i);

			//Check UIComponent
			if (component instanceof UIComponent) {
				child = (UIComponent) component;
				// Nested UIComponents are removed through the registry so their subtrees and id
				// entries go too. Plain containers are only searched for UIComponents.
				this.removeUIComponent(child.getId());
			}
			//Check Container
			else if (component instanceof java.awt.Container) {
				removeComponent((java.awt.Container) component);
			}

		}

		//Check JTabbedPane
		if (parent instanceof JTabbedPane) {
			// The selection is cleared first, then tabs are removed from the highest index down so
			// the indexes still to visit stay valid.
			tabbedPane = (JTabbedPane) parent;

			//Remove all tabs
			tabbedPane.setSelectedIndex(-1);
			for (int i = tabbedPane.getTabCount() - 1; i >= 0; i--) {
				tabbedPane.removeTabAt(i);
			}
		} else {
			//Finally, remove component itself
			parent.removeAll();
		}

	}

	/**
	 * This method removes UIComponent and all child components
	 */
	public void removeUIComponent(Integer id) {

		//Local variables
		UIComponent parent;
		java.awt.Component component;
		UIComponent child;

		//Get UIComponent
		parent = this.getUIComponent(id);

		//Found one?
		if (parent != null) {

			//Remove all subcomponents of parent
			for (int i = 0; i < parent.getComponentCount(); i++) {

				//Get component
				component = parent.getComponent(i);

				//Check UIComponent
				if (component instanceof UIComponent) {
					child = (UIComponent) component;
					// The whole subtree is unregistered before this id is removed and its children
					// detached. An id not in the registry does nothing.
					removeUIComponent(child.getId());
				}
				//Check Container
				else if (component instanceof java.awt.Container) {
					removeComponent((java.awt.Container) component);
				}

			}

			//Remove from hashtable
			this.id2UI.remove(id);

			//Finally, remove component itself
			parent.removeAll();

		}
	}

	/**
	 * This method retrieves an UIComponent dependent on tag number
	 *
	 * @param id unique id related to tag number - non subId
	 * @param targetId unique id related to tag number - subId
	 * @param tagNo tag number
	 *
	 * @return corresponding UIComponent
	 */
	public UIComponent retrieveUIComponent(Integer id, Integer targetId, int tagNo) {

		//Local variables
		UIComponent result = null;

		//Check in id2UI
		switch (tagNo) {
			// Most tags look up id, and that id must not be null here. ELEMENT and TD reuse the
			// previous result, and TH and TR look up targetId.
			case AwiConstants.XmlButtonNo:
			case AwiConstants.XmlChartNo:
			case AwiConstants.XmlComboBoxNo:
			case AwiConstants.XmlDocumentNo:
			case AwiConstants.XmlImgNo:
			case AwiConstants.XmlLabelNo:
			case AwiConstants.XmlMenuNo:
			case AwiConstants.XmlPanelNo:
			case AwiConstants.XmlScreenNo:
			case AwiConstants.XmlScrollBarNo:
			case AwiConstants.XmlTabNo:
			case AwiConstants.XmlTableNo:
			case AwiConstants.XmlTabsNo:
			case AwiConstants.XmlTbodyNo:
			case AwiConstants.XmlTextAreaNo:
			case AwiConstants.XmlTextFieldNo:
			case AwiConstants.XmlTheadNo:
			case AwiConstants.XmlTreeNo:
				result = this.getUIComponent(id);
				break;

			case AwiConstants.XmlElementNo:
			case AwiConstants.XmlTdNo:
				result = this.lastRetrievedUIComponent;
				break;

			case AwiConstants.XmlThNo:
			case AwiConstants.XmlTrNo:
				result = this.getUIComponent(targetId);
				break;

			default:
				//Debug
				this.debug(6, "retrieveUIComponent(1) :: tagNo(" + tagNo + ") not supported");
				break;
		}

		//If no result create one
		if (result == null) {
			// A component is built only when the lookup found nothing, and it is not added to
			// id2UI here. CHART, TBODY, THEAD, TH, TR, ELEMENT and TD build nothing, so they can
			// return null.
			switch (tagNo) {
				case AwiConstants.XmlButtonNo:
					result = new UIButton(id, targetId, this);
					break;
				case AwiConstants.XmlComboBoxNo:
					result = new UIComboBox(id, targetId, this);
					break;
				case AwiConstants.XmlDocumentNo:
					result = new UILaunch(id, targetId, this);
					break;
				case AwiConstants.XmlImgNo:
				case AwiConstants.XmlLabelNo:
					result = new UILabel(id, targetId, this);
					break;
				case AwiConstants.XmlMenuNo:
					result = new UIMenu(id, targetId, this);
					break;
				case AwiConstants.XmlPanelNo:
				case AwiConstants.XmlTabNo:
					result = new UIPanel(id, targetId, this);
					break;
				case AwiConstants.XmlScreenNo:
					result = new UIScreen(id, targetId, this);
					break;
				case AwiConstants.XmlScrollBarNo:
					result = new UIScrollBar(id, targetId, this);
					break;
				case AwiConstants.XmlTableNo:
					result = new UITable(id, targetId, this);
					break;
				case AwiConstants.XmlTabsNo:
					result = new UITabs(id, targetId, this);
					break;
				case AwiConstants.XmlTextAreaNo:
					result = new UITextArea(id, targetId, this);
					break;
				case AwiConstants.XmlTextFieldNo:
					result = new UITextField(id, targetId, this);
					break;
				case AwiConstants.XmlTreeNo:
					result = new UITree(id, targetId, this);
					break;

				default:
					//Debug
					this.debug(6, "retrieveUIComponent(2) :: tagNo(" + tagNo + ") not supported");
					break;
			}
		}

		//Set as last used
		this.lastRetrievedUIComponent = result;

		//Set subId
		if (result != null) {
			// lastRetrievedUIComponent was overwritten even with null, so a following ELEMENT or TD
			// also gets null. Sub ids are set on every returned component, found or new.
			result.setSubId(id, targetId, tagNo);
		}

		//Return
		return result;
	}

	/**
	 * Shows a document given as URL, UNC path or server file
	 */
	public void showDocument(String document) {

		//Local variables
		URL url;

		//Test URL Format
		try {

			//Test if valid URL
			if (document.startsWith("http:") || document.startsWith("https:") || document.startsWith("ftp:") || document.startsWith("file:")
					|| document.startsWith("mailto:")) {

				//Valid URL
				url = new URL(document);

			}
			//Test if valid UNC
			else if (document.startsWith("\\\\")) {

				//Valid UNC
				url = new URL("file:" + document);

			}
			//Test if valid Servlet File
			else if (document.startsWith("/") || document.startsWith("\\") || (document.length() > 1 && document.charAt(1) == ':')) {

				//Get UTF8 format
				document = URLEncoder.encode(document, "UTF-8");

				//Valid Servlet File
				url = new URL(this.getAwiAdaptor().getServletUrl() + "?ApplSession=" + this.getAwiAdaptor().getApplSession() + "&ApplFile=" + document);

			}
			//No URL
			else {
				// Known schemes pass unchanged, a UNC path becomes a file URL, and a rooted or
				// drive-letter path is encoded and fetched through the servlet with the session.
				// For example, "C:\a.pdf" becomes ApplFile=C%3A%5Ca.pdf. Anything else ends here,
				// and the catch below only logs it, so callers see no error.
				throw new IOException("URL could not be established when showing document: " + document);
			}

			//Known document types are downloaded and opened on the client
			if (url.toString().endsWith(".pdf") || url.toString().endsWith(".pdf".toUpperCase()) || url.toString().endsWith(".pdf\"")) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				// Extensions match only in all-lowercase or all-uppercase, so "a.Pdf" falls
				// through to the browser branch. Listed types are downloaded and opened locally.
				startDocument(url.toString());
			} else if (url.toString().endsWith(".xls") || url.toString().endsWith(".xls".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".xlsx") || url.toString().endsWith(".xlsx".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".doc") || url.toString().endsWith(".doc".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".docx") || url.toString().endsWith(".docx".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".csv") || url.toString().endsWith(".csv".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".txt") || url.toString().endsWith(".txt".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".xml") || url.toString().endsWith(".xml".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			} else if (url.toString().endsWith(".rpt") || url.toString().endsWith(".rpt".toUpperCase())) {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				startDocument(url.toString());
			}

			//mailto
			else if (url.toString().startsWith("mailto:")) {
				//Show document
				this.debug(2, "startCommand() :: URL(" + url + ")");
				// mailto links go to the desktop or command processor instead of the applet
				// context.
				startCommand(url.toString());
			} else {
				//Show document
				this.debug(2, "showDocument() :: URL(" + url + ")");
				// Everything else opens in a new browser window: the applet's, or without an
				// applet the desktop's browser.
				if (this.getAwiAdaptor().getJApplet() != null) {
					this.getAwiAdaptor().getJApplet().getAppletContext().showDocument(url, "_blank");
				} else {
					Desktop.getDesktop().browse(url.toURI());
				}
			}

		} catch (Exception e) {

			//Exception
			this.debug(5, e.toString());
		}

	}

	/**
	 * Downloads a document and opens it on the client
	 */
	public void startDocument(String url) {

		//Local variables
		String localFileName = null;
		String execString;

		//Download to tmp
		localFileName = UtilOS.download(url);

		//Open with the associated application
		try {
			//Test file exists
			File localFile = new File(localFileName);
			// A missing file opens nothing and reports nothing. A null download name fails in new
			// File and is only logged.
			if (localFile.exists()) {
				//Desktop
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().open(localFile);
				} else {
					//Use command processor for MS Windows
					execString = "cmd /c start \"\" " + quoteCmdArgument(localFileName);
					// The empty title argument keeps start from taking the quoted path as a window
					// title.
					Runtime.getRuntime().exec(execString);
					this.debug(2, execString);
				}
			}
		} catch (Exception e) {
			//Exception
			this.debug(5, e.toString());
		}
	}

	/**
	 * Opens a command, e.g. a mailto URL, on the client
	 *
	 */
	public void startCommand(String command) {

		//Local variables
		String execString;

		//Open with the associated application
		try {
			//Desktop
			File localFile = new File(command);
			if (Desktop.isDesktopSupported()) {
				// A mailto URL goes to the desktop's mail action, anything else is opened as a file.
				if (command.startsWith("mailto:")) {
					Desktop.getDesktop().mail(new URI(command));
				} else {
					Desktop.getDesktop().open(localFile);
				}
			} else {
				//Use command processor for MS Windows
				execString = "cmd /c start \"\" " + quoteCmdArgument(command);
				Runtime.getRuntime().exec(execString);
				this.debug(2, execString);
			}
		} catch (Exception e) {
			//Exception
			this.debug(5, e.toString());
		}
	}

	/**
	 * Quotes an argument for the MS Windows command processor
	 *
	 * @param argument argument to quote
	 *
	 * @return quoted argument
	 */
	private static String quoteCmdArgument(String argument) throws IOException {
		for (int i = 0; i < argument.length(); i++) {
			char c = argument.charAt(i);
			// Characters that would end the quotes, expand variables or break the command line are
			// refused, not escaped. The IOException reaches the caller's catch and is only logged.
			// For example, a b.pdf becomes "a b.pdf".
			if (c == '"' || c == '%' || c == '\r' || c == '\n' || c == '\0') {
				throw new IOException("Argument not supported by command processor: " + argument);
			}
		}
		return "\"" + argument + "\"";
	}

	/**
	 * Has no effect.
	 *
	 * @param id UIComponent Id
	 */
	public void toFront(Integer id) {

	}

	/**
	 * Moves control to server transferring all instructions cached to
	 * Awi server
	 */
	public void transferControlToServer() {

		//Local variable
		AwiAdaptor invokedByAwiAdaptor;

		//Get ParentAwiAdaptor
		invokedByAwiAdaptor = this.getAwiAdaptor().getInvokedByAwiAdaptor();

		//Test that it exists
		if (invokedByAwiAdaptor != null) {

			//Transfer control to server via cached eventTimer of parent AwiAdaptor
			invokedByAwiAdaptor.getEventController().getEventTimer().transferControlToServer();

		}

	}

	/**
	 * Translates UIComponent to XML element
	 *
	 * @param uiComponent UIComponent to be translate
	 * @param document Document to be parent of new Element
	 *
	 * @return Element XML representation of uiComponent
	 */
	public Element transformUIComponent2Element(UIComponent uiComponent, Document document) {

		//Local variables
		Element result;

		result = this.getAwiAdaptor().transformUIComponent2Element(uiComponent, document);

		//Return
		return result;
	}

	/**
	 * This method sets unique mnemonics on the UIButtons listed in stackMnemonic
	 */
	private void useStackMnemonic() {

		//Local variables
		int offset = 0;
		String newMnemonic;
		UIButton uiButton;
		// Letters count as taken only within this call, so mnemonics from earlier calls are not
		// avoided.
		String mnemonicsUsed = "";

		//Loop on stack until every button has a mnemonic or no characters are left
		while (stackMnemonic.size() > 0) {

			//Loop on stack - delivers unique mnemonics - ONLY for Buttons though
			for (int i = 0; i < stackMnemonic.size();) {

				//Get uiButton with most priority (first in)
				uiButton = (UIButton) stackMnemonic.elementAt(i);

				//Any chance to set Mnemonic if legal
				if (uiButton.getTitle().length() <= offset) {
					//Remove from set and do NOT increase index
					stackMnemonic.removeElementAt(i);
				} else {
					//Use character to set mnemonic
					newMnemonic = uiButton.getTitle().substring(offset, offset + 1).toLowerCase();
					// Pass n tries the lowercased n-th title character for each remaining button
					// in insertion order. A button leaves the stack once it has a mnemonic or its
					// title is used up. A blank, a taken letter or a refused setMnemonic keeps it
					// for the next pass. For example, with "Save" then "Search", pass 0 gives s to
					// Save and pass 1 gives e to Search. The stack always ends empty, so a second
					// call does nothing.
					if (!Character.isWhitespace(newMnemonic.charAt(0)) && mnemonicsUsed.indexOf(newMnemonic) == -1 && uiButton.setMnemonic(newMnemonic) == true) {

						//Remove from stack and do NOT increase index
						stackMnemonic.removeElementAt(i);

						//Remember giving request
						mnemonicsUsed = mnemonicsUsed + newMnemonic;

					} else {
						//Can not be set - Move on to next UIComponent
						i++; //Increase index
					}

				}
			}

			//Next: Always increase offset
			offset++;
		}

	}

	/**
	 * Passes stop mode on to the top UIScreen
	 */
	public void doStop() {

		//Top UIScreen?
		if (this.getTopUIComponent() instanceof UIScreen) {
			((UIScreen) this.getTopUIComponent()).doStop();
		}
	}

	/**
	 * Passes cancel mode on to the top UIScreen
	 */
	public void doCancel() {

		//Top UIScreen?
		if (this.getTopUIComponent() instanceof UIScreen) {
			((UIScreen) this.getTopUIComponent()).doCancel();
		}
	}
}
