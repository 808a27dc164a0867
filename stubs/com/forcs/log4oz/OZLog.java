/*
 * Stand-in for the maker's logging library, which no registry serves: only the members this
 * library calls, written over java.util.logging.
 */
package com.forcs.log4oz;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OZLog {
	private Logger logger;

	public OZLog(String name) {
		logger = Logger.getLogger(name);
	}

	public void error(String msg) {
		logger.severe(msg);
	}

	public void warn(String msg) {
		logger.warning(msg);
	}

	public void debug(String msg, Throwable t) {
		logger.log(Level.FINE, msg, t);
	}
}
