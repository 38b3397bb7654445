/*
 * Writes a quartz:endpoint element for a step, with service and endpoint naming the step and
 * targetService naming the target of its first outgoing transition. The trigger is chosen by the
 * required TriggerType property: "cron" in any case writes a cron trigger from CronExpression, and
 * any other value writes a simple trigger from RepeatCount and RepeatInterval. Property values are
 * written as read from the step.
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

public class _jet_JBIQuartzTimer implements JET2Template
{

  private static final String NL = System.getProperty("line.separator");//$NON-NLS-1$

  public _jet_JBIQuartzTimer()
  {
    super();
  }
  
  public void generate(final JET2Context context, final JET2Writer __out)
  {
    final JET2Writer out = __out;

org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
Step aStep = (Step) context.getVariable("step");
// With no outgoing transitions destinationStep stays null and is passed as is to the helper that
// writes targetService.
Step destinationStep = null;
if(!(aStep.getSourceTransitions()).isEmpty())
	destinationStep = aStep.getSourceTransitions().get(0).getTarget();
	
// Read before any output; e.g. "CRON" selects the cron trigger, while "simple" or any other text
// falls to the simple trigger.
String triggerType =JBIJetUtils.getRequiredPropertyValue(aStep,"TriggerType");

    out.write(NL);
    out.write("\t<quartz:endpoint ");
    out.write(NL);
    out.write("\t\t\tdepends-on=\"obrinixProcessProperties\"");
    out.write(NL);
    out.write("\t\t\tservice=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,aStep));
    out.write("\" ");
    out.write(NL);
    out.write("\t\t\tendpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\ttargetService=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,destinationStep));
    out.write("\">");
    out.write(NL);
    out.write("\t");
    out.write(NL);
    out.write("\t\t\t<quartz:trigger>");
    out.write(NL);
    

  if(triggerType.equalsIgnoreCase("cron")){
 
    out.write("  \t\t\t  <quartz:cron cronExpression=\"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"CronExpression"));
    out.write("\" /> ");
    out.write(NL);
  
  }else{

    // Both repeat properties are read only on this branch, so a cron step need not define them.
    out.write(" \t\t\t <quartz:simple repeatCount=\"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"RepeatCount"));
    out.write("\" ");
    out.write(NL);
    out.write(" \t\t\t \t\t\t\trepeatInterval=\"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"RepeatInterval"));
    out.write("\" />");
    out.write(NL);
  }

    // Closes the trigger from either branch before the endpoint element ends.
    out.write("  \t\t\t</quartz:trigger>");
    out.write(NL);
    out.write(" ");
    out.write(NL);
    out.write(" ");
    out.write(NL);
    out.write(" ");
    out.write(NL);
    out.write("  \t");
    out.write(NL);
    out.write("  \t</quartz:endpoint>");
    out.write(NL);
    out.write(NL);
  }
}
