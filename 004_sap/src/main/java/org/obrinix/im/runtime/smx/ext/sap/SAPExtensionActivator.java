/*
 * Gives the SAP extension the files shipped with it, resolved through SMXRuntimeActivator against
 * the location this class was loaded from.
 */
package org.obrinix.im.runtime.smx.ext.sap;

import java.io.File;

import org.obrinix.im.runtime.smx.SMXRuntimeActivator;

/**
 * Activator of the SAP extension plug-in.
 */
public class SAPExtensionActivator {

	// The plug-in's ID
	public static final String PLUGIN_ID = "org.obrinix.im.runtime.smx.ext.sap";

	// A file shipped in this plug-in
	public static File getFileFromPlugin(String path) {
		return SMXRuntimeActivator.getFileFromPlugin(SAPExtensionActivator.class, path);
	}
}
