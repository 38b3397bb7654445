/*
 * Stand-in for the STP intermediate model (org.eclipse.stp.im), written from its callers in this
 * project. The model is real EMF: see ImPackage for the metamodel and the .im file format.
 */
package org.eclipse.stp.im;

import org.eclipse.emf.common.util.EMap;

/** A property whose value is a map of named properties. */
public interface MapProperty extends Property {
	EMap<String, Property> getValue();
}
