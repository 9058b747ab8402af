/*
 * Sends XML requests to a servlet as HTTP POSTs carrying a bearer token, and returns the inflated
 * reply text. sendAndReceive adds an XML header and refuses to send while an earlier call is still
 * marked active. convertString2Specification builds the request body, and andReceive wraps
 * putAndReceive, which does the HTTP exchange and zlib inflation. A reply starting with an HTML
 * tag is turned into null. A failed exchange also yields null and sets connectionCanceled, which
 * nothing in this class clears. The result of each sendAndReceive, null included, is stored in
 * lastReceived.
 */
package com.solterix.erp.core.feed.client.core;

import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.oauth.TokenManager;
import com.solterix.erp.core.feed.client.util.UtilAll;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class AwiConnection {
	/**
	 * Guards sendAndReceive against re-entry. It is a plain field without synchronization and is
	 * true only while a send is in progress.
	 */
	private boolean roundTrip = false;
    /**
     * Set by any exception caught in putAndReceive and never reset here, so it stays true after
     * the first failure.
     */
    private boolean connectionCanceled = false;
	// application data
	private final String servletUrl;
	private final String applicationServer;
	private String applicationSession;
	private final Charset applicationCharset;
	// debugging
	private String debugName;
	private final TokenManager tokenManager;
	public String lastReceived;

	public AwiConnection(
			String servletUrl, String applicationServer,String applicationSession, String applicationEncoding,
			String debugName, TokenManager tokenManager
			) {
		// application data
		this.servletUrl = servletUrl;
		this.applicationServer = applicationServer;
		this.applicationSession = applicationSession;
		// Replies are decoded in the configured encoding, or in the platform's when none is set.
		this.applicationCharset = applicationEncoding == null ? Charset.defaultCharset() : Charset.forName(applicationEncoding);
		// debugging
		this.debugName = debugName;
		this.tokenManager = tokenManager;
	}

	public void setApplicationSession(String applSession) {
	    applicationSession = applSession;
	}
	
	public String getApplicationSession() {
	    return(applicationSession);
	}

	public boolean getConnectionCanceled() {
	    return(connectionCanceled);
	}
	
	public String getDebugName() {
		return debugName;
	}

	/**
	 * All three values are needed. If any is null, convertString2Specification returns null and
	 * nothing is sent.
	 */
	private boolean isServerConnected() {
		return servletUrl != null && applicationServer != null && applicationSession != null;
	}

	/**
	 * Exceptions from putAndReceive are printed and yield null. A reply that starts exactly with
	 * "<HTML>" or "<html>" is also turned into null, while other casings such as "<Html>" are
	 * passed on unchanged.
	 */
	private String andReceive(String servletUrl, String specification, boolean receive) {
		String result = null;

        if (receive) {
            debug(1,     "    ----    START RECEIVING    ----");
        }
		try {
			result = putAndReceive(servletUrl, specification, receive);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (result != null) {
            if (result.startsWith("<HTML>") || result.startsWith("<html>")) {
                debug(2, "andReceive() :: result(<html>...) not supported");
                result = null;
            }
            else {
                debug(1, result);
            }
        }
        if (receive) {
            debug(1,     "    ----    END RECEIVING    ----");
        }
        
        return(result);
	}
	
	/**
	 * Builds an &-joined list of key=value pairs. The server, URL, session and rsn values are
	 * appended unescaped, and only the XML value is escaped. Characters outside the listed set,
	 * such as '%' and '"', pass through unchanged.
	 */
	private String convertString2Specification(String toSpecification) {
		if (!isServerConnected()) { return null; }
		StringBuilder buffer = new StringBuilder(4096);
		buffer.append("ApplAction"+"="+servletUrl+"&");
		buffer.append("ApplServer"+"="+applicationServer+"&");
		buffer.append("ApplSession"+"="+applicationSession+"&");
		buffer.append("ApplRsn"+"="+UtilAll.getApplRsn()+"&");
		buffer.append("ApplXml"+"=");
		for (int i = 0;i < toSpecification.length();i++) {
			final char u = toSpecification.charAt(i);
			if (u == ' ') { buffer.append("%20"); } else
			if (u == '\n') { buffer.append("%0A"); } else
			if (u == '#') { buffer.append("%23"); } else
			if (u == '&') { buffer.append("%26"); } else
			if (u == '/') { buffer.append("%2F"); } else
			if (u == '<') { buffer.append("%3C"); } else
			if (u == '=') { buffer.append("%3D"); } else
			if (u == '>') { buffer.append("%3E"); } else
			if (u == '?') { buffer.append("%3F"); } else
			if (u == '\\') { buffer.append("%5C"); } else
			if (u > 4095) { buffer.append("\\u"+Integer.toHexString(u).toUpperCase()); } else
			if (u > 255) { buffer.append("\\u0"+Integer.toHexString(u).toUpperCase()); } else
			if (u > 127) { buffer.append("\\u00"+Integer.toHexString(u).toUpperCase()); } else
		    { buffer.append(u); }
		}
		return buffer.toString();
	}

	private void debug(int logRank, String logText) {
		LogHandler.log(logRank, getDebugName(), getClass().getName(), logText);
	}

	private String putAndReceive(String servletUrl, String specification, boolean receive) {
		String result = null;
		try {
			// Every call opens a new connection and fetches a fresh access token for its
			// Authorization header.
			final URL url = new URL(servletUrl);
			String token = tokenManager.getAccessTokenWithInteractiveRefresh();
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", "Bearer "+token);
			// setDefaultUseCaches changes the default for later URL connections, while
			// setUseCaches(false) turns caching off for this one.
			connection.setDefaultUseCaches(true);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// The writer uses the platform charset. Non-ASCII chars in the XML part are already
			// escaped, but the unescaped header values are not.
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			out.write(specification);
			out.close();
			// Reading the response completes the exchange, and HTTP error statuses surface here as
			// IOException. When receive is false, the body is opened and closed without being
			// read.
			InputStream inputStream = connection.getInputStream();
			// The reply body must be zlib-deflated; anything else raises ZipException and marks
			// the connection canceled. The whole reply is decoded at once in the application's
			// encoding, so no character is split.
			if (receive) {
				byte[] buffer = new byte[AwiConstants.constBlockSize];
				// Starting at 1 makes the loop run at least once. It ends when read returns -1 at
				// the end of the inflated data.
				int bufLen = 1;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream(4096);
			    Inflater inflater = new Inflater();
			    InflaterInputStream inflaterInputStream = new InflaterInputStream(inputStream, inflater);
				while (bufLen > 0) {
					bufLen = inflaterInputStream.read(buffer, 0, AwiConstants.constBlockSize);
					if (bufLen > 0) {
						bytes.write(buffer, 0, bufLen);
					}
				}
				inflaterInputStream.close();
				result = bytes.toString(applicationCharset);
			}
			inputStream.close();
		} catch (ZipException zipException) {
	        connectionCanceled = true;
            debug(1, "putAndReceive(1) :: " + zipException.toString());
        } catch (IOException exception) {
		    connectionCanceled = true;
            debug(1, "putAndReceive(2) :: " + exception.toString());
		} catch (Exception exception) {
	        connectionCanceled = true;
            debug(6, "putAndReceive(3) :: " + exception.toString());
            exception.printStackTrace();
		}
		
        return(result);
	}
	
	public String sendAndReceive(String toServer, boolean receive) {
		String result = null;
		// The header is already percent-encoded, which works because '%' passes through
		// convertString2Specification unchanged.
		String head = "<?xml%20version=\"1.0\"%20encoding=\"UTF-16\"?>%0A";
		String specification = head + toServer;
		// On a re-entrant call, the message is only logged and null is returned, and lastReceived
		// is set to null as well.
		if (roundTrip) {
		    debug(2, "    ----    ROUNDTRIP STILL ACTIVE    ----");
			debug(2, specification);
			debug(2, "    ----    MESSAGE NOT SENT    ----");
		} else {
		    roundTrip = true;
			debug(1,     "    ----    START SENDING    ----");		
	        debug(1, specification);
            debug(1,     "    ----    END SENDING    ----");
	    	long start = UtilAll.measureTime(0);          
			String data = convertString2Specification(specification);
			// Payloads of 16384 chars or more are logged at a higher rank, and the count is of
			// chars rather than bytes.
			if (data != null && data.length() >= 16384) {
                debug(4, "sendAndReceive() :: " + data.length() + " bytes");
            }
			// Without a server or session there is nothing to send, and the round trip ends here.
			result = data == null ? null : andReceive(servletUrl, data, receive);
	        long time = UtilAll.measureTime(start);
	        debug(3, "sendAndReceive() :: " + time + " ms.");
            roundTrip = false;
        }
	 	lastReceived = result;
		return result;
	}
}
