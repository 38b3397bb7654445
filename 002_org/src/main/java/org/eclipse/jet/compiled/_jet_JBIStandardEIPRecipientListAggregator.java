/*
 * Writes a recipient-list-aggregator element for the current step, with the target of its first
 * outgoing transition as the target. The aggregate and message element names and an optional
 * timeout come from step properties. When a property is absent the defaults are "Aggregate",
 * "Message" and "-1", and a timeout of "-1" means no timeout attribute is written.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIStandardEIPRecipientListAggregator
  implements
    JET2Template
{
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  public _jet_JBIStandardEIPRecipientListAggregator()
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
    if (! aStep.getSourceTransitions().isEmpty())
    {
      destinationStep = aStep.getSourceTransitions().get(0)
          .getTarget();
    }

    JBIJetUtils.getRightStepBinding(aStep);

    // Read once up front because it is both tested and written below.
    String timeout = JBIJetUtils.getOptionalPropertyValue(aStep,
      "Timeout", "-1");

    out.write(NL);
    out.write("<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":recipient-list-aggregator ");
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
    out.write("\taggregateElementName=\""); //$NON-NLS-1$
    // An absent AggregateElementName property yields "Aggregate"; MessageElementName below falls
    // back to "Message" the same way.
    out.write(JBIJetUtils.getOptionalPropertyValue(aStep,
      "AggregateElementName", "Aggregate"));
    out.write("\" ");
    out.write(NL);
    out.write("\tmessageElementName=\""); //$NON-NLS-1$
    out.write(JBIJetUtils.getOptionalPropertyValue(aStep,
      "MessageElementName", "Message"));
    out.write("\"");
    out.write(NL);
    // Any value other than "-1" is written as it stands; for example "5000" gives timeout="5000",
    // while "-1" leaves the attribute out.
    if (! timeout.equalsIgnoreCase("-1"))
    {
      out.write("\ttimeout=\""); //$NON-NLS-1$
      out.write(timeout);
      out.write("\"");
      out.write(NL);
    }
    out.write("\t");
    out.write(">");
    out.write(NL);
    out.write("  \t<eip:target>");
    out.write(NL);
    // Names the target of the first outgoing transition; with no transitions, destinationStep is
    // still null here.
    out.write("\t\t<eip:exchange-target service=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,
      destinationStep));
    out.write("\"/>");
    out.write(NL);
    out.write("\t</eip:target>");
    out.write(NL);
    out.write("</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":recipient-list-aggregator>");
    out.write(NL);

  }
}
