/*
 * Writes a rules validator endpoint for the step in the context, followed by the beans it depends
 * on. The rule base comes from the required DroolsFile property, loaded from the classpath. The
 * default target is the target of the step's first outgoing transition. The endpoint refers to the
 * list with id assertedObjects, which is written after it and holds a reference to the dbhelper
 * bean, a DbHelper.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/**
 * Generates the rules validator endpoint together with its asserted objects.
 */
public class _jet_JBIStandardRulesValidator implements JET2Template {

  /*============================
   * Static Text Definitions
   *============================
   */
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  /*============================
   * Methods
   *============================
   */
  public void generate(JET2Context context, JET2Writer __out) {
    JET2Writer out = __out;
    
    /*============================
     * TEMPLATE
     *============================
     */
    org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process)context.getVariable("process");
	org.eclipse.stp.im.Step aStep = (org.eclipse.stp.im.Step)context.getVariable("step");
	
	// Stays null if the step has no outgoing transition; otherwise it is the first transition's
	// target.
	org.eclipse.stp.im.Step destinationStep = null;
	if (!aStep.getSourceTransitions().isEmpty())
		destinationStep = aStep.getSourceTransitions().get(0).getTarget();
	
	// The value is written as given after the "classpath:" prefix.
	String fileNameRelativeToSmx = JBIJetUtils.getRequiredPropertyValue(aStep,"DroolsFile");
	
    out.write(NL);
    out.write("	<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":endpoint");
    out.write(NL);
    out.write("		depends-on=\"obrinixProcessProperties\"");
    out.write(NL);
    out.write("		service=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    out.write("		endpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    out.write("		ruleBaseResource=\"classpath:");
    out.write(fileNameRelativeToSmx);
    out.write("\"");
    out.write(NL);
    out.write("		namespaceContext=\"#nsContext\"");
    out.write(NL);
    // The reference resolves to the util:list with id assertedObjects, written below after the
    // endpoint closes.
    out.write("		assertedObjects=\"#assertedObjects\"");
    out.write(NL);
    out.write("		defaultTargetService=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, destinationStep));
    out.write("\">");
    out.write(NL);
    out.write(NL);
    out.write("	");
    out.write(NL);
    out.write("	</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":endpoint>");
    out.write(NL);
    out.write("	");
    out.write(NL);
    // The single entry points to the dbhelper bean defined next, so the list id and the bean id
    // must keep matching these references.
    out.write("	<util:list id=\"assertedObjects\">");
    out.write(NL);
    out.write("		<ref bean=\"dbhelper\"/>");
    out.write(NL);
    out.write("	</util:list>");
    out.write(NL);
    out.write("	");
    out.write(NL);
    out.write("	<bean id=\"dbhelper\" class=\"org.obrinix.smx.helpers.DbHelper\">");
    out.write(NL);
    out.write("	</bean>");
    out.write(NL);
  }
}
