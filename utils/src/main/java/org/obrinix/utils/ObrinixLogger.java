/*
 * Static front for the JDK logger named "org.obrinix", with one call for warnings and one for
 * severe errors with their cause.
 */
package org.obrinix.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The studio's log.
 */
public class ObrinixLogger {

	private static final Logger LOGGER = Logger.getLogger("org.obrinix");

	public static void warning(String msg) {
		LOGGER.warning(msg);
	}

	public static void error(String msg, Throwable t) {
		LOGGER.log(Level.SEVERE, msg, t);
	}
}
