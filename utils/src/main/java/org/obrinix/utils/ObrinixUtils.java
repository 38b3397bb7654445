/*
 * Derives names for a process of the intermediate model and its steps, reads two process
 * properties, and checks a step's bindings against a runtime id. The namespace, prefix and step
 * names all go through toNCName, so a process or step name with spaces or symbols still yields a
 * valid XML name. The property file name uses the raw process name instead. When the version
 * property is missing, the version defaults to "0", and that default flows into both the namespace
 * and the file name.
 */
package org.obrinix.utils;

import org.eclipse.stp.im.Property;
import org.eclipse.stp.im.ServiceBinding;
import org.eclipse.stp.im.Step;

/**
 * Names and flags of the intermediate model's processes and steps, as the templates use them.
 */
public class ObrinixUtils {

	public static final String PROCESS_VERSION = "im.process.version";

	public static final String PROCESS_PARAMETERS = "im.process.parameters";

	public static final String STEPBINDING_RUNTIME_ID = "im.stepbinding.runtimeID";

	public static final String PROCESS_NAMESPACE_BASE = "urn:eng:obrinix:process:";

	// Version of the process, "0" if not set
	public static String getProcessVersion(org.eclipse.stp.im.Process p) {
		Property version = p.getProperties().get(PROCESS_VERSION);
		// The property value is cast, so it must hold a String; only a missing property, not an
		// empty one, gives "0".
		return version != null ? (String) version.getValue() : "0";
	}

	// Target namespace of the process, e.g. urn:eng:obrinix:process:Order:1.0; a URN, so that
	// "service:" + namespace + ":" + step splits at its last ':' into namespace and step
	public static String getNameSpaceForProcess(org.eclipse.stp.im.Process p) {
		return PROCESS_NAMESPACE_BASE + toNCName(p.getName()) + ":" + getProcessVersion(p);
	}

	// Prefix bound to the process namespace; "proc_" keeps it apart from the units' and runtime's
	public static String getNameSpacePrefixForProcess(org.eclipse.stp.im.Process p) {
		// A process named "Order Entry" gives "proc_Order_Entry".
		return "proc_" + toNCName(p.getName());
	}

	// Step name as an XML NCName, "" for no step
	public static String getStepLocalNamePart(org.eclipse.stp.im.Process p, Step s) {
		return s == null ? "" : toNCName(s.getName());
	}

	// Qualified service name prefix:localPart, "" for no step
	public static String getStepNameInProcess(org.eclipse.stp.im.Process p, Step s) {
		// Step "Check Stock" in process "Order" gives "proc_Order:Check_Stock", whose prefix is
		// the one bound to getNameSpaceForProcess.
		return s == null ? "" : getNameSpacePrefixForProcess(p) + ":" + getStepLocalNamePart(p, s);
	}

	/**
	 * True as soon as any step is bound to the runtime, so a process with no steps is never
	 * deployable.
	 */
	public static boolean isProcessDeployableForRuntime(org.eclipse.stp.im.Process p, String runtimeId) {
		for (Step s : p.getSteps()) {
			if (isStepBoundToRuntime(s, runtimeId))
				return true;
		}
		return false;
	}

	// Whether one of the step's service bindings is for that runtime
	public static boolean isStepBoundToRuntime(Step s, String runtimeId) {
		for (ServiceBinding sb : s.getStepbindings()) {
			Property runtime = sb.getProperties().get(STEPBINDING_RUNTIME_ID);
			// Comparing from runtimeId means a missing or non-String value simply does not match;
			// runtimeId itself must not be null.
			if (runtime != null && runtimeId.equals(runtime.getValue()))
				return true;
		}
		return false;
	}

	public static boolean isDeployableConfigurable(org.eclipse.stp.im.Process p) {
		// Only the key's presence counts, whatever value it holds.
		return p.getProperties().containsKey(PROCESS_PARAMETERS);
	}

	public static String getPropertyFileName(org.eclipse.stp.im.Process p) {
		// Process "Order" at version "1.0" gives "Order_v_1.0.properties", built from the raw name
		// rather than the NCName.
		return p.getName() + "_v_" + getProcessVersion(p) + ".properties";
	}

	// Letters, digits, '.', '-' and '_' stay, anything else becomes '_'; a name must not start
	// with a digit, '.' or '-'
	private static String toNCName(String name) {
		String ncName = name.replaceAll("[^A-Za-z0-9._-]", "_");
		// Example: "1st order" becomes "1st_order" and then "_1st_order", and an empty name
		// becomes "_". A null name throws NullPointerException in replaceAll.
		if (ncName.length() == 0 || !Character.isLetter(ncName.charAt(0)) && ncName.charAt(0) != '_')
			ncName = "_" + ncName;
		return ncName;
	}
}
