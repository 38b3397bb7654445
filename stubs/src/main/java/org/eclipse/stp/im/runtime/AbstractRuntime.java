/*
 * Stand-in for the STP runtime registry's base runtime (org.eclipse.stp.im.runtime), written from
 * its callers in this project. init reads a runtime's configuration file, in this format:
 *
 *   <runtime id="runtime.x" nsprefix="x" nsuri="urn:x">
 *     <runtime-specific>...</runtime-specific>
 *   </runtime>
 *
 * or, for an extension of a runtime:
 *
 *   <runtime-extension name="ext" runtime="runtime.x">
 *     <runtime-specific>...</runtime-specific>
 *   </runtime-extension>
 */
package org.eclipse.stp.im.runtime;

import java.io.File;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public abstract class AbstractRuntime implements IRuntime {

	private String id;

	private String name;

	private String extendedRuntimeId;

	private String nsprefix;

	private String nsuri;

	private String runtimeSpecific;

	private final Map<String, String> extensions = new LinkedHashMap<String, String>();

	protected void init(File configuration) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configuration)
					.getDocumentElement();
			id = root.getAttribute("id");
			name = root.getAttribute("name");
			extendedRuntimeId = root.getAttribute("runtime");
			nsprefix = root.getAttribute("nsprefix");
			nsuri = root.getAttribute("nsuri");
			Element specific = (Element) root.getElementsByTagName("runtime-specific").item(0);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			transformer.transform(new DOMSource(specific), new StreamResult(text));
			runtimeSpecific = text.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the runtime configuration " + configuration, e);
		}
	}

	String getId() {
		return id;
	}

	/** The id of the runtime that this extension extends, or "" for a runtime. */
	String getExtendedRuntimeId() {
		return extendedRuntimeId;
	}

	void addExtension(AbstractRuntime extension) {
		extensions.put(extension.name, extension.runtimeSpecific);
	}

	public String getRuntimeSpecific() {
		return runtimeSpecific;
	}

	public Map<String, String> getRuntimeSpecificForExtension() {
		return extensions;
	}

	public String getNsprefix() {
		return nsprefix;
	}

	public String getNsuri() {
		return nsuri;
	}
}
