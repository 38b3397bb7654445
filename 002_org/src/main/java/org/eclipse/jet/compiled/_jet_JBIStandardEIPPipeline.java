/*
 * Writes a pipeline element for the current step, with one child for each outgoing transition, in
 * transition order. The step property "transformerStepName" picks which destination is wrapped as
 * the transformer, and every other destination is written as a target. Both kinds hold an
 * exchange-target whose service is the destination's name in the process. The pipeline is written
 * with copyProperties and copyAttachments set to true.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.Transition;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIStandardEIPPipeline implements JET2Template
{
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  public _jet_JBIStandardEIPPipeline()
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
    // The property's raw value, cast to String; it is compared with each destination's plain name,
    // not with its name in the process.
    String transformerStepName = (String) aStep
        .getProperties().get("transformerStepName").getValue();

    out.write(NL);
    out.write("<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":pipeline ");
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
    out.write("\tcopyProperties=\"true\"");
    out.write(NL);
    out.write("\tcopyAttachments=\"true\">");
    out.write(NL);
    out.write(" ");
    out.write(NL);
    // For example, transitions to "Transform" and "Store" with transformerStepName "Transform"
    // give a transformer element, then a target element; with no transitions, only the opening and
    // closing tags appear.
    for (Transition t : aStep.getSourceTransitions())
    {
      destinationStep = t.getTarget();
      // Exact, case-sensitive match; every destination whose name matches becomes a transformer
      // element.
      if (destinationStep.getName().equals(transformerStepName))
      {
        out.write("\t\t\t<eip:transformer>");
        out.write(NL);
        out.write("  \t");
        out.write(NL);
        out
            .write("  \t\t\t\t\t<eip:exchange-target service=\""); //$NON-NLS-1$
        out.write(ObrinixUtils.getStepNameInProcess(aProcess,
          destinationStep));
        out.write("\"/>");
        out.write(NL);
        out.write("  \t");
        out.write(NL);
        out.write("  \t\t\t</eip:transformer>");
        out.write(NL);

      }
      else
      {
        out.write("\t\t\t<eip:target>");
        out.write(NL);
        out.write("\t");
        out.write(NL);
        out
            .write("\t\t\t\t\t<eip:exchange-target service=\""); //$NON-NLS-1$
        out.write(ObrinixUtils.getStepNameInProcess(aProcess,
          destinationStep));
        out.write("\"/>");
        out.write(NL);
        out.write("\t");
        out.write(NL);
        out.write("\t\t\t</eip:target>");
        out.write(NL);
      }
      out.write("\t\t");
      out.write(NL);
    }

    out.write("\t  \t");
    out.write(NL);
    out.write("</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":pipeline>");
    out.write(NL);

  }
}
