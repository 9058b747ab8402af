/*
 * Routes all messages through one SLF4J logger at info level, prefixing each with its level name.
 * A global threshold starts at WARN. SYSTEM, WARN, ERROR and FATAL are written regardless of it;
 * DEBUG, INFO and PERFORMANCE are written only at or above it. In DEBUG mode, every 25th call
 * checks the heap and falls back to WARN when memory runs low.
 */
package com.solterix.erp.core.feed.client.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHandler {
	public final static int SYSTEM 						= 0;
	public final static int DEBUG 						= 1;
	public final static int INFO 						= 2;
	public final static int PERFORMANCE 				= 3;
	public final static int WARN 						= 4;
	public final static int ERROR						= 5;
	public final static int FATAL 						= 6;
	
	private			 static boolean checkMemory			= false;
	private final static int    CheckAtCount			= 25;
	private          static int    checkCount			= 0;
	private 		 static int    level					= LogHandler.WARN;

	private	final static	LogHandler	logHandler 		= new LogHandler();
	private final Logger logger 						= LoggerFactory.getLogger(LogHandler.class);

	private LogHandler() {
		// Runs during static initialization after level is already WARN, so checkMemory starts
		// false.
		checkMemory = level == DEBUG;
	}
	
	private void checkOutOfMemoryErrorException() {
        checkCount++;		
        if (checkCount >= CheckAtCount) {
        	checkCount = 0;
    		// Total above 30,000,000 bytes and free below 11,000,000 bytes triggers the fallback.
    		if (Runtime.getRuntime().totalMemory() > 30000000 && Runtime.getRuntime().freeMemory() < 11000000) {
    			// checkCount is already 0, so the nested logObject call only increments it and
    			// cannot recurse into another check.
    			log(WARN, this.getClass().getName(), "checkOutOfMemoryErrorException : DEBUG + -> WARN");
    			level = WARN;
    			checkMemory = false;
    		}
        }
	}

	public static void log(int level, String object, String message) {
		logHandler.logObject(level, object + "." + message);
	}

	public static void log(int level, String thread, String object, String message) {
		logHandler.logObject(level, thread + " " + object + "." + message);
	}

	/**
	 * An unrecognized name leaves level unchanged but still turns memory checking off; a null name
	 * throws NullPointerException.
	 */
	public static void setDebugLevel(String debugLevel) {
		checkMemory = false;
		if (debugLevel.compareTo("SYSTEM") == 0) {
			level = SYSTEM;
		} else if (debugLevel.compareTo("DEBUG") == 0) {
			level = DEBUG;
			checkMemory = true;
		} else if (debugLevel.compareTo("INFO") == 0) {
			level = INFO;
		} else if (debugLevel.compareTo("PERFORMANCE") == 0) {
			level = PERFORMANCE;
		} else if (debugLevel.compareTo("WARN") == 0) {
			level = WARN;
		} else if (debugLevel.compareTo("ERROR") == 0) {
			level = ERROR;
		} else if (debugLevel.compareTo("FATAL") == 0) {
			level = FATAL;
		}
	}
	
	public void logObject(int level, String string) {
		if (checkMemory) {
			checkOutOfMemoryErrorException();
		}
		// The parameter shadows the static threshold, hence LogHandler.level below. With threshold
		// WARN (4), DEBUG (1) is dropped. Values outside 0–6 log nothing.
		switch (level) {
		case SYSTEM:
			logger.info("SYSTEM: {}", string); 
			break;
		case DEBUG:
			if (level >= LogHandler.level) { 
				logger.info("DEBUG: {}", string);
			}
			break;
		case INFO:
			if (level >= LogHandler.level) { 
				logger.info("INFO: {}",  string);
			}
			break;
		case PERFORMANCE:
			if (level >= LogHandler.level) { 
				logger.info("PERF: {}",  string);
			}
			break;
		case WARN:
			logger.info("WARN: {}", string);
			break;
		case ERROR:
			logger.info("ERROR: {}", string);
			break;
		case FATAL:
			logger.info("FATAL: {}", string);
			break;			
		}
	}
}
