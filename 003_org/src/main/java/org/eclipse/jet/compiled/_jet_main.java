/*
 * Reads the intermediate model from the context's source resource, preprocesses it, and walks
 * every step of every process to decide which steps get a WSDL file. A step qualifies when its
 * binding is an HTTP or CXF input binding or a web-service event binding. An HTTP or CXF in-out
 * binding also qualifies when its IsTransformerPipeline property is not true. For each qualifying
 * step it stores the process, step, binding and file name as context variables and then runs one
 * ws:file tag, which reads them. The other writes only emit whitespace around the tag output.
 */
package org.eclipse.jet.compiled;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.jet.taglib.RuntimeTagElement;
import org.eclipse.jet.taglib.TagInfo;
import org.eclipse.stp.im.ServiceBinding;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_main implements JET2Template {

	private static final String workspaceTagsNamespace = "org.eclipse.jet.workspaceTags"; //$NON-NLS-1$
	private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * The template attribute selects the WSDL template to run, and the path places the file under
	 * WsdlFiles in the project named by org.eclipse.jet.resource.project.name, with the file name
	 * taken from the wsdlFileName variable.
	 */
	private static final TagInfo wsFileTagInfo = new TagInfo("ws:file", //$NON-NLS-1$
			48, 5,
			new String[] { "template", "path" }, //$NON-NLS-1$ //$NON-NLS-2$
			new String[] {
					"templates/wsdlgen.jet", //$NON-NLS-1$
					"{$org.eclipse.jet.resource.project.name}/WsdlFiles/{$wsdlFileName}" }); //$NON-NLS-1$

	public void generate(JET2Context context, JET2Writer writer) {

		JET2Writer out = writer;
		out.write("\t\t\t\t");
		out.write(NL);
		out.write(NL);
		System.out.println(" Entering in mainwsdl.jet");
		JBIJetUtils.initJbiConfiguration();
		Resource res = (Resource) context.getSource();
		// The first root object of the source resource must be the intermediate model; an empty
		// resource or another root type makes this line throw.
		StpIntermediateModel stpModel = (StpIntermediateModel) res.getContents().get(0);
		
		JBIJetUtils.jbiIntermediateModelPreprocessor(stpModel);
		List<org.eclipse.stp.im.Process> processesList = stpModel.getProcessCollection().getProcesses();
		ServiceBinding sb = null;
		for (org.eclipse.stp.im.Process aProcess : processesList) {
			// Set once per process, so it still holds the current process for every step tag
			// written below, where wsdlgen reads it back.
			context.setVariable("process", aProcess);
			for (Step aStep : aProcess.getSteps()) {
				// Reassigned for each step; a null binding leaves generateWSDL false, so the step
				// is skipped.
				sb = JBIJetUtils.getRightStepBinding(aStep);
				boolean generateWSDL = false;

				if (sb != null) {

					// Names are compared ignoring case, so for example
					// jbi-cxf-inputbindingcomponent also qualifies.
					if (sb.getName().equalsIgnoreCase("JBI-HTTPInputBindingComponent")
							|| sb.getName().equalsIgnoreCase("JBI-CXF-InputBindingComponent")
							|| sb.getName().equalsIgnoreCase("WebserviceEventBindingComponent")) {
						generateWSDL = true;

					} else if (sb.getName().equalsIgnoreCase("JBI-HTTPInputOutputBindingComponent")
							|| sb.getName().equalsIgnoreCase("JBI-CXF-InputOutputBindingComponent")) {

						// in-out bindings used as transformer pipelines get no WSDL
						String isPipelineTransformer = JBIJetUtils.getOptionalPropertyValue(aStep, "IsTransformerPipeline",
								"false");

						// Boolean.valueOf gives true only for the text true in any letter case, so
						// the default "false" or any other value lets the WSDL be written.
						boolean flagTransformerPipeline = Boolean.valueOf(isPipelineTransformer);

						generateWSDL = !flagTransformerPipeline;

					}

				}

				if (generateWSDL) {

					context.setVariable("step", aStep);
					context.setVariable("servicebinding", sb);

					// set the name of the file

					context.setVariable("wsdlFileName", ObrinixUtils.getStepLocalNamePart(aProcess, aStep) + ".wsdl");
					out.write("\t\t\t\t");
					RuntimeTagElement wsFileTag = context.getTagFactory().createRuntimeTag(workspaceTagsNamespace, "file",
							"ws:file", wsFileTagInfo);
					// The tag has no enclosing tag, and doStart and doEnd are called as a pair for
					// each qualifying step.
					wsFileTag.setRuntimeParent(null);
					wsFileTag.setTagInfo(wsFileTagInfo);
					wsFileTag.doStart(context, out);
					wsFileTag.doEnd();
					out.write(NL);

				}
			}
		}
		out.write(NL);
		out.write(NL);
		out.write(NL);
		out.write("   \t");
		out.write(NL);
		out.write(NL);
		out.write(NL);
	}
}
