/*
 * Turns a WSDL document, with the documents it imports, into a single definition and then into a
 * new definition shaped for one SOAP service endpoint. The usual path starts with
 * readWSDLDefinition, which loads imported documents. flatDefinition then pulls their types,
 * messages, port types, bindings and services into the top definition. getJBICompliantDefinition
 * reads only the top definition's own maps, so it needs the flattening first, and writeWSDL
 * serializes the result. The reshaped definition shares the Types object and message parts of its
 * source rather than copying them, so a change to one shows in the other.
 */
package org.obrinix.utils.wsdl;

import java.io.Writer;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads, flattens, reshapes and writes WSDL 1.1 definitions (wsdl4j).
 */
public class WSDLUtils {

	// Operations keep only their input
	public static final String IN_ONLY_STYLE = "IN_ONLY_STYLE";

	// Operations keep their input and output
	public static final String IN_OUT_STYLE = "IN_OUT_STYLE";

	public static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

	public static final String SOAP_HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";

	public static Definition readWSDLDefinition(java.net.URI wsdlURI) throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		// Imports must be loaded, or Import.getDefinition stays null and flatDefinition merges
		// nothing from them; verbose off keeps the reader from printing status messages.
		reader.setFeature("javax.wsdl.verbose", false);
		reader.setFeature("javax.wsdl.importDocuments", true);
		return reader.readWSDL(wsdlURI.toString());
	}

	// Imported definitions merged into the definition, imports dropped
	@SuppressWarnings("unchecked")
	public static Definition flatDefinition(Definition def) {
		// Each import is flattened before it is merged, so nested imports reach def too. The loop
		// runs over def's own import map, which is why that map is cleared only after the loop
		// ends.
		for (List<Import> imports : ((Map<String, List<Import>>) def.getImports()).values()) {
			for (Import anImport : imports) {
				Definition imported = anImport.getDefinition();
				if (imported != null) {
					imported = flatDefinition(imported);
					for (Map.Entry<String, String> ns : ((Map<String, String>) imported.getNamespaces()).entrySet()) {
						// A prefix already bound in def keeps its binding, and the imported
						// binding of the same prefix is dropped.
						if (def.getNamespace(ns.getKey()) == null)
							def.addNamespace(ns.getKey(), ns.getValue());
					}
					if (imported.getTypes() != null) {
						// def gets a Types element only when an import brings one, so a definition
						// with neither keeps getTypes() null.
						if (def.getTypes() == null)
							def.setTypes(def.createTypes());
						for (Object schema : imported.getTypes().getExtensibilityElements()) {
							// Schema elements move by reference, so their prefixes are fixed here
							// before they leave the scope of the imported document's root.
							declareInScopeNamespaces((ExtensibilityElement) schema);
							def.getTypes().addExtensibilityElement((ExtensibilityElement) schema);
						}
					}
					// Merged under their imported QNames, which keep their own namespaces;
					// renaming into one namespace happens only in getJBICompliantDefinition.
					for (Object m : imported.getMessages().values())
						def.addMessage((Message) m);
					for (Object pt : imported.getPortTypes().values())
						def.addPortType((PortType) pt);
					for (Object b : imported.getBindings().values())
						def.addBinding((Binding) b);
					for (Object s : imported.getServices().values())
						def.addService((Service) s);
				}
			}
		}
		def.getImports().clear();
		return def;
	}

	// A moved schema declares the prefixes in scope in its own document that it does not declare
	// itself, so that its QNames keep resolving to what they meant there
	private static void declareInScopeNamespaces(ExtensibilityElement schema) {
		if (!(schema instanceof Schema))
			return;
		Element element = ((Schema) schema).getElement();
		// Walks outward from the nearest ancestor, and an attribute already present is skipped, so
		// the innermost declaration of a prefix wins. Example: definitions declares
		// xmlns:tns="urn:a" and a schema uses type="tns:Item" without declaring tns, so the schema
		// gains xmlns:tns="urn:a".
		for (Node n = element.getParentNode(); n instanceof Element; n = n.getParentNode()) {
			NamedNodeMap attributes = n.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr a = (Attr) attributes.item(i);
				// a.getName() is the full name, such as "xmlns:tns" or "xmlns", so a default
				// namespace is carried over too; the imported document's DOM is edited in place.
				if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()) && !element.hasAttribute(a.getName()))
					element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getName(), a.getValue());
			}
		}
	}

	// A definition in nsURI with one port type, its SOAP binding and one service with one port
	@SuppressWarnings("unchecked")
	public static Definition getJBICompliantDefinition(Definition def, String nsPrefix, String nsURI,
			String portTypeName, String serviceName, String locationURI, String style) throws WSDLException {
		// Any style other than IN_OUT_STYLE, null included, drops outputs.
		boolean inOut = IN_OUT_STYLE.equals(style);
		WSDLFactory factory = WSDLFactory.newInstance();
		ExtensionRegistry registry = factory.newPopulatedExtensionRegistry();
		Definition jbi = factory.newDefinition();
		jbi.setExtensionRegistry(registry);
		jbi.setTargetNamespace(nsURI);
		for (Map.Entry<String, String> ns : ((Map<String, String>) def.getNamespaces()).entrySet()) {
			// nsPrefix is skipped here and bound to nsURI below, so an old binding of that prefix
			// never survives. "wsdlsoap" is bound after the copy and likewise overrides any
			// binding from the source.
			if (!nsPrefix.equals(ns.getKey()))
				jbi.addNamespace(ns.getKey(), ns.getValue());
		}
		jbi.addNamespace(nsPrefix, nsURI);
		jbi.addNamespace("wsdlsoap", SOAP_NS);
		Types types = def.getTypes();
		if (types != null)
			jbi.setTypes(types);

		// Messages move into the new namespace
		for (Message m : (Iterable<Message>) def.getMessages().values()) {
			Message moved = jbi.createMessage();
			// Only the local part is kept, so tns:OrderRequest becomes {nsURI}OrderRequest. The
			// operations below look messages up under that name, which is why messages must be
			// moved first.
			moved.setQName(new QName(nsURI, m.getQName().getLocalPart()));
			moved.setUndefined(false);
			for (Part part : (List<Part>) m.getOrderedParts(null))
				moved.addPart(part);
			jbi.addMessage(moved);
		}

		PortType portType = jbi.createPortType();
		portType.setQName(new QName(nsURI, portTypeName));
		portType.setUndefined(false);
		Binding binding = jbi.createBinding();
		binding.setQName(new QName(nsURI, portTypeName + "Binding"));
		binding.setPortType(portType);
		binding.setUndefined(false);
		SOAPBinding soapBinding = (SOAPBinding) registry.createExtension(Binding.class, new QName(SOAP_NS, "binding"));
		soapBinding.setStyle("document");
		soapBinding.setTransportURI(SOAP_HTTP_TRANSPORT);
		binding.addExtensibilityElement(soapBinding);

		// Operations of every source port type go into the one new port type and binding; the
		// source's own bindings and services are not carried over.
		for (PortType original : (Iterable<PortType>) def.getPortTypes().values()) {
			for (Operation op : (List<Operation>) original.getOperations()) {
				Operation operation = jbi.createOperation();
				operation.setName(op.getName());
				operation.setUndefined(false);
				BindingOperation bindingOperation = jbi.createBindingOperation();
				bindingOperation.setName(op.getName());
				bindingOperation.setOperation(operation);
				SOAPOperation soapOperation = (SOAPOperation) registry.createExtension(BindingOperation.class,
						new QName(SOAP_NS, "operation"));
				// Every binding operation gets a soap:operation with an empty soapAction.
				soapOperation.setSoapActionURI("");
				bindingOperation.addExtensibilityElement(soapOperation);
				if (op.getInput() != null) {
					Input input = jbi.createInput();
					input.setName(op.getInput().getName());
					input.setMessage(jbi.getMessage(new QName(nsURI, op.getInput().getMessage().getQName().getLocalPart())));
					operation.setInput(input);
					BindingInput bindingInput = jbi.createBindingInput();
					bindingInput.setName(input.getName());
					bindingInput.addExtensibilityElement(literalBody(registry, BindingInput.class));
					bindingOperation.setBindingInput(bindingInput);
				}
				// In IN_ONLY_STYLE the output is left out of both the operation and its binding
				// operation.
				if (inOut && op.getOutput() != null) {
					Output output = jbi.createOutput();
					output.setName(op.getOutput().getName());
					output.setMessage(jbi.getMessage(new QName(nsURI, op.getOutput().getMessage().getQName().getLocalPart())));
					operation.setOutput(output);
					BindingOutput bindingOutput = jbi.createBindingOutput();
					bindingOutput.setName(output.getName());
					bindingOutput.addExtensibilityElement(literalBody(registry, BindingOutput.class));
					bindingOperation.setBindingOutput(bindingOutput);
				}
				// Decided only after input and output are set, so an operation left without an
				// output becomes ONE_WAY, and in IN_ONLY_STYLE every operation does.
				operation.setStyle(operation.getOutput() != null ? OperationType.REQUEST_RESPONSE : OperationType.ONE_WAY);
				portType.addOperation(operation);
				binding.addBindingOperation(bindingOperation);
			}
		}
		jbi.addPortType(portType);
		jbi.addBinding(binding);

		Service service = jbi.createService();
		service.setQName(new QName(nsURI, serviceName));
		Port port = jbi.createPort();
		// The port takes the port type's name and points to the binding named portTypeName +
		// "Binding", e.g. Order and OrderBinding.
		port.setName(portTypeName);
		port.setBinding(binding);
		SOAPAddress address = (SOAPAddress) registry.createExtension(Port.class, new QName(SOAP_NS, "address"));
		address.setLocationURI(locationURI);
		port.addExtensibilityElement(address);
		service.addPort(port);
		jbi.addService(service);
		return jbi;
	}

	/**
	 * parent tells the registry where the soap:body will sit, under BindingInput or BindingOutput;
	 * use is literal to go with the document style set on the binding.
	 */
	private static SOAPBody literalBody(ExtensionRegistry registry, Class<?> parent) throws WSDLException {
		SOAPBody body = (SOAPBody) registry.createExtension(parent, new QName(SOAP_NS, "body"));
		body.setUse("literal");
		return body;
	}

	public static void writeWSDL(Definition def, Writer writer) throws WSDLException {
		WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def, writer);
	}
}
