/*
 * Stand-in for the STP runtime registry's runtime type (org.eclipse.stp.im.runtime), written from
 * its callers in this project.
 */
package org.eclipse.stp.im.runtime;

import java.util.Map;

public interface IRuntime {

	/** The runtime's <runtime-specific> element as XML text. */
	String getRuntimeSpecific();

	/** Extension name to that extension's <runtime-specific> XML text. */
	Map<String, String> getRuntimeSpecificForExtension();

	String getNsprefix();

	String getNsuri();
}
