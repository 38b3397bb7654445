/*
 * A runtime whose only behaviour of its own is loading its configuration from a file of this
 * plug-in.
 */
package org.obrinix.im.runtime.smx;

import org.eclipse.stp.im.runtime.AbstractRuntime;

public class SMXRuntime extends AbstractRuntime {

	public SMXRuntime() {
		super();
		// Every instance is initialised from conf/smx-runtime.xml via the activator.
		init(SMXRuntimeActivator.getFileFromPlugin("conf/smx-runtime.xml"));
	} // Constructor.
}
