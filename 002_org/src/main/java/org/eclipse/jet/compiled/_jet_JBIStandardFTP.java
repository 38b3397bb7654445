package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;

public class _jet_JBIStandardFTP implements JET2Template
{

	private static final String NL = System.getProperty("line.separator");

	/**
	 * @generated
	 */
	public void generate(final JET2Context context, final JET2Writer __out)
	{
		
		final JET2Writer out = __out;

		org.eclipse.stp.im.Process aProcess =  (org.eclipse.stp.im.Process)(context.getVariable( "process" ));
		Step aStep =  (Step)(context.getVariable( "step" ));
		Step destinationStep = null;
		if (!aStep.getSourceTransitions().isEmpty())
			destinationStep = aStep.getSourceTransitions().get( 0 ).getTarget();	
		
		//look up the step's binding
		String bindingName = JBIJetUtils.getRightStepBinding(aStep).getName();
		
		//Read wanted endpoint type
		String endpoint = "poller";
		if (bindingName.equalsIgnoreCase("JBI-FTP-PollerBindingComponent")) {
			endpoint = "poller";
		} else if (bindingName.equalsIgnoreCase("JBI-FTP-WriterBindingComponent")) {
			endpoint = "sender";		
		} 
		boolean eventHandler = (bindingName.equalsIgnoreCase("FTPEventBindingComponent"));
		
		//Read wanted marshaller	
		String marshaller = "defaultFileMarshaler";
		String marshallerProp = JBIJetUtils.getOptionalPropertyValue(aStep, "Marshaller", "DefaultFileMarshaller");
		if (marshallerProp.equalsIgnoreCase("BinaryFileMarshaller")) {
			marshaller = "binaryFileMarshaler";
		} 
		if (eventHandler) {
			marshaller = "eventMarshaller";
		}
		
		//For binary file Marshaller only: read binary Content Type property
		String binaryContentType = JBIJetUtils.getOptionalPropertyValue(aStep, "binaryContentType", "text/plain");
		
		//Required host, optional port and user
		String host = JBIJetUtils.getRequiredPropertyValue(aStep, "Host");
		String port = JBIJetUtils.getOptionalPropertyValue(aStep, "Port", "21");
		String user = JBIJetUtils.getOptionalPropertyValue(aStep, "User", "anonymous");
		
		//If set: read a password property
		String password = JBIJetUtils.getOptionalPropertyValue(aStep, "Password", null);
	
		//Default folder
		String folder = JBIJetUtils.getOptionalPropertyValue(aStep, "Folder", "");
		
		if (user.equalsIgnoreCase("anonymous")) {
			password = "anonymous%40anonymous.com"; 
		}		
		
		//Build the FTP URI
		String FTP_URI = "ftp://"+user+((password!=null)?":"+password:"")+"@"+host+":"+port+"/"+folder;
		
				
		out.write( "	" );
		out.write( NL );
		if (endpoint.equalsIgnoreCase("poller")) {		
			out.write( "		<" );
			out.write(context.getVariable( "suNameSpacePrefix" ));
			out.write( ":" );
			out.write( endpoint );
			out.write( NL );
			out.write( "			depends-on=\"obrinixProcessProperties\"" );
			out.write( NL );
			out.write( "			service=\"" );
			out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
					aStep ) );
			out.write( "\"" );
			out.write( NL );
			out.write( "			endpoint=\"" );
			out.write( org.obrinix.utils.ObrinixUtils.getStepLocalNamePart( aProcess,
					aStep ) );
			out.write( "\"" );
			out.write( NL );
			out.write( "			targetService=\"" );
			out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
					destinationStep ) );
			out.write( "\"" );
			out.write( NL );
			out.write( "			uri=\"" );
			out.write( JBIJetUtils.escapeForXML( FTP_URI ) );
			out.write( "\"" );
			out.write( NL );
			out.write( "			deleteFile=\"" );
			out.write( JBIJetUtils.getOptionalPropertyValue(aStep, "FlagDeletePolledFile", "true")  );
			out.write( "\"" );
			out.write( NL );
			out.write( "		 >" );
			out.write( NL );
			if (!eventHandler) {				
				out.write( "			<ftp:marshaler>" );				
				out.write( NL );
				out.write( "				<sm:" );
				out.write( marshaller );
				out.write( ">" );
				out.write( NL );
				if (marshaller.equalsIgnoreCase("binaryFileMarshaler")) {
					//In this case, we add the content type parameter
					out.write( "						<sm:contentType>" );
					out.write( binaryContentType );
					out.write( "</sm:contentType>" );
					out.write( NL );
				}
				out.write( "				</sm:" );
				out.write( marshaller );
				out.write( ">" );
				out.write( NL );
				out.write( "			</ftp:marshaler>		" );
				out.write( NL );
			} else {				
				//This is for event Handler way of working
				out.write( "			<property name=\"filter\">" );
				out.write( NL );	
				out.write( "            	<bean class=\"org.obrinix.event.file.filter.ObrinixFileEventFilter\">" );
				out.write( NL );	
				out.write( "                	<property name=\"filterRules\">" );
				out.write( NL );	
				out.write( "					<map>" );
				out.write( NL );	
				out.write( "						<entry key=\"ExtensionIs\"> " );
				out.write( NL );
				out.write( "                			<value>" );
				out.write( JBIJetUtils.getOptionalPropertyValue(aStep, "ExtensionIs", "*") );
				out.write( "</value> " );
				out.write( NL );
				out.write( "            			</entry>" );
				out.write( NL );
				out.write( "            			" );
				out.write( NL );	
				out.write( "            			<entry key=\"FileNameStartWith\"> " );
				out.write( NL );
				out.write( "                			<value>" );
				out.write( JBIJetUtils.getOptionalPropertyValue(aStep, "FileNameStartWith", "*") );
				out.write( "</value> " );
				out.write( NL );
				out.write( "            			</entry>  		" );
				out.write( NL );
				out.write( NL );	
				out.write( "						<entry key=\"FileNameEndWith\"> " );
				out.write( NL );
				out.write( "                			<value>" );
				out.write( JBIJetUtils.getOptionalPropertyValue(aStep, "FileNameEndWith", "*") );
				out.write( "</value> " );
				out.write( NL );
				out.write( "            			</entry>" );
				out.write( NL );
				out.write( "						" );
				out.write( NL );	
				out.write( "						<entry key=\"FileMinLength\"> " );
				out.write( NL );
				out.write( "                			<value>" );
				out.write( JBIJetUtils.getOptionalPropertyValue(aStep, "FileMinLength", "0") );
				out.write( "</value> " );
				out.write( NL );
				out.write( "            			</entry>" );
				out.write( NL );	
				out.write( "				" );
				out.write( NL );	
				out.write( "						<entry key=\"FileMaxLength\"> " );
				out.write( NL );
				out.write( "                			<value>" );
				out.write( JBIJetUtils.getOptionalPropertyValue(aStep, "FileMaxLength", "") );
				out.write( "</value>" );
				out.write( NL );	
				out.write( "            			</entry>" );
				out.write( NL );	
				out.write( "					" );
				out.write( NL );	
				out.write( "					</map>" );
				out.write( NL );	
				out.write( "					</property> " );
				out.write( NL );	
				out.write( "            	</bean>" );
				out.write( NL );	
				out.write( "        	</property>" );
				out.write( NL );	
				out.write( "        " );
				out.write( NL );
				out.write( "			<property name=\"marshaler\">" );
				out.write( NL );
				out.write( "        		<bean class=\"org.obrinix.event.file.marshaller.ObrinixFileEventDynamicMarshaller\">" );
				out.write( NL );
				out.write( "        			<property name=\"signalEndpointURI\" " );
				out.write( NL );
				out.write( "        								value=\"" );
				out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
						aStep ) );
				out.write( "\" />" );
				out.write( NL );
				out.write( "        		" );
				out.write( NL );
				out.write( "        		</bean>" );
				out.write( NL );
				out.write( "      		</property>" );
				out.write( NL );
			}
			out.write( "		</" );
			out.write(context.getVariable( "suNameSpacePrefix" ));
			out.write( ":" );
			out.write( endpoint );
			out.write( ">" );
			out.write( NL );
		} else {
			out.write( "		<" );
			out.write(context.getVariable( "suNameSpacePrefix" ));
			out.write( ":" );
			out.write( endpoint );
			out.write( NL );
			out.write( "			depends-on=\"obrinixProcessProperties\"" );
			out.write( NL );
			out.write( "			service=\"" );			
			out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
					aStep ) );
			out.write( "\"" );
			out.write( NL );
			out.write( "			endpoint=\"" );
			out.write( org.obrinix.utils.ObrinixUtils.getStepLocalNamePart( aProcess,
					aStep ) );			
			out.write( "\"" );
			out.write( NL );
			out.write( "			uri=\"" );
			out.write( JBIJetUtils.escapeForXML( FTP_URI ) );
			out.write( "\"		" );
			out.write( NL );
			out.write( "		 >" );
			out.write( NL );
			if (marshaller.equalsIgnoreCase("defaultFileMarshaler")) {
				out.write( "		 	<ftp:marshaler>" );				
				out.write( NL );
				out.write( "				<sm:" );
				out.write( marshaller );
				out.write( ">" );
				out.write( NL );
				out.write( "				</sm:" );
				out.write( marshaller );
				out.write( ">" );
				out.write( NL );
				out.write( "			</ftp:marshaler>	" );
				out.write( NL );				
			} else if (marshaller.equalsIgnoreCase("binaryFileMarshaler")) {
				out.write( "		 	" );	
				out.write( NL );
				out.write( "		 	 <property name=\"marshaler\">" );				
				out.write( NL );
				out.write( "      				<bean class=\"org.apache.servicemix.components.util.LenientBinaryFileMarshaler\">" );
				out.write( NL );
				out.write( "      					<property name=\"contentType\" value=\"" );
				out.write( binaryContentType );
				out.write( "\" />" );
				out.write( NL );
				out.write( "      				</bean>" );
				out.write( NL );
				out.write( "   			 </property>" );
				out.write( NL );				
			}
			out.write( "				" );
			out.write( NL );
			out.write( "		" );
			out.write( NL );
			out.write( "		</" );
			out.write(context.getVariable( "suNameSpacePrefix" ));
			out.write( ":" );
			out.write( endpoint );
			out.write( ">" );
			out.write( NL );		
		}		
	}
}
