/*
 * Ties one client session to its server: it keeps the connection settings and, in initialize,
 * builds the connection, stylesheet handler, event blocker, event controller, utility handler and
 * XML parser, then fires a first action event. Outgoing documents enter through
 * connectionPerformed, which runs one round trip at a time. It blocks UI events, shows a busy
 * cursor and sends on a new thread. The reply is parsed back on the event queue before events are
 * unblocked. A document that arrives while a round trip is active is retried later on the event
 * queue. Most accessors return null until initialize has run, and doStop/doCancel act only once
 * per instance.
 */
package com.solterix.erp.core.feed.client.core;

import com.solterix.erp.core.feed.client.css.CSSHandler;
import com.solterix.erp.core.feed.client.css.CSSNode;
import com.solterix.erp.core.feed.client.event.EventBlocker;
import com.solterix.erp.core.feed.client.event.EventController;
import com.solterix.erp.core.feed.client.event.EventInitialize;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.oauth.TokenManager;
import com.solterix.erp.core.feed.client.ui.UIComponent;
import com.solterix.erp.core.feed.client.util.UtilHandler;
import com.solterix.erp.core.feed.client.xml.XmlParser;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JApplet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AwiAdaptor {
    private static final Logger logger = LoggerFactory.getLogger(AwiAdaptor.class);
    /**
     * Static, so every instance shares it: the most recently constructed adaptor whose parent is a
     * JApplet sets it, and getJApplet returns that value from all instances.
     */
    private static JApplet jApplet = null;

	// application data
	private final String servletUrl;
	private final String applicationServer;
	/**
	 * Not final because setApplicationSession may replace it once, while it still holds "-1".
	 */
	private       String applicationSession;
	private final String applicationEncoding;
	private final String applicationTimeout;
	
	private final TokenManager tokenManager;

	// component tree
	private final Component parent;
	
    private AwiAdaptor invokedByAwiAdaptor = null;

	// status variables
    private AwiConnection awiConnection;
	/**
	 * -1 marks "not yet computed"; getTimeout fills it in on first use and then keeps it.
	 */
	private int awiTimeout = -1;
    /**
     * True from the moment connectionPerformed accepts a document until its reply has been handled
     * on the event queue; it is changed only through setRoundTrip.
     */
    private boolean roundTrip = false;
    /**
     * Shared by doStop and doCancel and never reset, so only the first of either call does
     * anything.
     */
    private boolean inStop = false;

    // components
	private CSSHandler cssHandler;
	private EventBlocker eventBlocker;
	private EventController eventController;
	private String debugName;
	private UtilHandler utilHandler;
	private XmlParser xmlParser;

	// constructor
	public AwiAdaptor(String servletUrl, String applicationServer,
			String applicationSession, String applicationEncoding,
			String applicationTimeout,
			TokenManager tokenManager,
			Component parent) {

		// application data
		this.servletUrl = servletUrl;
		this.applicationServer = applicationServer;
		this.applicationSession = applicationSession;
		this.applicationEncoding = applicationEncoding;
		this.applicationTimeout = applicationTimeout;
		this.tokenManager = tokenManager;
		
		// component tree
		this.parent = parent;
		if (parent instanceof JApplet) {
			jApplet = (JApplet)parent;		    
		}
		// The debug name is built from the session given here, so it keeps that value even after
		// setApplicationSession replaces the session.
		setDebugName("thread(" + applicationSession + ")");
	}

	public String getApplicationTimeout() {
		return applicationTimeout;
	}

	public String getApplicationEncoding() {
		return applicationEncoding;
	}

	public String getApplicationSession() {
		return applicationSession;
	}

	public String getApplicationServer() {
		return applicationServer;
	}

	public String getServletUrl() {
		return servletUrl;
	}

	public void setApplicationSession(String applSession) {
	    // Only a placeholder session of "-1" is replaced; later calls are ignored. The connection
	    // is updated too, so initialize must have created it first.
	    if (applicationSession.equals("-1")) {
	        applicationSession = applSession;
	        awiConnection.setApplicationSession(applSession);
	    }
	}
	
	public String getApplSession() {
	    return getAwiConnection().getApplicationSession();
	}
	
	public AwiConnection getAwiConnection() {
		return awiConnection;
	}

	public void setChanging() {
		getEventController().setChanging();
	}

	// css management
	private CSSHandler getCSSHandler() {
		return cssHandler;
	}

	public CSSNode getCSSNode(String name) {
		return getCSSHandler().getCSSNode(name);
	}

	// debugging
	private void setDebugName(String debugName) {
		this.debugName = debugName;
	}

	private String getDebugName() {
		return debugName;
	}

	// Get components
	public EventBlocker getEventBlocker() {
		return eventBlocker;
	}

	public EventController getEventController() {
		return eventController;
	}

	public Component getFirstComponent() {
		return parent;
	}

	public Font getFont(String family, String file, int style, int size) {
		return getUtilHandler().getFont(family, file, style, size);
	}

    // Set invoking AwiAdaptor.
    public void setInvokedByAwiAdaptor(AwiAdaptor invokedByAwiAdaptor) {
        this.invokedByAwiAdaptor = invokedByAwiAdaptor;
    }
    
    // Return invoking AwiAdaptor.
    public AwiAdaptor getInvokedByAwiAdaptor() {
        return(invokedByAwiAdaptor);
    }
    
	public JApplet getJApplet() {		
		return jApplet;
	}

	// event management
	private void setRoundTrip(boolean roundTrip) {
		// Off the event dispatch thread, the flag is left unchanged and only a log line is
		// written. connectionPerformed therefore has to be called on the EDT for its round-trip
		// guard to work.
		if (EventQueue.isDispatchThread()) {
			this.roundTrip = roundTrip;
		} else {
			debug(6, "setRoundTrip :: only supported from EDT");
		}
	}

	public boolean getRoundTrip() {
		return roundTrip;
	}

	public UtilHandler getUtilHandler() {
		return utilHandler;
	}

	/**
	 * Computed once and then cached. Seconds become milliseconds ("30" gives 30000). A missing
	 * value or one below 1 s (for example "0") falls back to constDelayTimeout (60 s). A
	 * non-numeric value throws NumberFormatException.
	 */
	public int getTimeout() {
	    if (awiTimeout < 0) {
	        if (applicationTimeout != null) {
	            awiTimeout = Integer.parseInt(applicationTimeout) * 1000;
	        }
	        if (awiTimeout < 1000) {
	            awiTimeout = AwiConstants.constDelayTimeout;
	        }
	    }
	    return awiTimeout;
	}
	
	public XmlParser getXmlParser() {
		return xmlParser;
	}

	// receive document
	public void connectionPerformed(final Document document) {
		if (getRoundTrip()) {
		    // round trip still active: wait 50 milliseconds, then retry on the event queue
		    final Document localDocument = document;
	        try {
	            Thread.sleep(50);
	        } catch (Exception e) {
	            debug(2, "connectionPerformed :: sleeping interrupted");
	        }
	        // The retry is posted rather than looping here, so the queued reply handler from
	        // nextConnectionPerformed can run first and clear roundTrip.
	        Runnable localRunnable = new Runnable() {
	            @Override
	            public void run() {
	                connectionPerformed(localDocument);
	            }
	        };
			EventQueue.invokeLater(localRunnable);
		} else {
			// The flag is set before the worker starts, so a second document arriving meanwhile
			// takes the retry branch. The blocker and busy cursor cover the wait, and the
			// interrupt state is cleared for this trip.
			setRoundTrip(true);
			getEventBlocker().setBlocked(true);
			getEventController().setCursor(true);
			getEventController().setInterrupt(false);
			final Document finalDocument = document;
			// The blocking network exchange runs on its own thread, which keeps the event queue
			// free to repaint and to run the retry runnables.
			Runnable localRunnable = new Runnable() {
				@Override
				public void run() {
					nextConnectionPerformed(finalDocument);
				}
			};
			(new Thread(localRunnable)).start();
		}
	}

	public String convertNo2Tag(int tagNo) {
		return getXmlParser().convertNo2Tag(tagNo);
	}

	private void debug(int logRank, String logText) {
		LogHandler.log(logRank, getDebugName(), getClass().getName(), logText);
	}

    private void forceActionEvent() {
    	// The controller's action handler always runs on the EDT. From another thread,
    	// invokeAndWait blocks the caller until it is done, and a failure to queue is only logged.
    	if (EventQueue.isDispatchThread()) {                         
    		getEventController()
    		.actionPerformed(new EventInitialize(getEventController()));
    	} else {
    		Runnable r = new Runnable() {
    			public void run() {
    				getEventController()
    				.actionPerformed(new EventInitialize(getEventController()));
    			}
    		};
    		try {
    			EventQueue.invokeAndWait(r);
    		} catch (Exception e) {
    			logger.warn("Failed to queue action on event queue", e);
    		}
    	}
    }
    
	public void initialize() {
        // Order matters: the connection must exist before any send, and the event controller must
        // exist before forceActionEvent runs at the end.
        awiConnection = new AwiConnection(
				servletUrl, applicationServer, applicationSession, applicationEncoding, debugName,
				tokenManager
               );
		// An IOException while reading the stylesheet is only logged and leaves cssHandler null.
		try (InputStream cssStyleStream = getClass().getResourceAsStream("/css/ApplStyle.css")) {
			byte[] cssStyleBytes = cssStyleStream.readAllBytes();
			// The bytes are decoded with the platform's default charset, not with
			// applicationEncoding.
			String cssStyles = new String(cssStyleBytes);
			cssHandler = new CSSHandler(this, cssStyles);
	        getCSSHandler().setDebugName(getDebugName());
		} catch (IOException e) {
			logger.warn("Failed to initialize CSS", e);
		}
        // The event blocker is a shared singleton, so blocking here affects every holder of that
        // instance.
        eventBlocker = EventBlocker.getInstance();
        eventController = new EventController(this);
        getEventController().setDebugName(getDebugName());
        utilHandler = new UtilHandler(this);
        getUtilHandler().setDebugName(getDebugName());
		xmlParser = new XmlParser(this, tokenManager);
		getXmlParser().setDebugName(getDebugName());
        debug(0, "AWI 4 --- Applet version 5.02.28(501) -- 13.02.2017");
        // The first action event fires only once all collaborators exist, because its handling may
        // reach any of them.
        forceActionEvent();
	}

    public Document newDocument() {
        return getXmlParser().newDocument();
    }
	
	private void nextConnectionPerformed(Document document) {
		// When the controller has no UI left, the request is still sent but no reply is read
		// (receive is !stop), and the adaptor stops after queuing the reply step.
		boolean stop = getEventController().isUIEmpty();
        String send = getXmlParser().document2Xml(document);
        String receive = getAwiConnection().sendAndReceive(send, !stop);
        // A null reply stops the controller's timer. The "canceled" line is logged only when the
        // connection marked the failure itself, not when the reply was merely rejected or empty.
        if (receive == null) {
            if (getAwiConnection().getConnectionCanceled()) {
		        debug(2, "Connection canceld");
		    }
			getEventController().cancelTimer();
		}
		final String finalReceive = receive;
		Runnable localRunnable = new Runnable() {
			@Override
			public void run() {
				// roundTrip is cleared before parsing, so parseXml may start a new round trip,
				// which sets it again. In that case the busy cursor is left on for the new trip.
				setRoundTrip(false);
				if (finalReceive != null) {
					getXmlParser().parseXml(finalReceive);
				}
				getEventBlocker().setBlocked(false);
				if (!getRoundTrip()) {
					getEventController().setCursor(false);
				}
			}
		};
		EventQueue.invokeLater(localRunnable);
		if (stop) {
			// The stop runs on the worker thread, right after the reply handler has been queued.
			doStop();
		}
	}

	public void doStop() {
		// The first call to doStop or doCancel stops the controller; any later call to either one
		// is ignored.
		if (!inStop) {
            inStop = true;
			debug(2, "Stopping applet");
			getEventController().doStop();
			System.gc();
		}
	}

	public void doCancel() {
		if (!inStop) {
            inStop = true;
			debug(2, "Canceling applet");
			getEventController().doCancel();
			System.gc();
		}
	}

	// UI component retrieval.
    public UIComponent retrieveUIComponent(Integer menuNo, Integer uiMenuId, int rsnTagNo) {
        return(getEventController().retrieveUIComponent(menuNo, uiMenuId, rsnTagNo));
    }

	// Bring retrieved component to front.
    public void toFront(Integer uiMenuId) {
        getEventController().toFront(uiMenuId);
    }

    // Return Element for a given UI component.
    public Element transformUIComponent2Element(UIComponent uiComponent, Document document) {
        return(getXmlParser().transformUIComponent2Element(uiComponent, document));
    }
}
