/*
 * Writes jbi.xml for one process's service assembly. It writes an identification block named by
 * the context's saName, then, for each key of processServiceUnitsMap, a service unit naming its
 * zip and its JBI component. Only the map's keys are used here; the step lists are not read. Units
 * appear in the map's iteration order.
 */
package org.eclipse.jet.compiled;

import java.util.List;
import java.util.Map;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/**
 * Writes META-INF/jbi.xml, the descriptor of the process's service assembly: one service unit per
 * key of "processServiceUnitsMap", named as main.jet names its folder.
 */
public class _jet_jbixml implements JET2Template {

	private static final String NL = System.getProperty("line.separator");

	public void generate(final JET2Context context, final JET2Writer __out)
	{
		final JET2Writer out = __out;
		org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
		Map<String, List<Step>> processServiceUnitsMap = (Map<String, List<Step>>) context.getVariable("processServiceUnitsMap");

		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.write(NL);
		out.write("<jbi xmlns=\"http://java.sun.com/xml/ns/jbi\" version=\"1.0\">");
		out.write(NL);
		out.write("\t<service-assembly>");
		out.write(NL);
		out.write("\t\t<identification>");
		out.write(NL);
		out.write("\t\t\t<name>");
		out.write(context.getVariable("saName"));
		out.write("</name>");
		out.write(NL);
		out.write("\t\t\t<description>Service assembly of process ");
		out.write(aProcess.getName());
		out.write("</description>");
		out.write(NL);
		out.write("\t\t</identification>");
		out.write(NL);
		for (String su : processServiceUnitsMap.keySet()) {
			// Same name as the unit's folder in main.jet
			String suNameForProcess = aProcess.getName() + "_v_" + ObrinixUtils.getProcessVersion(aProcess) + "-" + JBIJetUtils.getServiceUnitBriefName(su);
			out.write("\t\t<service-unit>");
			out.write(NL);
			out.write("\t\t\t<identification>");
			out.write(NL);
			out.write("\t\t\t\t<name>");
			out.write(suNameForProcess);
			out.write("</name>");
			out.write(NL);
			out.write("\t\t\t\t<description>");
			// The description keeps the full key, while the name uses only its brief form.
			out.write(su);
			out.write("</description>");
			out.write(NL);
			out.write("\t\t\t</identification>");
			out.write(NL);
			out.write("\t\t\t<target>");
			out.write(NL);
			out.write("\t\t\t\t<artifacts-zip>");
			out.write(suNameForProcess);
			out.write(".zip</artifacts-zip>");
			out.write(NL);
			out.write("\t\t\t\t<component-name>");
			// The component name is derived from the key alone.
			out.write(JBIJetUtils.getComponentNameForServiceUnit(su));
			out.write("</component-name>");
			out.write(NL);
			out.write("\t\t\t</target>");
			out.write(NL);
			out.write("\t\t</service-unit>");
			out.write(NL);
		}
		out.write("\t</service-assembly>");
		out.write(NL);
		out.write("</jbi>");
		out.write(NL);
	}
}
