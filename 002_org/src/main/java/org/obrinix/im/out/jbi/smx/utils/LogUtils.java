package org.obrinix.im.out.jbi.smx.utils;

import org.obrinix.utils.ObrinixLogger;

public class LogUtils {

	public static void warn(String msg) {
		ObrinixLogger.warning(msg);
	}

	public static void error(Exception e) {
		ObrinixLogger.error(e.getMessage(), e);
	}
}
