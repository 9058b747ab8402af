/*
 * Each instance takes a fresh session from StandIns.APPLICATION_SERVER, builds an AwiAdaptor on
 * it, initializes the adaptor on the event thread and waits for traffic to settle. onEdt lets test
 * threads read Swing state on that thread, settle polls getRoundTrip, newWindow finds a frame of a
 * later session, and component fetches a UI component by its ID.
 */
package com.solterix.erp.core.feed.client;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.ui.UIComponent;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.swing.JFrame;

/** A client window on a new session of the application-server stand-in, as ApplAwi4.start builds it. */
public final class TestClient {

    public final AwiAdaptor adaptor;

    /**
     * Field initializers run before the constructor body, so the session exists when the adaptor
     * is built.
     */
    public final String session = StandIns.APPLICATION_SERVER.newSession();

    public TestClient() throws Exception {
        // A 60-second interval keeps RUNNING messages out of most tests; timer tests pass "1".
        this("60");
    }

    /** @param timeout seconds between the client's RUNNING messages */
    public TestClient(String timeout) throws Exception {
        adaptor = new AwiAdaptor(StandIns.servletUrl(), "test", session, "UTF-8", timeout, StandIns.signedIn(), new JFrame());
        EventQueue.invokeAndWait(adaptor::initialize);
        settle();
    }

    /** Runs on the event dispatch thread and returns the result. */
    public static <T> T onEdt(Callable<T> callable) throws Exception {
        // invokeAndWait cannot be called from the event thread itself, so there the callable runs
        // directly.
        if (EventQueue.isDispatchThread()) {
            return callable.call();
        }
        Object[] result = new Object[1];
        // One-element arrays carry the value and any exception out of the lambda, and the
        // exception is rethrown on the caller's thread.
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Waits until no round trip has run for a while. */
    public void settle() throws Exception {
        int quiet = 0;
        // Returns after 4 quiet polls in a row, about 200 ms, or after 200 polls without failing.
        for (int i = 0; i < 200 && quiet < 4; i++) {
            Thread.sleep(50);
            quiet = onEdt(adaptor::getRoundTrip) ? 0 : quiet + 1;
        }
    }

    /** Waits for a window that the application opened, on a session newer than this one. */
    public Frame newWindow() throws Exception {
        Optional<Frame> window = Optional.empty();
        for (int i = 0; i < 100 && window.isEmpty(); i++) {
            Thread.sleep(50);
            // Only showing frames whose title ends in "session N)" count, and only if N, the
            // title's digits, is above this session's number.
            window = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().matches(".*session ([0-9]+)\\)")
                    && Integer.parseInt(f.getTitle().replaceAll("\\D", "")) > Integer.parseInt(session)).findFirst();
        }
        return window.orElseThrow(() -> new AssertionError("no new window"));
    }

    @SuppressWarnings("unchecked")
    public <T extends UIComponent> T component(int id) throws Exception {
        return (T) onEdt(() -> adaptor.getEventController().getUIComponent(id));
    }
}
