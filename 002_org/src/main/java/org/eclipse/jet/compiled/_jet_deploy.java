/*
 * Writes the .deploy XML. It filters the model's processes to those deployable for the runtime,
 * lists each one's service assembly, then appends the observable attributes of the same processes.
 * The file name comes from the context and is written unchanged.
 */
package org.eclipse.jet.compiled;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.StpIntermediateModel;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/**
 * Writes the .deploy file: the service assembly of each process deployable for the runtime, then
 * the observable attributes of those processes.
 */
public class _jet_deploy implements JET2Template {

	private static final String NL = System.getProperty("line.separator");

	public void generate(final JET2Context context, final JET2Writer __out)
	{
		final JET2Writer out = __out;
		StpIntermediateModel stpModel = (StpIntermediateModel) context.getVariable("stpModel");

		// Filter once, so the assembly entries and the observable attributes cover the same
		// processes.
		List<org.eclipse.stp.im.Process> deployableProcesses = new ArrayList<org.eclipse.stp.im.Process>();
		for (org.eclipse.stp.im.Process aProcess : stpModel.getProcessCollection().getProcesses()) {
			if (ObrinixUtils.isProcessDeployableForRuntime(aProcess, JBIJetUtils.getRuntimeId()))
				deployableProcesses.add(aProcess);
		}

		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.write(NL);
		out.write("<deployables name=\"");
		out.write(context.getVariable("deployFileName"));
		out.write("\" runtime=\"");
		out.write(JBIJetUtils.getRuntimeId());
		out.write("\">");
		out.write(NL);
		for (org.eclipse.stp.im.Process aProcess : deployableProcesses) {
			// Same name as the service assembly folder in main.jet
			out.write("\t<service-assembly name=\"");
			// For example, process orders at version 2 gives orders_v_2-sa.
			out.write(aProcess.getName() + "_v_" + ObrinixUtils.getProcessVersion(aProcess) + "-sa");
			out.write("\" process=\"");
			out.write(aProcess.getName());
			out.write("\" version=\"");
			out.write(ObrinixUtils.getProcessVersion(aProcess));
			out.write("\"/>");
			out.write(NL);
		}
		// The attribute XML goes inside deployables, so its XML declaration is removed and the
		// surrounding whitespace trimmed; with no deployable process, the list passed in is empty.
		out.write(JBIJetUtils.removeXMLHeader(JBIJetUtils.getObservableAttributeXML(deployableProcesses)).trim());
		out.write(NL);
		out.write("</deployables>");
		out.write(NL);
	}
}
