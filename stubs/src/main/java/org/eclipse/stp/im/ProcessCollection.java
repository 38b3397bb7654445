/*
 * Stand-in for the STP intermediate model (org.eclipse.stp.im), written from its callers in this
 * project. The model is real EMF: see ImPackage for the metamodel and the .im file format.
 */
package org.eclipse.stp.im;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

public interface ProcessCollection extends EObject {
	EList<Process> getProcesses();
}
