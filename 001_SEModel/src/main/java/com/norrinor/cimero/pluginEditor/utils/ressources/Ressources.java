/*
 * Reads XML resources from the class path through XPath, and checks XPath syntax without
 * evaluating anything.
 */
package com.norrinor.cimero.pluginEditor.utils.ressources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.obrinix.utils.ObrinixLogger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the XML resources shipped with the editor.
 */
public class Ressources {

	/**
	 * Return the text of each node that the XPath selects in a class path XML resource
	 * @param resource the resource, such as /ressources/PropertyDefinition.xml
	 * @param xpath the XPath expression
	 * @return the texts, empty if the resource cannot be read
	 */
	public final List<String> getStringNodeList(final String resource, final String xpath) {
		List<String> result = new ArrayList<String>();
		// A missing resource gives a null stream; parse then throws, and the catch logs it, so the
		// caller gets an empty list rather than an exception.
		try (InputStream in = Ressources.class.getResourceAsStream(resource)) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// Each selected node gives one entry, its trimmed text content; an element contributes
			// the text of all its descendants.
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				result.add(nodes.item(i).getTextContent().trim());
			}
		} catch (Exception e) {
			// Reading, parsing and expression errors all end here; texts added before the failure
			// stay in the list.
			ObrinixLogger.error("Cannot read " + resource, e);
		}
		return result;
	}

	/**
	 * Test the syntax of an XPath expression; any namespace prefix is accepted
	 * @param xpath the expression
	 * @return true if the expression compiles else false
	 */
	public static boolean testXPath(final String xpath) {
		javax.xml.xpath.XPath compiler = XPathFactory.newInstance().newXPath();
		// Map every prefix to a made-up URI, for example ord to urn:ord, so that prefixed
		// expressions compile and only syntax decides the result.
		compiler.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(final String prefix) {
				return "urn:" + prefix;
			}

			public String getPrefix(final String namespaceURI) {
				return XMLConstants.DEFAULT_NS_PREFIX;
			}

			public Iterator<String> getPrefixes(final String namespaceURI) {
				return Collections.<String>emptyList().iterator();
			}
		});
		try {
			// Only compiles, with no document involved, so /order[ fails while /ord:order/ord:item
			// passes.
			compiler.compile(xpath);
			return true;
		} catch (XPathExpressionException e) {
			return false;
		}
	}
}
