/*
 * Writes a SAP consumer or provider element for the step in the context. The step's binding name
 * selects the tag. The attributes common to both tags come first, including the required
 * ConnectionDetailFileName. A consumer then gets a targetService taken from the first outgoing
 * transition's target, while a provider gets a fixed XmlToIdoc mapper.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/**
 * Decorator for SAP service bindings
 */
public class _jet_JBIStandardSAP implements JET2Template {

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
    org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
	org.eclipse.stp.im.Step aStep = (org.eclipse.stp.im.Step) context.getVariable("step");
	
	// Only the first outgoing transition is used; with none, the variable stays null.
	org.eclipse.stp.im.Step destinationStep = null;
	if (!aStep.getSourceTransitions().isEmpty())
		destinationStep = aStep.getSourceTransitions().get(0).getTarget();
	
	// The match ignores case, and any binding other than the producer name keeps the consumer tag.
	String bindingName = JBIJetUtils.getRightStepBinding(aStep).getName();
	String smxTagName = "consumer"; // default for inbound components
	if (bindingName.equalsIgnoreCase("SAP-ConsumerBindingComponent"))	{
			smxTagName = "consumer";
	} else if (bindingName.equalsIgnoreCase("SAP-ProducerBindingComponent"))	{
		smxTagName = "provider";
	}
	
	
    out.write(NL);
    out.write("<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":");
    out.write(smxTagName);
    out.write(NL);
    out.write("	depends-on=\"obrinixProcessProperties\"");
    out.write(NL);
    out.write("	service=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    out.write("	endpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    out.write("	connectionDetailFileName=\"");
    // The required property is written without escaping.
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"ConnectionDetailFileName"));
    out.write("\"");
    out.write(NL);
    
    // Each branch writes its own last attribute followed by ">", which closes the start tag before
    // the end tag below.
    if (smxTagName.equalsIgnoreCase("consumer"))	{
    
    	out.write("		targetService=\"");
    	out.write(ObrinixUtils.getStepNameInProcess(aProcess, destinationStep));
    	out.write("\">");
    	out.write(NL);
    	
    } else {
    	out.write("		mapper=\"org.apache.servicemix.sap.bc.mapping.impl.XmlToIdoc\">");
    	out.write(NL);
    }
    out.write("</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":");
    out.write(smxTagName);
    out.write(">");
    out.write(NL);
    out.write("	");
  }
}
