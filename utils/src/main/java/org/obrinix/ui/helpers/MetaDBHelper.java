/*
 * Reads the studio's metadata XML store and answers two queries from it: the declared namespaces
 * as a prefix-to-URI map, and an XML document of the observable attributes of given processes.
 * Both public methods call readStore, which parses the store again on every call, so nothing is
 * cached and each call sees the file as it is at that moment. getObservableAttributeXML matches
 * each process to store entries by its name and by the version that ObrinixUtils.getProcessVersion
 * reports.
 */
package org.obrinix.ui.helpers;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.obrinix.utils.ObrinixUtils;

/**
 * The studio's metadata store: an XML file, named by the system property "obrinix.metadb", or the
 * default store metadb.xml shipped with this module.
 *
 * <metadb>
 *   <namespaces><namespace prefix="ord" uri="http://..."/></namespaces>
 *   <processes>
 *     <process name="Order" version="1.0"><observable-attribute name="id" xpath="/ord:order/@id"/></process>
 *   </processes>
 * </metadb>
 */
public class MetaDBHelper {

	public static final String METADB_PROPERTY = "obrinix.metadb";

	/**
	 * Any failure while locating, opening or parsing the store is rethrown as an unchecked
	 * RuntimeException, so callers never handle a checked exception.
	 */
	private static Document readStore() {
		try {
			String location = System.getProperty(METADB_PROPERTY);
			// A set property takes priority: the bundled store is then never read, even when the
			// named file cannot be parsed.
			if (location != null)
				return new SAXReader().read(new File(location));
			// The leading slash makes Class.getResourceAsStream look the name up from the class
			// path root, not from this class's package.
			try (InputStream in = MetaDBHelper.class.getResourceAsStream("/metadb.xml")) {
				return new SAXReader().read(in);
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot read the metadata store", e);
		}
	}

	// Prefix to namespace URI, in the store's order
	public static Map<String, String> getNameSpaceMap() {
		Map<String, String> namespaces = new LinkedHashMap<String, String>();
		// A prefix declared twice keeps the position of its first declaration but the URI of its
		// last, because a LinkedHashMap keeps the original insertion order when a key is put
		// again.
		for (Node n : readStore().selectNodes("/metadb/namespaces/namespace")) {
			namespaces.put(n.valueOf("@prefix"), n.valueOf("@uri"));
		}
		return namespaces;
	}

	// XML document listing the observable attributes of each given process
	public static String getObservableAttributeXML(List<org.eclipse.stp.im.Process> processes) {
		Document store = readStore();
		Document result = DocumentHelper.createDocument();
		// With Order 1.0 in the store as in the class example, the result is an
		// observable-attributes root holding a process element named Order with version 1.0, which
		// holds an attribute element with name id and xpath /ord:order/@id.
		Element root = result.addElement("observable-attributes");
		// Every given process gets a process element, in list order, even when the store lists
		// nothing for it; for example, Order and Bill with only Order in the store give two
		// process elements, the second one empty.
		for (org.eclipse.stp.im.Process p : processes) {
			String version = ObrinixUtils.getProcessVersion(p);
			Element processElement = root.addElement("process").addAttribute("name", p.getName())
					.addAttribute("version", version);
			for (Node n : store.selectNodes("/metadb/processes/process")) {
				// Name and version must both match exactly as strings, so version 1.0 does not
				// match a store entry with version 1.00; every matching store entry contributes,
				// so duplicate store entries repeat the attribute elements.
				if (p.getName().equals(n.valueOf("@name")) && version.equals(n.valueOf("@version"))) {
					for (Node attribute : n.selectNodes("observable-attribute")) {
						processElement.addElement("attribute").addAttribute("name", attribute.valueOf("@name"))
								.addAttribute("xpath", attribute.valueOf("@xpath"));
					}
				}
			}
		}
		return result.asXML();
	}
}
