/*
 * Writes one mail endpoint element, a poller or a sender, for the step held in the context, along
 * with its marshaler property. The process, the step and the namespace prefix all come from
 * context variables. The tag is chosen from the step's binding name. The step's mail properties
 * are then merged into a single connection URI, where the protocol and port depend on the tag and
 * the SSL flag. Attributes common to both tags are written first, then the attributes for the
 * chosen tag, then the marshaler bean, and finally the closing tag with the same prefix and name.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/**
 * Generates the mail poller or sender endpoint for a mail step.
 */
public class _jet_JBIStandardMail implements JET2Template {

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
	
	// Get the next step on the destination
	org.eclipse.stp.im.Step destinationStep = null;
	// Only the first outgoing transition counts; if the step has none, destinationStep stays null.
	if (!aStep.getSourceTransitions().isEmpty())
		destinationStep = aStep.getSourceTransitions().get(0).getTarget();
	
	// Names are matched case-insensitively, and any binding other than the sender name keeps the
	// poller tag.
	String bindingName = JBIJetUtils.getRightStepBinding(aStep).getName();
	String smxTagName = "poller"; // default for inbound components
	if (bindingName.equalsIgnoreCase("JBI-AdvancedEmailInputBindingComponent"))	{
			smxTagName = "poller";
	} else if (bindingName.equalsIgnoreCase("JBI-AdvancedEmailSender"))	{
		smxTagName = "sender";
	}
	
	String mailUri = null;
	String mailHost = JBIJetUtils.getRequiredPropertyValue(aStep,"Host");
	String mailPort = JBIJetUtils.getOptionalPropertyValue(aStep,"Port",null);
	String mailUser = JBIJetUtils.getOptionalPropertyValue(aStep,"User","anonymous");
	String mailPassword = JBIJetUtils.getOptionalPropertyValue(aStep,"Password",null);
	String mailProtocol = JBIJetUtils.getOptionalPropertyValue(aStep,"Protocol","imap");
	String useTLS = JBIJetUtils.getOptionalPropertyValue(aStep,"UseTLS","false");
	String useSSL = JBIJetUtils.getOptionalPropertyValue(aStep,"UseSSL","false");
	String mailMarshaler = JBIJetUtils.getOptionalPropertyValue(aStep,"Marshaler","DefaultMailMarshaler");
	
	String mailSender = JBIJetUtils.getOptionalPropertyValue(aStep,"MailFrom",null);
	String mailReceiver = JBIJetUtils.getOptionalPropertyValue(aStep,"MailTo",null);
	String mailSubject = JBIJetUtils.getOptionalPropertyValue(aStep,"Subject",null);
	
	// This check ignores case and replaces any configured password, so it also applies when User
	// is missing and falls back to "anonymous".
	if (mailUser.equalsIgnoreCase("anonymous")){
		// anonymous access
		mailPassword = "anonymous@anonymous.com";
	}
	
	
	// manage mail protocol
	if (smxTagName.equalsIgnoreCase("sender")){
		// sender configurations forces an SMTP uri
		mailProtocol = "smtp";
	}
	
	// This runs after the sender override, so a sender with UseSSL=true ends up with "smtps".
	if (useSSL.equalsIgnoreCase("true")){
		mailProtocol = mailProtocol + "s";
	}
	
	// Without a Port, the protocol's own well-known port: 25 for smtp, 465 for smtps, 143 for
	// imap, 993 for imaps, 110 for pop3 and 995 for pop3s.
	if (mailPort == null) {
		// The lookup lowercases the protocol and must come after the SSL suffix so the secure port
		// is found; any name not in the map, including smtp, gets 25.
		mailPort = java.util.Map.of("smtps", "465", "imap", "143", "imaps", "993", "pop3", "110", "pop3s", "995").getOrDefault(mailProtocol.toLowerCase(), "25");
	}
	
	mailUri = mailProtocol + "://" + mailHost+ ":" + mailPort  + "?user=" + mailUser + ((mailPassword!=null)?";password=" + mailPassword:"");
	
    out.write("\t");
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
    out.write("	connection=\"");
    // The URI carries raw user and password text, so it is escaped before it goes into the
    // attribute value.
    out.write(JBIJetUtils.escapeForXML(mailUri));
    out.write("\"");
    out.write(NL);
    out.write("	startTLS=\"");
    // Written as given, and defaults to "false" when UseTLS is unset.
    out.write(useTLS);
    out.write("\"");
    out.write(NL);
    
    // A poller sends what it reads to the first transition's target, polls on the required Period,
    // and is told to delete processed messages and read only unseen ones.
    if (smxTagName.equalsIgnoreCase("poller"))	{
    	out.write("	targetService=\"");
    	out.write(ObrinixUtils.getStepNameInProcess(aProcess, destinationStep));
    	out.write("\"");
    	out.write(NL);
    	
    	out.write("	period=\"");
    	out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"Period"));
    	out.write("\"");
    	out.write(NL);
    	
    	out.write("	deleteProcessedMessages=\"true\"");
    	out.write(NL);
    	out.write("    processOnlyUnseenMessages=\"true\"");
    	out.write(NL);
    	
    } else {
    	// receiver is written whenever it is non-null, even if blank, while sender and subject
    	// below are skipped when empty or whitespace.
    	if (mailReceiver!=null)	{
    		out.write("			receiver=\"");
        	out.write(JBIJetUtils.escapeForXML(mailReceiver));
        	out.write("\"");
        	out.write(NL);
    	}
    	
    	if (mailSender!=null && mailSender.trim().length()!=0) {
    		out.write("			sender=\"");
        	out.write(JBIJetUtils.escapeForXML(mailSender));
        	out.write("\"");
        	out.write(NL);
    	}
    	
    	if (mailSubject!=null && mailSubject.trim().length()!=0) {
    		out.write("			subject=\"");
        	out.write(JBIJetUtils.escapeForXML(mailSubject));
        	out.write("\"");
        	out.write(NL);
    	}
    }
    
    out.write(">");
    out.write(NL);
    out.write(NL);
    
    
    // set the proper marshaler
    out.write("<property name=\"marshaler\">");
    out.write(NL);
    
    String marshalerClass = "org.apache.servicemix.mail.marshaler.GenericTextMailMarshaler";
    
    // Marshaler names are compared case-insensitively, and any unrecognised value falls back to
    // GenericTextMailMarshaler.
    if (mailMarshaler.equalsIgnoreCase("DefaultMailMarshaler"))	{
	    marshalerClass = "org.apache.servicemix.mail.marshaler.DefaultMailMarshaler";
	} else
	    if (mailMarshaler.equalsIgnoreCase("PECMailMarshaler"))	{
		    marshalerClass = "org.obrinix.mail.custom.marshaller.PECMarshaller";
    } else {
	    marshalerClass = "org.apache.servicemix.mail.marshaler.GenericTextMailMarshaler";
    }
    
    out.write("    <bean class=\"");
    out.write(marshalerClass);
    out.write("\" />");
    out.write(NL);
    out.write("</property>");
    out.write(NL);
    
    out.write(NL);
    out.write("</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":");
    out.write(smxTagName);
    out.write(">");
    out.write(NL);
  }
}
