/*
 * Writes a message-filter element for the current step. The step's process name and local name
 * part fill the service and endpoint attributes. The target of the first outgoing transition
 * becomes the exchange target, and the step's required "XPathPredicate" property supplies the
 * filter predicate. The element prefix comes from the "suNameSpacePrefix" context variable, and
 * the opening and closing tags both read it.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIStandardEIPMessageFilter implements JET2Template
{
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  public _jet_JBIStandardEIPMessageFilter()
  {
    super();
  }

  public void generate(JET2Context context, JET2Writer __out)
  {
    JET2Writer out = __out;
    final org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context
        .getVariable("process"); //$NON-NLS-1$
    final Step aStep = (Step) context.getVariable("step"); //$NON-NLS-1$

    // Only the first outgoing transition counts; with none, destinationStep is still null when the
    // exchange target is written.
    Step destinationStep = null;
    if (! aStep.getSourceTransitions().isEmpty())
    {
      destinationStep = aStep.getSourceTransitions().get(0)
          .getTarget();
    }

    JBIJetUtils.getRightStepBinding(aStep);

    out.write(NL);
    out.write("<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":message-filter ");
    out.write(NL);
    out.write("\tdepends-on=\"obrinixProcessProperties\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\tservice=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\" ");
    out.write(NL);
    out.write("\tendpoint=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\t");
    out.write(">");
    out.write(NL);
    out.write("\t\t\t\t\t<eip:target>");
    out.write(NL);
    out
        .write("\t\t\t\t\t\t<eip:exchange-target service=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,
      destinationStep));
    out.write("\"/>");
    out.write(NL);
    out.write("\t\t\t\t\t</eip:target>");
    out.write(NL);
    out.write("\t\t\t\t\t<eip:filter>");
    out.write(NL);
    out
        .write("\t\t\t\t\t\t<eip:xpath-predicate xpath=\""); //$NON-NLS-1$
    // The predicate text goes into the xpath attribute exactly as getRequiredPropertyValue returns
    // it.
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,
      "XPathPredicate"));
    out.write("\"/>");
    out.write(NL);
    out.write("\t\t\t\t    </eip:filter>");
    out.write(NL);
    out.write("</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":message-filter>");
    out.write(NL);

  }
}
