/*
 * Provides a runtime that initialises itself, at construction, from an XML file fetched from the
 * plugin.
 */
package org.obrinix.im.runtime.smx.ext.sap;

import org.eclipse.stp.im.runtime.AbstractRuntime;

public class SAPRuntimeExtension extends AbstractRuntime {

	public SAPRuntimeExtension() {
		super();
		// Every new instance passes this same plugin path to init.
		init(SAPExtensionActivator.getFileFromPlugin("conf/sap-runtime-extension.xml"));
	} // Constructor.
}
