/*
 * Writes one exchangeProcessor element for the step and process read from the context variables
 * "step" and "process", with the element prefix taken from the "suNameSpacePrefix" variable. The
 * service attribute is the step's name in the process, the endpoint attribute is its local name
 * part, and the element has no content.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIObrinixDeployerComponent implements JET2Template
{
  /**
   * Platform line separator, so every emitted line ends the way the host system expects.
   */
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  public _jet_JBIObrinixDeployerComponent()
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
    // With no outgoing transitions destinationStep stays null; otherwise it is the target of the
    // first transition.
    if (! aStep.getSourceTransitions().isEmpty())
    {
      destinationStep = aStep.getSourceTransitions().get(0)
          .getTarget();
    }
    out.write("<"); //$NON-NLS-1$
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":exchangeProcessor"); //$NON-NLS-1$
    out.write(NL);
    out.write("\tservice=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\tendpoint=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\""); //$NON-NLS-1$
    out.write(NL);
    out.write(" >"); //$NON-NLS-1$
    out.write(NL);
    out.write("</"); //$NON-NLS-1$
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":exchangeProcessor>"); //$NON-NLS-1$
    out.write(NL);

  }
}
