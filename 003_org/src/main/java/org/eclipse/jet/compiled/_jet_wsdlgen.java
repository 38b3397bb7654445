/*
 * Writes a WSDL document for one step, using the process, step and binding that the main template
 * placed in the variables process, step and servicebinding. The target namespace and its prefix
 * come from the process. The port type and port are named after the step's local name part, the
 * binding adds Binding to that name, and the service is named after the target of the step's first
 * outgoing transition. Every document has one run operation with an input message. The output
 * message and its binding are added only for the two in-out binding names, and the step's required
 * Uri property becomes the SOAP address.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.ServiceBinding;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_wsdlgen implements JET2Template {

	private static final String NL = System
			.getProperty("line.separator");

	public void generate(JET2Context context, JET2Writer writer) {

		JET2Writer out = writer;
		 org.eclipse.stp.im.Process aProcess= (org.eclipse.stp.im.Process) context.getVariable("process");
		 Step aStep=(Step) context.getVariable("step");
		 // Stays null when the step has no source transitions; when there are several, only the
		 // first transition's target is used.
		 Step destinationStep =null;
		 if (!aStep.getSourceTransitions().isEmpty())
			  destinationStep = aStep.getSourceTransitions().get(0).getTarget();
		 
		 ServiceBinding sb = (ServiceBinding) context.getVariable("servicebinding");
		 // Only these two names add output elements; the other binding names accepted by the main
		 // template get an input-only operation.
		 boolean inOut=sb.getName().equalsIgnoreCase("JBI-HTTPInputOutputBindingComponent") 
				 ||sb.getName().equalsIgnoreCase("JBI-CXF-InputOutputBindingComponent"); 
		 
		 
		 String obrinixNSPrefix="obrinix";
		 String obrinixNSValue="urn:eng:obrinix";
		 // This prefix qualifies the message, port type and binding references below, so it must
		 // match the prefix declared on the definitions element.
		 String targetNSPrefix=ObrinixUtils.getNameSpacePrefixForProcess(aProcess);
		 String targetNSValue=ObrinixUtils.getNameSpaceForProcess(aProcess);
		 // Read as a required property and written at the end as the SOAP address location.
		 String url=JBIJetUtils.getRequiredPropertyValue(aStep, "Uri"); 
		 String portTypeName=ObrinixUtils.getStepLocalNamePart(aProcess, aStep);
		 // For example, local name part OrderIn gives port type OrderIn and binding
		 // OrderInBinding.
		 String bindingName=portTypeName+"Binding";
		 String serviceName=ObrinixUtils.getStepLocalNamePart(aProcess, destinationStep);
		 

		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.write(NL);
		out.write("<wsdl:definitions ");
		out.write(NL);
		out.write("\t\txmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" ");
		out.write(NL);
		// Declares the process prefix, so references such as prefix:msgRequest resolve to the
		// target namespace where the messages, port type and binding are defined.
		out.write("\t\txmlns:");
		out.write(targetNSPrefix );
		out.write("=\"");
		out.write(targetNSValue );
		out.write("\" ");
		out.write(NL);
		out.write("\t\txmlns:");
		out.write(obrinixNSPrefix );
		out.write("=\"");
		out.write(obrinixNSValue );
		out.write("\" ");
		out.write(NL);
		out.write("\t\txmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\" ");
		out.write(NL);
		out.write("\t\txmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		out.write(NL);
		out.write("\t\ttargetNamespace=\"");
		out.write(targetNSValue );
		out.write("\">");
		out.write(NL);
		out.write(NL);
		out.write(NL);
		out.write("\t\t");
		out.write(NL);
		out.write("\t\t<wsdl:types>");
		out.write(NL);
		// The schema's target namespace is obrinixNSValue, so message parts refer to its elements
		// with the obrinix prefix.
		out.write("\t\t\t<xsd:schema elementFormDefault=\"qualified\"");
		out.write(NL);
		out.write("\t    \t\ttargetNamespace=\"");
		out.write(obrinixNSValue );
		out.write("\">");
		out.write(NL);
		// Both elements take anyType, so the schema places no constraint on request or response
		// bodies.
		out.write("\t\t\t\t<xsd:element name=\"payload\" type=\"xsd:anyType\"/>");
		out.write(NL);
		out.write("\t\t\t\t<xsd:element name=\"response\" type=\"xsd:anyType\"/>");
		out.write(NL);
		out.write("\t\t\t</xsd:schema>");
		out.write(NL);
		out.write("\t\t</wsdl:types>");
		out.write(NL);
		out.write(NL);
		out.write("\t\t<wsdl:message name=\"msgRequest\">");
		out.write(NL);
		out.write("\t\t\t<wsdl:part element=\"");
		out.write(obrinixNSPrefix );
		out.write(":payload\" name=\"in\"/>");
		out.write(NL);
		out.write("\t\t</wsdl:message>");
		out.write(NL);
		out.write(NL);
		out.write("\t\t<wsdl:message name=\"msgResponse\">");
		out.write(NL);
		out.write("\t\t\t<wsdl:part element=\"");
		out.write(obrinixNSPrefix );
		out.write(":response\" name=\"out\"/>");
		out.write(NL);
		out.write("\t\t</wsdl:message>");
		out.write(NL);
		out.write("\t\t");
		out.write(NL);
		out.write("\t\t<wsdl:portType name=\"");
		out.write(portTypeName );
		out.write("\">");
		out.write(NL);
		out.write("\t\t\t<wsdl:operation name=\"run\">");
		out.write(NL);
		out.write("\t\t\t\t<wsdl:input message=\"");
		out.write(targetNSPrefix );
		out.write(":msgRequest\" name=\"inRequest\"/>");
		out.write(NL);
		
		// When inOut is false, the operation is one-way, with input only.
		if (inOut)
		{
		out.write("\t\t\t\t<wsdl:output message=\"");
		out.write(targetNSPrefix );
		out.write(":msgResponse\" name=\"outResponse\"/>");
		out.write(NL);
		}
		out.write("\t\t\t\t");
		out.write(NL);
		out.write("\t\t\t</wsdl:operation>");
		out.write(NL);
		out.write("\t\t</wsdl:portType>");
		out.write(NL);
		out.write(NL);
		// The binding's type points back at the port type through the target namespace prefix, and
		// its operation and input/output names must match those declared in the port type.
		out.write("\t<wsdl:binding name=\"");
		out.write(bindingName );
		out.write("\" type=\"");
		out.write(targetNSPrefix );
		out.write(":");
		out.write(portTypeName );
		out.write("\">");
		out.write(NL);
		out.write("\t\t<wsdlsoap:binding style=\"document\" ");
		out.write(NL);
		// Document style with literal bodies over the SOAP HTTP transport, and an empty
		// soapAction.
		out.write("\t\t\t\t  transport=\"http://schemas.xmlsoap.org/soap/http\"/>");
		out.write(NL);
		out.write("\t\t<wsdl:operation name=\"run\">");
		out.write(NL);
		out.write("\t\t\t\t<wsdlsoap:operation soapAction=\"\"/>");
		out.write(NL);
		out.write("\t\t\t\t<wsdl:input name=\"inRequest\">");
		out.write(NL);
		out.write("\t\t\t\t\t<wsdlsoap:body use=\"literal\"/>");
		out.write(NL);
		out.write("\t\t\t\t</wsdl:input>");
		out.write(NL);
		
		// Same condition as the port type output, so the binding declares an output only when the
		// port type has one.
		if (inOut)
		{
		out.write("\t\t\t\t<wsdl:output name=\"outResponse\">");
		out.write(NL);
		out.write("\t\t\t\t\t<wsdlsoap:body use=\"literal\"/>");
		out.write(NL);
		out.write("\t\t\t\t</wsdl:output>");
		out.write(NL);
		}
		
		
		out.write("\t\t\t\t");
		out.write(NL);
		out.write("\t\t</wsdl:operation>");
		out.write(NL);
		out.write("\t</wsdl:binding>");
		out.write(NL);
		out.write(NL);
		// The service takes the destination step's name, while its single port is named after this
		// step and points at this step's binding.
		out.write("\t<wsdl:service name=\"");
		out.write(serviceName );
		out.write("\">");
		out.write(NL);
		out.write("\t\t<wsdl:port binding=\"");
		out.write(targetNSPrefix );
		out.write(":");
		out.write(bindingName );
		out.write("\" name=\"");
		out.write(portTypeName );
		out.write("\">");
		out.write(NL);
		out.write("\t\t\t<wsdlsoap:address location=\"");
		out.write(url );
		out.write("\"/>");
		out.write(NL);
		out.write("\t\t</wsdl:port>");
		out.write(NL);
		out.write("\t</wsdl:service>");
		out.write(NL);
		out.write("</wsdl:definitions>");
		out.write(NL);
		out.write(NL);
		out.write(NL);
	}
}
