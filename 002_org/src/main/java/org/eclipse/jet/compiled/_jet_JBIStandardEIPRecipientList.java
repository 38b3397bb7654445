/*
 * Writes a static-recipient-list element for the current step that lists every next step as a
 * recipient. The step's process name and local name part fill the service and endpoint attributes.
 * An aggregatorEndpoint attribute is added only when the step carries that property.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.Transition;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIStandardEIPRecipientList implements JET2Template
{
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  public _jet_JBIStandardEIPRecipientList()
  {
    super();
  }

  public void generate(JET2Context context, JET2Writer __out)
  {
    JET2Writer out = __out;
    final org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context
        .getVariable("process"); //$NON-NLS-1$
    final Step aStep = (Step) context.getVariable("step"); //$NON-NLS-1$

    Step destinationStep = null;
    JBIJetUtils.getRightStepBinding(aStep);

    out.write(NL);
    out.write("<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":static-recipient-list ");
    out.write(NL);
    out.write("\tdepends-on=\"obrinixProcessProperties\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\tservice=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\" ");
    out.write(NL);
    out.write("\tendpoint=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    // Whether the property is present decides if the attribute is written; the value itself is
    // then read through getRequiredPropertyValue.
    if (aStep.getProperties().get("aggregatorEndpoint") != null)
    {
      out.write("\taggregatorEndpoint=\""); //$NON-NLS-1$
      out.write(JBIJetUtils.getRequiredPropertyValue(aStep,
        "aggregatorEndpoint"));
      out.write("\"");
      out.write(NL);
    }
    out.write("\t");
    out.write(">");
    out.write(NL);
    out.write("  \t<eip:recipients>");
    out.write(NL);
    // One exchange-target per transition, in transition order, each named by the destination's
    // name in the process; a step with no outgoing transitions gets an empty recipients element.
    for (Transition t : aStep.getSourceTransitions())
    {
      destinationStep = t.getTarget();
      out.write("\t\t<eip:exchange-target service=\""); //$NON-NLS-1$
      out.write(ObrinixUtils.getStepNameInProcess(aProcess,
        destinationStep));
      out.write("\"/>");
      out.write(NL);

    }

    out.write("\t</eip:recipients>");
    out.write(NL);
    out.write("</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":static-recipient-list>");
    out.write(NL);

  }
}
