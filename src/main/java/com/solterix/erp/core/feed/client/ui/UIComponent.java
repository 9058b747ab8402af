/*
 * Abstract Swing panel that every feed-client widget builds on: it registers itself with the
 * shared event controller under its id, attaches to its parent's container, and stays disabled and
 * hidden until a balanced setChanging(true)/setChanging(false) pair lets the subclass build its
 * inner component. Style values are resolved lazily and cached, first from the component's CSS
 * node, then from the parent chain, and at the root from fixed defaults. In paint mode, mouse
 * handlers let the user move or resize the widget on a 5-pixel grid, drawing a preview while
 * dragging and committing it on release through an EventPosition. The putTagAndId family turns the
 * widget into DOM elements for the controller.
 */
package com.solterix.erp.core.feed.client.ui;

import com.solterix.erp.core.feed.client.css.CSSNode;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventKeyPressed;
import com.solterix.erp.core.feed.client.event.EventPosition;
import com.solterix.erp.core.feed.client.event.EventSelect;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.util.UtilFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class UIComponent extends JPanel implements ActionListener, FocusListener, KeyListener, MouseInputListener {

	/**
	 * Holds a SwingConstants value written by setAlign; subclasses read it through getAlign.
	 */
	protected int						align							= SwingConstants.LEFT;
	/**
	 * Nesting counter for setChanging; the subclass is built only when it returns to zero.
	 */
	protected int						changingLevel					= 0;
	/**
	 * For the three int caches below, zero means "not yet resolved", so a CSS value of 0 is never
	 * cached and the lookup is repeated on each call.
	 */
	protected int						cssBorderStyle					= 0;
	protected int						cssBorderWidth					= 0;
	protected int						cssFontSize						= 0;
	/**
	 * Uses -1 rather than 0 as the unresolved marker because Font.PLAIN is 0.
	 */
	protected int						cssFontStyle					= -1;
	/**
	 * left, top, uiWidth and uiHeight are the model geometry in parent coordinates;
	 * updateUIComponent pushes them onto the Swing bounds.
	 */
	protected int						left							= 0;
	protected int						tagNo							= 0;
	protected int						top								= 0;
	protected int						uiHeight						= 0;
	protected int						uiWidth							= 0;
	protected int						uiRowHeight						= 0;

	/**
	 * Press point inside this component, recorded by mousePressed and used by mouseDragged as the
	 * drag origin; putTagAndIdFocus4 also snaps and reports it.
	 */
	protected int						mouseStartX						= 0;
	protected int						mouseStartY						= 0;
	/**
	 * The four object fields hold the drag preview rectangle. They are seeded from the model on
	 * press and compared with it on release to decide whether anything moved.
	 */
	protected int						objectPosX;
	protected int						objectPosY;
	protected int						objectWidth;
	protected int						objectHeight;

	protected boolean					close							= false;
	protected boolean					constructed						= false;
	protected boolean					disabled						= false;
	protected boolean					edit							= false;
	protected boolean					focus							= false;
	protected boolean					hide							= false;
	protected boolean					infoButton						= false;
	protected boolean					paint							= false;
	protected boolean					scrollPaneActive				= false;
	protected boolean					translateButton					= false;

	/**
	 * The colour caches start null, which means unresolved; once a getter fills one it is never
	 * recomputed.
	 */
	protected Color						cssArmedBackground				= null;
	protected Color						cssArmedForeground				= null;
	protected Color						cssBackground					= null;
	protected Color						cssBorderColor					= null;
	protected Color						cssEditableBackground			= null;
	protected Color						cssEditableForeground			= null;
	protected Color						cssFocusedBackground			= null;
	protected Color						cssFocusedForeground			= null;
	protected Color						cssForeground					= null;
	protected Color						cssTitleBackground				= null;
	protected Color						cssTitleForeground				= null;

	protected Border					border;

	protected CSSNode					cssNode							= null;

	protected EventController			eventController;

	protected Font						cssFont							= null;

	protected Integer					id;

	/**
	 * One rectangle reused on every drag event for the scroll-visibility check.
	 */
	protected Rectangle					tmpRectangle1					= new Rectangle();

	protected String					browse							= null;
	protected String					cssFontFamily					= null;
	protected String					cssFontFile						= null;
	protected String					message;
	protected String					more							= null;
	protected String					title;
	protected String					url								= null;
	protected String					sessionInfo						= null;

	/**
	 * Set only on the component found by getThirdUIComponent, through setDefaultButton.
	 */
	protected UIComponent				defaultUIButton					= null;
	protected UIComponent				parent							= null;
	/**
	 * One-shot focus target that applyDefaultFocus takes ahead of its child scan and then clears.
	 */
	protected UITextField				requestFocus					= null;

	/**
	 * Static and shared: the first component constructed creates it with its own controller, and
	 * every later component uses that same factory.
	 */
	protected static UIFactory			uiFactory						= null;

	/**
	 * The component registers with the controller before it looks up its parent. A targetId of 0
	 * marks a top-level component with no parent; a null targetId throws NullPointerException on
	 * unboxing.
	 */
	public UIComponent(Integer id, Integer targetId, EventController eventController) {
		super();
		this.id = id;
		this.eventController = eventController;
		this.setEnabled(false);
		this.setVisible(false);
		this.getEventController().addUIComponent(id,
				this);
		if (uiFactory == null) {
			uiFactory = new UIFactory(this.getEventController());
		}
		if (targetId != 0) {
			this.parent = this.getEventController().getUIComponent(targetId);
			if (this.parent == null) {
				debug(6,
						"<init> :: no parent for (" + id + ", " + targetId + ")");
			}
			// A menu whose parent is a screen is handed to the screen's addMenu instead of being
			// added as a child. Children of a UITabs are not added to the visual parent here.
			if (this.getParentComponent() instanceof UIScreen && this instanceof UIMenu) {
				((UIScreen) this.getParentComponent()).addMenu(this);
			} else {
				if (this.getParentComponent() instanceof UITabs) {} else {
					this.getVisualParentComponent().add(this);
				}
			}
			// Paint (layout-editing) mode is inherited from the parent at construction time.
			this.setPaint(this.getParentComponent().getPaint());
		}
	}

	/**
	 * Drops the default-button reference so the button no longer hangs off this component.
	 */
	public void destruct() {
		this.defaultUIButton = null;
	}

	/**
	 * Matching ignores case, so "Center" gives CENTER. Any unknown text falls back to LEFT, and a
	 * null argument throws NullPointerException.
	 */
	public void setAlign(String align) {
		if (align.equalsIgnoreCase("center")) {
			this.align = SwingConstants.CENTER;
		} else {
			if (align.equalsIgnoreCase("left")) {
				this.align = SwingConstants.LEFT;
			} else {
				if (align.equalsIgnoreCase("right")) {
					this.align = SwingConstants.RIGHT;
				} else {
					this.align = SwingConstants.LEFT;
				}
			}
		}
	}

	protected int getAlign() {
		return this.align;
	}

	public void setBrowse(String browse) {
		this.browse = browse;
	}

	public String getBrowse() {
		return this.browse;
	}

	/**
	 * True only for a non-null, non-empty browse string.
	 */
	public boolean getBrowseButton() {
		boolean result = false;
		if (this.getBrowse() != null && this.getBrowse().length() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Base behaviour only logs that the call is unsupported; subclasses that handle dates override
	 * it.
	 */
	public void setCalendarData(Date date) {
		this.debug(2,
				"setCalendarData() :: date(" + date + ") not supported");
	}

	/**
	 * The no-argument form builds nothing; it only re-applies the model geometry to the Swing
	 * bounds.
	 */
	public void setChanging() {
		this.updateUIComponent();
	}

	/**
	 * Calls are meant to come in true/false pairs. For example, true, true, false, false moves the
	 * level 1, 2, 1, 0, and only the last call builds. An unmatched false drops the level to -1
	 * and is logged; a later true then brings it back to 0 and triggers a build.
	 */
	public void setChanging(boolean changing) {
		if (changing) {
			this.changingLevel++;
		} else {
			this.changingLevel--;
		}
		if (this.changingLevel < 0) {
			this.debug(6,
					"setChanging() :: changingLevel(" + this.changingLevel + ") not supported");
		}
		if (this.changingLevel == 0) {
			// The level is raised to 1 while constructComponent runs, so isChanging reports true
			// during the build, and any nested true/false pair inside it cannot reach zero and
			// re-enter the build.
			this.changingLevel++;
			this.constructComponent();
			this.changingLevel = 0;
			if (!this.getConstructed()) {
				this.setConstructed(true);
			}
			// Enabled and visible state are derived from the disabled and hide flags only after a
			// build, which is why the constructor starts the component disabled and hidden.
			this.setEnabled(!this.getDisabled());
			this.setVisible(!this.getHide());
			// A parent that scrolls is told this child's extent so it can grow its content area.
			if (this.getParentComponent() != null && this.getParentComponent().getScrollPaneActive()) {
				this.getParentComponent().checkContainerSize(this.getLeft(),
						this.getTop(),
						this.getUIWidth(),
						this.getUIHeight());
			}
		}
	}

	protected boolean isChanging() {
		boolean result = false;
		if (this.changingLevel > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Looks up the CSS node for the class name through the controller. If the node's default flag
	 * is set, the application-wide look and feel switches to the system one, and any failure is
	 * ignored. Colours and sizes already cached by the getters are not cleared, so the class
	 * should be set before styling is first read.
	 */
	public void setClass(String cssClass) {
		this.cssNode = this.getEventController().getCSSNode(cssClass);
		if (this.getCSSDefault()) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
			}
		}
	}

	public void setRequestFocus(UITextField requestFocus) {
		this.requestFocus = requestFocus;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public boolean getClose() {
		return this.close;
	}

	protected void setConstructed(boolean constructed) {
		this.constructed = constructed;
	}

	public boolean getConstructed() {
		return this.constructed;
	}

	/**
	 * The container that children are added to and that the focus scans walk; the base returns the
	 * panel itself.
	 */
	protected JComponent getContainerComponent() {
		return this;
	}

	/**
	 * Both checkContainerSize variants do nothing here; they are invoked on parents whose scroll
	 * pane is active.
	 */
	public void checkContainerSize() {}

	public void checkContainerSize(int x, int y, int width, int height) {}

	/**
	 * Fallback order is the CSS armed background, then a brighter version of the resolved
	 * background.
	 */
	public Color getCSSArmedBackground() {
		if (this.cssArmedBackground == null) {
			if (this.getCSSNode() != null) {
				this.cssArmedBackground = this.getCSSNode().getArmedBackground();
			}
			if (this.cssArmedBackground == null) {
				this.cssArmedBackground = this.getCSSBackground().brighter();
			}
		}
		return this.cssArmedBackground;
	}

	/**
	 * With no CSS armed foreground, the resolved plain foreground is used.
	 */
	public Color getCSSArmedForeground() {
		if (this.cssArmedForeground == null) {
			if (this.getCSSNode() != null) {
				this.cssArmedForeground = this.getCSSNode().getArmedForeground();
			}
			if (this.cssArmedForeground == null) {
				this.cssArmedForeground = this.getCSSForeground();
			}
		}
		return this.cssArmedForeground;
	}

	/**
	 * Fallback order is the CSS node, then the parent's resolved background, and at the root the
	 * JPanel's own background. The result is cached, so later parent changes do not propagate.
	 */
	public Color getCSSBackground() {
		if (this.cssBackground == null) {
			if (this.getCSSNode() != null) {
				this.cssBackground = this.getCSSNode().getBackground();
			}
			if (this.cssBackground == null) {
				if (this.getParentComponent() == null) {
					this.cssBackground = super.getBackground();
				} else {
					this.cssBackground = this.getParentComponent().getCSSBackground();
				}
			}
		}
		return this.cssBackground;
	}

	/**
	 * Resolves like the background, except the root falls back to the JPanel foreground colour.
	 */
	public Color getCSSBorderColor() {
		if (this.cssBorderColor == null) {
			if (this.getCSSNode() != null) {
				this.cssBorderColor = this.getCSSNode().getBorderColor();
			}
			if (this.cssBorderColor == null) {
				if (this.getParentComponent() == null) {
					this.cssBorderColor = super.getForeground();
				} else {
					this.cssBorderColor = this.getParentComponent().getCSSBorderColor();
				}
			}
		}
		return this.cssBorderColor;
	}

	/**
	 * Zero is treated as unset. The root default is 2; otherwise the parent's value is inherited.
	 */
	public int getCSSBorderStyle() {
		if (this.cssBorderStyle == 0) {
			if (this.getCSSNode() != null) {
				this.cssBorderStyle = this.getCSSNode().getBorderStyle();
			}
			if (this.cssBorderStyle == 0) {
				if (this.getParentComponent() == null) {
					this.cssBorderStyle = 2;
				} else {
					this.cssBorderStyle = this.getParentComponent().getCSSBorderStyle();
				}
			}
		}
		return this.cssBorderStyle;
	}

	/**
	 * Shares the cssBorderStyle cache with getCSSBorderStyle but defaults to 3 without asking the
	 * parent. Whichever of the two runs first decides the cached value that both then return.
	 */
	public int getCSSBorderStyle2() {
		if (this.cssBorderStyle == 0) {
			if (this.getCSSNode() != null) {
				this.cssBorderStyle = this.getCSSNode().getBorderStyle();
			}
			if (this.cssBorderStyle == 0) {
				this.cssBorderStyle = 3;
			}
		}
		return this.cssBorderStyle;
	}

	/**
	 * Zero is treated as unset; the root default width is 1.
	 */
	public int getCSSBorderWidth() {
		if (this.cssBorderWidth == 0) {
			if (this.getCSSNode() != null) {
				this.cssBorderWidth = this.getCSSNode().getBorderWidth();
			}
			if (this.cssBorderWidth == 0) {
				if (this.getParentComponent() == null) {
					this.cssBorderWidth = 1;
				} else {
					this.cssBorderWidth = this.getParentComponent().getCSSBorderWidth();
				}
			}
		}
		return this.cssBorderWidth;
	}

	/**
	 * Falls back to the plain background when the CSS gives no editable background.
	 */
	public Color getCSSEditableBackground() {
		if (this.cssEditableBackground == null) {
			if (this.getCSSNode() != null) {
				this.cssEditableBackground = this.getCSSNode().getEditableBackground();
			}
			if (this.cssEditableBackground == null) {
				this.cssEditableBackground = this.getCSSBackground();
			}
		}
		return this.cssEditableBackground;
	}

	public Color getCSSEditableForeground() {
		if (this.cssEditableForeground == null) {
			if (this.getCSSNode() != null) {
				this.cssEditableForeground = this.getCSSNode().getEditableForeground();
			}
			if (this.cssEditableForeground == null) {
				this.cssEditableForeground = this.getCSSForeground();
			}
		}
		return this.cssEditableForeground;
	}

	/**
	 * The chain runs focused, then title, then editable, then plain. With no CSS anywhere, the
	 * focused background therefore ends at the same colour getCSSBackground returns.
	 */
	public Color getCSSFocusedBackground() {
		if (this.cssFocusedBackground == null) {
			if (this.getCSSNode() != null) {
				this.cssFocusedBackground = this.getCSSNode().getFocusedBackground();
			}
			if (this.cssFocusedBackground == null) {
				this.cssFocusedBackground = this.getCSSTitleBackground();
			}
		}
		return this.cssFocusedBackground;
	}

	/**
	 * Same chain as the background: focused, title, editable, plain foreground.
	 */
	public Color getCSSFocusedForeground() {
		if (this.cssFocusedForeground == null) {
			if (this.getCSSNode() != null) {
				this.cssFocusedForeground = this.getCSSNode().getFocusedForeground();
			}
			if (this.cssFocusedForeground == null) {
				this.cssFocusedForeground = this.getCSSTitleForeground();
			}
		}
		return this.cssFocusedForeground;
	}

	public Color getCSSTitleForeground() {
		if (this.cssTitleForeground == null) {
			if (this.getCSSNode() != null) {
				this.cssTitleForeground = this.getCSSNode().getTitleForeground();
			}
			if (this.cssTitleForeground == null) {
				this.cssTitleForeground = this.getCSSEditableForeground();
			}
		}
		return this.cssTitleForeground;
	}

	public Color getCSSTitleBackground() {
		if (this.cssTitleBackground == null) {
			if (this.getCSSNode() != null) {
				this.cssTitleBackground = this.getCSSNode().getTitleBackground();
			}
			if (this.cssTitleBackground == null) {
				this.cssTitleBackground = this.getCSSEditableBackground();
			}
		}
		return this.cssTitleBackground;
	}

	/**
	 * The font is built by the controller from the resolved family, file, style and size, and then
	 * cached. With no CSS anywhere this asks for "Arial", file "Arial", PLAIN, 12.
	 */
	public Font getCSSFont() {
		if (this.cssFont == null) {
			this.cssFont = this.getEventController().getFont(this.getCSSFontFamily(),
					this.getCSSFontFile(),
					this.getCSSFontStyle(),
					this.getCSSFontSize());
		}
		return this.cssFont;
	}

	/**
	 * Neither cached nor inherited: without a CSS node the answer is false.
	 */
	public boolean getCSSFontUnderline() {
		boolean fontUnderline = false;
		if (this.getCSSNode() != null) {
			fontUnderline = this.getCSSNode().getFontUnderline();
		}
		return fontUnderline;
	}

	protected String getCSSFontFamily() {
		if (this.cssFontFamily == null) {
			if (this.getCSSNode() != null) {
				this.cssFontFamily = this.getCSSNode().getFontFamily();
			}
			if (this.cssFontFamily == null) {
				if (this.getParentComponent() == null) {
					this.cssFontFamily = "Arial";
				} else {
					this.cssFontFamily = this.getParentComponent().getCSSFontFamily();
				}
			}
		}
		return this.cssFontFamily;
	}

	/**
	 * When the CSS gives no font file, the family name is used in its place.
	 */
	protected String getCSSFontFile() {
		if (this.cssFontFile == null) {
			if (this.getCSSNode() != null) {
				this.cssFontFile = this.getCSSNode().getFontFile();
			}
			if (this.cssFontFile == null) {
				this.cssFontFile = this.getCSSFontFamily();
			}
		}
		return this.cssFontFile;
	}

	/**
	 * Zero is treated as unset; the root default size is 12.
	 */
	protected int getCSSFontSize() {
		if (this.cssFontSize == 0) {
			if (this.getCSSNode() != null) {
				this.cssFontSize = this.getCSSNode().getFontSize();
			}
			if (this.cssFontSize == 0) {
				if (this.getParentComponent() == null) {
					this.cssFontSize = 12;
				} else {
					this.cssFontSize = this.getParentComponent().getCSSFontSize();
				}
			}
		}
		return this.cssFontSize;
	}

	protected int getCSSFontStyle() {
		if (this.cssFontStyle == -1) {
			if (this.getCSSNode() != null) {
				this.cssFontStyle = this.getCSSNode().getFontStyle();
			}
			if (this.cssFontStyle == -1) {
				if (this.getParentComponent() == null) {
					this.cssFontStyle = Font.PLAIN;
				} else {
					this.cssFontStyle = this.getParentComponent().getCSSFontStyle();
				}
			}
		}
		return this.cssFontStyle;
	}

	public Color getCSSForeground() {
		if (this.cssForeground == null) {
			if (this.getCSSNode() != null) {
				this.cssForeground = this.getCSSNode().getForeground();
			}
			if (this.cssForeground == null) {
				if (this.getParentComponent() == null) {
					this.cssForeground = super.getForeground();
				} else {
					this.cssForeground = this.getParentComponent().getCSSForeground();
				}
			}
		}
		return this.cssForeground;
	}

	protected CSSNode getCSSNode() {
		return this.cssNode;
	}

	/**
	 * The selected colours are neither cached nor inherited, and they return null when the node
	 * gives none, so callers must handle null.
	 */
	public Color getCSSSelectedBackground() {
		Color result = null;
		if (this.getCSSNode() != null) {
			result = this.getCSSNode().getSelectedBackground();
		}
		return result;
	}

	public Color getCSSSelectedForeground() {
		Color result = null;
		if (this.getCSSNode() != null) {
			result = this.getCSSNode().getSelectedForeground();
		}
		return result;
	}

	/**
	 * The default, Java-default and XP-default flags are all false when no CSS node is set.
	 */
	public boolean getCSSDefault() {
		boolean result = false;
		if (this.getCSSNode() != null) {
			result = this.getCSSNode().getDefault();
		}
		return result;
	}

	public boolean getCSSJavaDefault() {
		boolean result = false;
		if (this.getCSSNode() != null) {
			result = this.getCSSNode().getJavaDefault();
		}
		return result;
	}

	public boolean getCSSXPDefault() {
		boolean result = false;
		if (this.getCSSNode() != null) {
			result = this.getCSSNode().getXPDefault();
		}
		return result;
	}

	protected String getDebugName() {
		return this.getEventController().getDebugName();
	}

	public void setDecimals(int decimals) {}

	/**
	 * Only UIButton arguments are stored, and only when the component two levels below the screen
	 * is a UIPanel or UITabs; any other case is silently ignored.
	 */
	public void setDefaultButton(UIComponent uiComponent) {
		UIComponent thirdUIComponent = this.getThirdUIComponent();
		if (null != thirdUIComponent) {
			if (uiComponent instanceof UIButton) {
				if (thirdUIComponent instanceof UIPanel || thirdUIComponent instanceof UITabs) {
					thirdUIComponent.defaultUIButton = uiComponent;
				}
			}
		}
		return;
	}

	/**
	 * Returns null unless a default component is set and its inner component is a JButton.
	 */
	private JButton getDefaultButton() {
		JButton result = null;
		if (this.defaultUIButton != null && this.defaultUIButton.getJComponent() instanceof JButton) {
			result = (JButton) this.defaultUIButton.getJComponent();
		}
		return result;
	}

	/**
	 * True only for a non-null, non-empty url.
	 */
	public boolean getExplorerButton() {
		boolean result = false;
		if (this.getUrl() != null && this.getUrl().length() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * A hidden component removes the root pane's default button only if that button is its own, so
	 * another panel's default is left alone; a visible one installs its own. Requires the
	 * component to sit inside a root pane.
	 */
	protected void applyDefaultButton() {
		JButton jButton = this.getDefaultButton();
		if (null != jButton) {
			if (this.getHide()) {
				if (this.getRootPane().getDefaultButton() == jButton) {
					this.getRootPane().setDefaultButton(null);
				}
			} else {
				this.getRootPane().setDefaultButton(jButton);
			}
		}
	}

	/**
	 * Uses the button stored on the component two levels below the screen, focusing it before
	 * clicking it, and reports whether a button was fired. Requires getThirdUIComponent to return
	 * non-null.
	 */
	protected boolean triggerDefaultButton() {
		boolean result = false;
		JButton jButton = this.getThirdUIComponent().getDefaultButton();
		if (null != jButton) {
			jButton.requestFocus();
			jButton.doClick();
			result = true;
		}
		return result;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean getDisabled() {
		return this.disabled;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean getEdit() {
		return this.edit;
	}

	public JComponent getEventComponent() {
		return this.getJComponent();
	}

	protected EventController getEventController() {
		return this.eventController;
	}

	public void setFixed(boolean fixed) {}

	public void setCloseDisabled(boolean closeDisabled) {}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean getFocus() {
		return this.focus;
	}

	public void setFormat(String format) {
		UtilFormat.useFormat(format,
				this);
	}

	public void setDragAndDrop(boolean dragAndDrop) {}

	public void setFormat(String element, String value) {
		this.debug(2,
				"setFormat() :: element(" + element + ") not supported");
	}

	/**
	 * Only a UIPanel or UITabs that goes from shown to hidden while holding focus releases its
	 * panel registration in the controller and hands default focus to the parent of the component
	 * two levels below the screen. The flag itself is stored afterwards.
	 */
	public void setHide(boolean hide) {
		if (((this instanceof UIPanel) || (this instanceof UITabs)) && !(this.getHide()) && hide) {
			if (this.checkFocus()) {
				this.getEventController().releasePanelComponent(this.getId());
				UIComponent thirdUIComponent = this.getThirdUIComponent();
				if (thirdUIComponent != null) {
					this.getEventController().setDefaultFocusIfNoFocus(thirdUIComponent.getParentComponent());
				}
			}
		}
		this.hide = hide;
	}

	public boolean getHide() {
		return this.hide;
	}

	public Integer getId() {
		return this.id;
	}

	public void setInfoButton(boolean infoButton) {
		this.infoButton = infoButton;
	}

	public boolean getInfoButton() {
		return this.infoButton;
	}

	protected abstract JComponent getJComponent();

	public void setLeft(int left) {
		this.left = left;
	}

	public int getLeft() {
		return this.left;
	}

	public void setMessage(String message) {}

	public String getMessage() {
		return this.message;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getMore() {
		return this.more;
	}

	public void setNewFrame(boolean newFrame) {}

	public void setPaint(boolean paint) {
		this.paint = paint;
	}

	public boolean getPaint() {
		return this.paint;
	}

	/**
	 * Climbs to the nearest UIPanel or UITable, this one included; with none in the chain it
	 * returns the root.
	 */
	public UIComponent getPanelComponent() {
		UIComponent result = this;
		if (!(result instanceof UIPanel) && !(result instanceof UITable)) {
			if (result.getParentComponent() != null) {
				result = result.getParentComponent().getPanelComponent();
			}
		}
		return result;
	}

	public UIComponent getParentComponent() {
		return this.parent;
	}

	/**
	 * Returns the grandparent, or null when either link is missing.
	 */
	public UIComponent getParentOfParentComponent() {
		UIComponent result = this.parent;
		if (result != null) {
			result = result.getParentComponent();
		}
		return result;
	}

	public void setRefresh(boolean refresh) {}

	public void setRoundtrip(boolean roundtrip) {}

	public String getSessionInfo() {
		return this.sessionInfo;
	}

	/**
	 * Climbs to the nearest UIScreen, this one included; with no screen in the chain it returns
	 * the root.
	 */
	public UIComponent getScreenComponent() {
		UIComponent result = this;
		if (!(result instanceof UIScreen)) {
			if (result.getParentComponent() != null) {
				result = result.getParentComponent().getScreenComponent();
			}
		}
		return result;
	}

	protected void setScrollPaneActive(boolean scrollPaneActive) {
		this.scrollPaneActive = scrollPaneActive;
	}

	protected boolean getScrollPaneActive() {
		return this.scrollPaneActive;
	}

	public void setSelected(boolean selected) {}

	public void setSessionInfo(String sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public void setStorage(String storage) {}

	/**
	 * Only the tag number is kept here; both id arguments are ignored.
	 */
	public void setSubId(Integer id, Integer targetId, int tagNo) {
		this.tagNo = tagNo;
	}

	public int getTagNo() {
		return this.tagNo;
	}

	/**
	 * Returns the ancestor, this one included, whose grandparent is a UIScreen. For Screen > A > B
	 * > C, calling on C recurses to B, whose grandparent is the screen, so B is returned; calling
	 * on A returns null when the screen has no parent. Throws NullPointerException on a component
	 * without a parent.
	 */
	protected UIComponent getThirdUIComponent() {
		UIComponent result = null;
		if (this.getParentComponent().getParentComponent() != null) {
			if (this.getParentComponent().getParentComponent() instanceof UIScreen) {
				result = this;
			} else {
				result = this.getParentComponent().getThirdUIComponent();
			}
		}
		return result;
	}

	public void setTranslateButton(boolean translateButton) {
		this.translateButton = translateButton;
	}

	public boolean getTranslateButton() {
		return this.translateButton;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getTop() {
		return this.top;
	}

	public void setType(String type) {}

	/**
	 * Only the root component really holds a cursor. Descendants set theirs to null, which in
	 * Swing inherits from the parent, and pass the request upward, so the whole tree shows one
	 * cursor. The root changes its cursor only when the type differs.
	 */
	public void setUICursor(int type) {
		JComponent jComponent = this.getJComponent();
		if (this.getParentComponent() == null) {
			if (jComponent.getCursor().getType() != type) {
				jComponent.setCursor(Cursor.getPredefinedCursor(type));
			}
		} else {
			jComponent.setCursor(null);
			this.getParentComponent().setUICursor(type);
		}
	}

	protected UIFactory getUIFactory() {
		return uiFactory;
	}

	public void setUIHeight(int uiHeight) {
		this.uiHeight = uiHeight;
	}

	public void setUIRowHeight(int uiRowHeight) {
		this.uiRowHeight = uiRowHeight;
	}

	public int getUIHeight() {
		return this.uiHeight;
	}

	public int getUIRowHeight() {
		return this.uiRowHeight;
	}

	public void setUISize(int uiSize) {}

	public void setUIWidth(int uiWidth) {
		this.uiWidth = uiWidth;
	}

	public int getUIWidth() {
		return this.uiWidth;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setValue(String value) {}

	public String getValue() {
		return null;
	}

	/**
	 * Both getVisual methods ignore their argument here and return the model size; mouseDragged
	 * uses them as the limit a child may grow to.
	 */
	protected int getVisualHeight(int height) {
		return this.getUIHeight();
	}

	protected int getVisualWidth(int width) {
		return this.getUIWidth();
	}

	/**
	 * Requires a parent; returns the parent's container component.
	 */
	protected JComponent getVisualParentComponent() {
		return this.getParentComponent().getContainerComponent();
	}

	public void setXmlData(String xmlData) {}

	public String getXmlData() {
		return null;
	}

	/**
	 * Picks a focus target by first taking the one-shot requestFocus, then scanning children in
	 * order. Hidden children, buttons, labels, menus, text areas and trees are skipped; the first
	 * panel, table or tabs is taken at once; text fields and combo boxes are taken only when
	 * editable. Other UIComponents are logged, and plain Swing children are ignored.
	 */
	public void applyDefaultFocus() {
		Container thisContainer = this.getContainerComponent();
		UIComponent firstUIComponent = null;
		int i = 0;
		if (this.requestFocus != null) {
			firstUIComponent = this.requestFocus;
			this.requestFocus = null;
		}
		while (firstUIComponent == null && i < thisContainer.getComponentCount()) {
			Component component = thisContainer.getComponent(i++);
			if (component instanceof UIComponent && ((UIComponent) component).getHide()) {
				component = null;
			}
			if (component instanceof UIButton || component instanceof UILabel || component instanceof UIMenu || component instanceof UITextArea || component instanceof UITree) {
				component = null;
			} else if (component instanceof UIPanel || component instanceof UITable || component instanceof UITabs) {
				firstUIComponent = (UIComponent) component;
			} else if (component instanceof UITextField || component instanceof UIComboBox) {
				if (((UIComponent) component).getEdit()) {
					firstUIComponent = (UIComponent) component;
				}
			} else if (component instanceof UIComponent) {
				this.debug(6,
						"applyDefaultFocus() :: component(" + component + ") not supported");
			}
		}
		// With no candidate, focus goes to the container itself: a panel inside a tab registers
		// and focuses its parent, a table focuses its inner JTable, and anything else focuses
		// itself directly, without deferring to the event queue.
		if (firstUIComponent == null) {
			if (this instanceof UIPanel) {
				if (this.getParentComponent().getParentComponent() instanceof UITabs) {
					this.getEventController().setPanelComponentIfNoPanel(this.getParentComponent().getId());
					this.requestFocusByEDT(this.getParentComponent());
				} else {
					this.getEventController().setPanelComponentIfNoPanel(this.getId());
					this.requestFocusByEDT(this);
				}
			} else {
				if (this instanceof UITable) {
					this.getEventController().setPanelComponentIfNoPanel(this.getId());
					this.requestFocusByEDT(((UITable) this).getJTable());
				} else {
					this.getEventController().setPanelComponentIfNoPanel(this.getId());
					this.requestFocus();
				}
			}
		} else if (firstUIComponent instanceof UIPanel) {
			firstUIComponent.applyDefaultFocus();
		} else if (firstUIComponent instanceof UITable) {
			this.getEventController().setPanelComponentIfNoPanel(firstUIComponent.getId());
			this.requestFocusByEDT(((UITable) firstUIComponent).getJTable());
		} else if (firstUIComponent instanceof UITabs) {
			JTabbedPane jTabs = (JTabbedPane) firstUIComponent.getJComponent();
			if (jTabs.getSelectedComponent() instanceof UIComponent) {
				((UIComponent) jTabs.getSelectedComponent()).applyDefaultFocus();
			}
		} else if (firstUIComponent instanceof UITextField) {
			this.getEventController().setPanelComponentIfNoPanel(this.getId());
			this.requestFocusByEDT(firstUIComponent.getJComponent());
		} else if (firstUIComponent instanceof UIComboBox) {
			this.getEventController().setPanelComponentIfNoPanel(this.getId());
			this.requestFocusByEDT(((UIComboBox) firstUIComponent).getJComboBox());
		}
	}

	/**
	 * True when any descendant currently owns keyboard focus.
	 */
	private boolean checkFocus() {
		boolean result = false;
		if (SwingUtilities.findFocusOwner(this) != null) {
			result = true;
		}
		return result;
	}

	protected abstract void constructComponent();

	/**
	 * Requires a UIScreen ancestor or a UIScreen root; otherwise the cast throws
	 * ClassCastException.
	 */
	public JDialog createJDialog() {
		UIScreen uiScreen = (UIScreen) this.getScreenComponent();
		return uiScreen.createJDialog();
	}

	protected void debug(int level, String message) {
		LogHandler.log(level,
				this.getDebugName(),
				this.getClass().getName(),
				message);
	}

	/**
	 * Finds the current child, then the first visible panel, table, tabs or text field after it;
	 * unlike applyDefaultFocus, text fields count here even when not editable. With none left, the
	 * search bubbles to the parent. Just below the screen it wraps around by applying default
	 * focus from the top. A current child that is not found also leads to bubbling.
	 */
	protected void focusOnNextForm(UIComponent currentUIComponent) {
		Container thisContainer = this.getContainerComponent();
		UIComponent nextUIComponent = null;
		int i = 0;
		while (i < thisContainer.getComponentCount() && thisContainer.getComponent(i) != currentUIComponent) {
			i++;
		}
		i++;
		while (i < thisContainer.getComponentCount()) {
			if (thisContainer.getComponent(i) instanceof UIPanel || thisContainer.getComponent(i) instanceof UITable || thisContainer.getComponent(i) instanceof UITabs || thisContainer.getComponent(i) instanceof UITextField) {
				if (!((UIComponent) thisContainer.getComponent(i)).getHide()) {
					nextUIComponent = (UIComponent) thisContainer.getComponent(i);
					break;
				}
			}
			i++;
		}
		if (nextUIComponent == null) {
			if (this.getParentComponent() != null && !(this.getParentComponent() instanceof UIScreen)) {
				this.getParentComponent().focusOnNextForm(this);
			} else {
				this.applyDefaultFocus();
			}
		} else {
			nextUIComponent.applyDefaultFocus();
		}
	}

	/**
	 * Every widget event is routed to the shared controller rather than handled locally.
	 */
	public void forceActionEvent(ActionEvent actionEvent) {
		this.getEventController().actionPerformed(actionEvent);
	}

	/**
	 * Also true when the id equals this component's own id; Objects.equals keeps null ids from
	 * throwing.
	 */
	public boolean isChildOf(Integer parentId) {
		boolean result = false;
		if (Objects.equals(this.getId(), parentId)) {
			result = true;
		} else {
			if (this.getParentComponent() != null) {
				result = this.getParentComponent().isChildOf(parentId);
			}
		}
		return result;
	}

	/**
	 * Consumes the key so no other listener acts on it; the base does nothing more.
	 */
	public void printScreen(KeyEvent keyEvent) {
		keyEvent.consume();
	}

	protected void keyPressedAtPaintTime(KeyEvent keyEvent) {
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_ESCAPE:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_DELETE:
			this.forceActionEvent(new EventKeyPressed(this,
					keyEvent,
					false));
			break;
		case KeyEvent.VK_F6:
		case KeyEvent.VK_INSERT:
			this.forceActionEvent(new EventKeyPressed(this,
					keyEvent,
					true));
			break;
		case KeyEvent.VK_I:
			if (keyEvent.getModifiers() == KeyEvent.CTRL_MASK) {
				this.forceActionEvent(new EventKeyPressed(this,
						keyEvent,
						true));
			}
			break;
		}
	}

	public void mouseClicked(MouseEvent mouseEvent) {}

	public void mouseDragged(MouseEvent mouseEvent) {
		// The offset from the press point is added to the model position to get a candidate
		// position in parent coordinates. The cursor chosen by updateUICursor or mousePressed
		// selects the mode.
		int mouseMovedX = mouseEvent.getX() - this.mouseStartX;
		int mouseMovedY = mouseEvent.getY() - this.mouseStartY;
		int mousePosX = this.getLeft() + mouseMovedX;
		int mousePosY = this.getTop() + mouseMovedY;
		int moduloX = mousePosX % 5;
		int moduloY = mousePosY % 5;
		String objectPos = null;
		int sizeNeededX, sizeMaximumX, sizeNeededY, sizeMaximumY;
		switch (this.getJComponent().getCursor().getType()) {
		case Cursor.DEFAULT_CURSOR:
			break;
		// Top-edge resize snaps the new top up to the grid. For example, with top 20, a press at y
		// 2 and a drag to y -7: movedY is -9 and posY is 11, modulo 1, so movedY becomes -5,
		// giving top 15 and height grown by 5. Requires the new top to be at least 5 and the
		// height to stay at least 10.
		case Cursor.N_RESIZE_CURSOR:
			if (mousePosY >= 5 && this.getUIHeight() - mouseMovedY >= 10) {
				mouseMovedY = mouseMovedY + 5 - moduloY;
				mousePosY = mousePosY + 5 - moduloY;
				if (this.objectHeight != this.getUIHeight() - mouseMovedY) {
					this.objectPosY = this.getTop() + mouseMovedY;
					this.objectHeight = this.getUIHeight() - mouseMovedY;
					objectPos = this.objectPosY + " ... " + this.objectHeight;
				}
			}
			break;
		// Bottom-edge resize snaps down. For example, with top 20, a press at y 48 and a drag to y
		// 61: movedY is 13 and posY is 33, so movedY becomes 10 and height grows by 10. The needed
		// size must stay below the parent's visual height.
		case Cursor.S_RESIZE_CURSOR:
			sizeNeededY = this.getUIHeight() + mousePosY + 5;
			sizeMaximumY = this.getParentComponent().getVisualHeight(sizeNeededY);
			if (sizeNeededY < sizeMaximumY && this.getUIHeight() + mouseMovedY >= 10) {
				mouseMovedY = mouseMovedY - moduloY;
				mousePosY = mousePosY - moduloY;
				if (this.objectHeight != this.getUIHeight() + mouseMovedY) {
					this.objectHeight = this.getUIHeight() + mouseMovedY;
					objectPos = "" + this.objectHeight;
				}
			}
			break;
		case Cursor.W_RESIZE_CURSOR:
			if (mousePosX >= 5 && this.getUIWidth() - mouseMovedX >= 10) {
				mouseMovedX = mouseMovedX + 5 - moduloX;
				mousePosX = mousePosX + 5 - moduloX;
				if (this.objectWidth != this.getUIWidth() - mouseMovedX) {
					this.objectPosX = this.getLeft() + mouseMovedX;
					this.objectWidth = this.getUIWidth() - mouseMovedX;
					objectPos = this.objectPosX + " ... " + this.objectWidth;
				}
			}
			break;
		case Cursor.E_RESIZE_CURSOR:
			sizeNeededX = this.getUIWidth() + mousePosX + 5;
			sizeMaximumX = this.getParentComponent().getVisualWidth(sizeNeededX);
			if (sizeNeededX < sizeMaximumX && this.getUIWidth() + mouseMovedX >= 10) {
				mouseMovedX = mouseMovedX - moduloX;
				mousePosX = mousePosX - moduloX;
				if (this.objectWidth != this.getUIWidth() + mouseMovedX) {
					this.objectWidth = this.getUIWidth() + mouseMovedX;
					objectPos = "" + this.objectWidth;
				}
			}
			break;
		// A move snaps positive offsets down and negative offsets up. For example, with left 20,
		// an offset of 7 gives left 25 and an offset of -7 gives left 15. Both edges must stay at
		// least 5 from the origin and within the parent's visual size.
		case Cursor.MOVE_CURSOR:
			sizeNeededX = this.getUIWidth() + mousePosX + 5;
			sizeMaximumX = this.getParentComponent().getVisualWidth(sizeNeededX);
			sizeNeededY = this.getUIHeight() + mousePosY + 5;
			sizeMaximumY = this.getParentComponent().getVisualHeight(sizeNeededY);
			if (mousePosX >= 5 && mousePosY >= 5 && sizeNeededX < sizeMaximumX && sizeNeededY < sizeMaximumY) {
				if (mouseMovedX >= 0) {
					mouseMovedX = mouseMovedX - moduloX;
					mousePosX = mousePosX - moduloX;
				} else {
					mouseMovedX = mouseMovedX + 5 - moduloX;
					mousePosX = mousePosX + 5 - moduloX;
				}
				if (mouseMovedY >= 0) {
					mouseMovedY = mouseMovedY - moduloY;
					mousePosY = mousePosY - moduloY;
				} else {
					mouseMovedY = mouseMovedY + 5 - moduloY;
					mousePosY = mousePosY + 5 - moduloY;
				}
				if (this.objectPosX != this.getLeft() + mouseMovedX || this.objectPosY != this.getTop() + mouseMovedY) {
					this.objectPosX = this.getLeft() + mouseMovedX;
					this.objectPosY = this.getTop() + mouseMovedY;
					objectPos = this.objectPosX + " ... " + this.objectPosY;
				}
			}
			break;
		}
		// The preview is redrawn only when the snapped value changed. The parent is repainted,
		// then the rectangle and a label are drawn straight onto its Graphics, so the next repaint
		// erases them. With an active scroll pane the parent's inner component is cast to
		// JScrollPane, and the preview is scrolled into view when outside it.
		if (objectPos != null) {
			JComponent jComponent = this.getVisualParentComponent();
			Graphics graphics = jComponent.getGraphics();
			if (this.getParentComponent().getScrollPaneActive()) {
				JScrollPane jScrollPane = (JScrollPane) this.getParentComponent().getJComponent();
				this.tmpRectangle1.setBounds(this.objectPosX,
						this.objectPosY,
						this.objectWidth,
						this.objectHeight);
				if (!jScrollPane.getViewport().getViewRect().contains(this.tmpRectangle1)) {
					jComponent.scrollRectToVisible(this.tmpRectangle1);
				}
			}
			jComponent.update(graphics);
			graphics.drawRect(this.objectPosX,
					this.objectPosY,
					this.objectWidth,
					this.objectHeight);
			// The label sits at the pointer in parent coordinates, since the snapped position plus
			// the press offset is the pointer's location there.
			graphics.drawString("(... " + objectPos + " ...)",
					mousePosX + this.mouseStartX,
					mousePosY + this.mouseStartY);
		}
	}

	public void mouseEntered(MouseEvent mouseEvent) {}

	public void mouseExited(MouseEvent mouseEvent) {}

	public void mouseMoved(MouseEvent mouseEvent) {
		this.updateUICursor(mouseEvent);
	}

	/**
	 * Panels take focus on any press. In paint mode a non-root component turns the default cursor
	 * into a move cursor and seeds the preview from the model, so a press without a drag changes
	 * nothing on release. A double-click then raises EventSelect.
	 */
	public void mousePressed(MouseEvent mouseEvent) {
		if (mouseEvent.getComponent() instanceof UIPanel) {
			((UIPanel) mouseEvent.getComponent()).grabFocus();
		}
		if (this.getPaint() && this.getParentComponent() != null) {
			if (this.getJComponent().getCursor().getType() == Cursor.DEFAULT_CURSOR) {
				this.setUICursor(Cursor.MOVE_CURSOR);
			}
			this.mouseStartX = mouseEvent.getX();
			this.mouseStartY = mouseEvent.getY();
			this.objectPosX = this.getLeft();
			this.objectPosY = this.getTop();
			this.objectWidth = this.getUIWidth();
			this.objectHeight = this.getUIHeight();
		}
		if (this.getPaint()) {
			this.mousePressedAtPaintTime(mouseEvent);
		}
	}

	protected void mousePressedAtPaintTime(MouseEvent mouseEvent) {
		if (mouseEvent.getClickCount() == 2) {
			this.forceActionEvent(new EventSelect(this,
					true));
		}
	}

	/**
	 * Base hook with no behaviour; nothing in this class calls it.
	 */
	protected void mousePressedAtRunTime(MouseEvent mouseEvent) {}

	/**
	 * When the preview differs from the model it is committed, sent to the controller as
	 * EventPosition, and applied to the Swing bounds. The parent then refits its scroll area and,
	 * unless it is a UITabs, repaints, which clears the drag preview.
	 */
	public void mouseReleased(MouseEvent mouseEvent) {
		if (this.getPaint() && this.getParentComponent() != null) {
			if (this.objectPosX != this.getLeft() || this.objectPosY != this.getTop() || this.objectWidth != this.getUIWidth() || this.objectHeight != this.getUIHeight()) {
				this.setLeft(this.objectPosX);
				this.setTop(this.objectPosY);
				this.setUIWidth(this.objectWidth);
				this.setUIHeight(this.objectHeight);
				this.forceActionEvent(new EventPosition(this));
				this.updateUIComponent();
				this.validate();
			}
			if (this.getParentComponent().getScrollPaneActive()) {
				this.getParentComponent().checkContainerSize();
			}
			if (this.getParentComponent() instanceof UITabs) {} else {
				this.getParentComponent().update(this.getParentComponent().getGraphics());
			}
			this.updateUICursor(mouseEvent);
		}
	}

	/**
	 * The element's tag comes from the controller's mapping of tagNo, and the ID attribute comes
	 * from the id, so a null id throws NullPointerException.
	 */
	public Element putTagAndId(Document document) {
		String tag = this.getEventController().convertNo2Tag(this.getTagNo());
		Element result = document.createElement(tag);
		result.setAttribute("ID",
				this.getId().toString());
		return result;
	}

	/**
	 * The Focus1 to Focus3, sequence and width variants all give the plain tag-and-id element
	 * here.
	 */
	public Element putTagAndIdFocus1(Document document) {
		return this.putTagAndId(document);
	}

	public Element putTagAndIdFocus2(Document document) {
		return this.putTagAndId(document);
	}

	public Element putTagAndIdFocus3(Document document) {
		return this.putTagAndId(document);
	}

	/**
	 * Snaps the press point down to the 5-pixel grid and writes it back into mouseStartX/Y, which
	 * later drags also read. A zero result becomes 5; for example, a press at 13,4 yields LEFT 10
	 * and TOP 5.
	 */
	public Element putTagAndIdFocus4(Document document) {
		Element result = this.putTagAndId(document);
		int moduloX = this.mouseStartX % 5;
		int moduloY = this.mouseStartY % 5;
		this.mouseStartX -= moduloX;
		this.mouseStartY -= moduloY;
		if (this.mouseStartX == 0) {
			this.mouseStartX = 5;
		}
		if (this.mouseStartY == 0) {
			this.mouseStartY = 5;
		}
		result.setAttribute("LEFT",
				"" + this.mouseStartX);
		result.setAttribute("TOP",
				"" + this.mouseStartY);
		return result;
	}

	/**
	 * Returns null here, so callers must check before use.
	 */
	public Element putTagAndIdFocus5(Document document, int row1, int col1, int row2, int col2) {
		return null;
	}

	/**
	 * The controller builds the position element from this component.
	 */
	public Element putTagAndIdPosition(Document document) {
		Element result = this.getEventController().transformUIComponent2Element(this,
				document);
		return result;
	}

	public Element putTagAndIdSequence(Document document) {
		return this.putTagAndId(document);
	}

	/**
	 * The text content comes from getValue, which subclasses override.
	 */
	public Element putTagAndIdValue(Document document) {
		Element result = this.putTagAndId(document);
		result.appendChild(document.createTextNode(this.getValue()));
		return result;
	}

	public Element putTagAndIdWidth(Document document) {
		return this.putTagAndId(document);
	}

	protected void removeUIComponent() {
		this.getEventController().removeUIComponent(this.getId());
	}

	/**
	 * Defers requestFocusInWindow to the event queue so it runs after events already pending.
	 */
	private void requestFocusByEDT(Component component) {
		final Component localComponent = component;
		Runnable runnable = new Runnable() {
			public void run() {
				localComponent.requestFocusInWindow();
			};
		};
		EventQueue.invokeLater(runnable);
	}

	/**
	 * Delegates up the parent chain; at a component without a parent it throws
	 * NullPointerException unless a subclass overrides it.
	 */
	public void toFront() {
		this.getParentComponent().toFront();
	}

	public String toString() {
		return this.getClass().getName() + " (" + this.getId() + ", " + this.getDebugName() + ")";
	}

	/**
	 * Pushes the model geometry onto the panel bounds and then sizes the inner component to match,
	 * touching each only when it differs.
	 */
	protected void updateUIComponent() {
		Rectangle rectangle = this.getBounds();
		if (rectangle.x != this.getLeft() || rectangle.y != this.getTop() || rectangle.width != this.getUIWidth() || rectangle.height != this.getUIHeight()) {
			this.setBounds(this.getLeft(),
					this.getTop(),
					this.getUIWidth(),
					this.getUIHeight());
		}
		Dimension dimension = this.getJComponent().getSize();
		if (dimension.width != this.getUIWidth() || dimension.height != this.getUIHeight()) {
			this.getJComponent().setSize(this.getUIWidth(),
					this.getUIHeight());
		}
	}

	/**
	 * Edge bands are 5 pixels wide and are checked in the order top, bottom, left, right, so a
	 * corner gives a vertical resize. For example, with height 40, y 37 gives S_RESIZE because 35
	 * <= 37.
	 */
	protected void updateUICursor(MouseEvent mouseEvent) {
		if (this.getPaint() && this.getParentComponent() != null) {
			if (5 > mouseEvent.getY()) {
				this.setUICursor(Cursor.N_RESIZE_CURSOR);
			} else {
				if (this.getUIHeight() - 5 <= mouseEvent.getY()) {
					this.setUICursor(Cursor.S_RESIZE_CURSOR);
				} else {
					if (5 > mouseEvent.getX()) {
						this.setUICursor(Cursor.W_RESIZE_CURSOR);
					} else {
						if (this.getUIWidth() - 5 <= mouseEvent.getX()) {
							this.setUICursor(Cursor.E_RESIZE_CURSOR);
						} else {
							this.setUICursor(Cursor.DEFAULT_CURSOR);
						}
					}
				}
			}
		}
	}

}
