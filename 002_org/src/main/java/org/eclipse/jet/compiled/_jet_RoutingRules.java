/*
 * Writes the Drools rules for a router step. It reads the process and the step from the context
 * and writes a package named after the step. It then writes one rule per outgoing transition, in
 * list order, pairing the i-th transition's target with the i-th XPath property.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.Transition;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/**
 * Writes the Drools rules file of a router step: rule i routes the exchange to the target of the
 * step's i-th outgoing transition when the XPath of the required property Rules[i].XPath matches
 * the in message.
 */
public class _jet_RoutingRules implements JET2Template {

	private static final String NL = System.getProperty("line.separator");

	public void generate(final JET2Context context, final JET2Writer __out)
	{
		final JET2Writer out = __out;
		org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
		Step aStep = (Step) context.getVariable("step");

		out.write("package org.obrinix.rules.");
		// Dots and hyphens become underscores; for example, a local name order-router.v1 gives
		// order_router_v1.
		out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep).replaceAll("[.-]", "_"));
		out.write(NL);
		out.write(NL);
		out.write("import org.apache.servicemix.drools.model.Exchange;");
		out.write(NL);
		out.write(NL);
		out.write("global org.apache.servicemix.drools.model.JbiHelper jbi;");
		out.write(NL);
		int i = 0;
		for (Transition t : aStep.getSourceTransitions()) {
			// i counts from 0 along with the transitions, so Rules[0].XPath goes with the first
			// transition; the transition order and the rule property order must agree.
			String xpath = JBIJetUtils.getRequiredPropertyValue(aStep, "Rules[" + i + "].XPath");
			// Same URI form as the exchange target of a bean endpoint
			String destinationUri = "service:" + ObrinixUtils.getNameSpaceForProcess(aProcess) + ":"
					+ ObrinixUtils.getStepLocalNamePart(aProcess, t.getTarget());
			out.write(NL);
			out.write("rule \"Route ");
			out.write(String.valueOf(i));
			out.write("\"");
			out.write(NL);
			out.write("\twhen");
			out.write(NL);
			// The rule fires only for an active exchange that has an in message, which is bound as
			// in for the XPath test.
			out.write("\t\tme : Exchange( status == Exchange.ACTIVE, in : in != null )");
			out.write(NL);
			out.write("\t\teval( in.xpath(\"");
			// Backslashes are doubled before quotes are escaped, because in the other order the
			// backslash added before a quote would be doubled too; for example, a"b\c becomes
			// a\"b\\c.
			out.write(xpath.replace("\\", "\\\\").replace("\"", "\\\""));
			out.write("\") )");
			out.write(NL);
			out.write("\tthen");
			out.write(NL);
			out.write("\t\tjbi.route( \"");
			out.write(destinationUri);
			out.write("\" );");
			out.write(NL);
			out.write("end");
			out.write(NL);
			i++;
		}
	}
}
