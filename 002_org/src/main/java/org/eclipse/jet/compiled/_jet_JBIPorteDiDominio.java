/*
 * Writes one exchangeProcessor element for a step, choosing between two shapes by the name of the
 * step's binding. Both shapes take service and endpoint from the step-naming helpers and build the
 * tag from the suNameSpacePrefix context variable. Only the portaDelegata shape adds
 * targetService, naming the target of the step's first outgoing transition.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/** 
 * JET-compiled JET2 tag file.
 */

public class _jet_JBIPorteDiDominio implements JET2Template
{

  private static final String NL = System.getProperty("line.separator");//$NON-NLS-1$

  public _jet_JBIPorteDiDominio()
  {
    super();
  }
  
  public void generate(final JET2Context context, final JET2Writer __out)
  {
    final JET2Writer out = __out;

org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
Step aStep = (Step) context.getVariable("step");
// destinationStep stays null when the step has no outgoing transitions; only the portaDelegata
// branch reads it.
Step destinationStep = null;
if(!(aStep.getSourceTransitions()).isEmpty())
	destinationStep = aStep.getSourceTransitions().get(0).getTarget();

String bindingName=JBIJetUtils.getRightStepBinding(aStep).getName();
// Defaults to portaApplicativa, so any binding name other than the two checked gets the shape
// without targetService; the checks ignore case, e.g. "jbi-portadelegata" gives portaDelegata.
String endpointType = "portaApplicativa";

if (bindingName.equalsIgnoreCase("JBI-PortaApplicativa"))
endpointType ="portaApplicativa";
else if (bindingName.equalsIgnoreCase("JBI-PortaDelegata"))
endpointType ="portaDelegata";


// The first branch writes no targetService.
if(endpointType.equalsIgnoreCase("portaApplicativa")){


    out.write("\t\t<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":exchangeProcessor");
    out.write(NL);
    out.write("\t\t\tservice=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\tendpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t >");
    out.write(NL);
    out.write("\t\t</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":exchangeProcessor>");
    out.write(NL);

}else{


    out.write("\t\t<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":exchangeProcessor");
    out.write(NL);
    out.write("\t\t\tservice=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\tendpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    // destinationStep is passed to the naming helper as is, null included.
    out.write("\t\t\ttargetService=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,destinationStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t >");
    out.write(NL);
    out.write("\t\t</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":exchangeProcessor>");
    out.write(NL);

	
}
}
}
