/*
 * Stand-in for the Eclipse plug-in registry, shared by the runtime registry and JET2 stand-ins:
 * a plug-in is a class path root (folder or jar) holding a plugin.xml and a META-INF/MANIFEST.MF.
 */
package stubs.plugins;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Plugins {

	/** One plug-in found on the class path. */
	public static final class Plugin {

		private final URL root;

		private final String symbolicName;

		private final Document descriptor;

		Plugin(URL root, String symbolicName, Document descriptor) {
			this.root = root;
			this.symbolicName = symbolicName;
			this.descriptor = descriptor;
		}

		/** The class path entry: a folder URL ending in "/", or a jar's file URL. */
		public URL getClassPathEntry() throws IOException {
			String s = root.toString();
			return s.startsWith("jar:") ? new URL(s.substring(4, s.length() - 2)) : root;
		}

		public String getSymbolicName() {
			return symbolicName;
		}

		/** The elements of every extension of that point in the plugin.xml. */
		public List<Element> getExtensionElements(String point) {
			List<Element> result = new ArrayList<Element>();
			NodeList extensions = descriptor.getElementsByTagName("extension");
			for (int i = 0; i < extensions.getLength(); i++) {
				Element extension = (Element) extensions.item(i);
				if (point.equals(extension.getAttribute("point"))) {
					NodeList children = extension.getChildNodes();
					for (int j = 0; j < children.getLength(); j++) {
						if (children.item(j) instanceof Element) {
							result.add((Element) children.item(j));
						}
					}
				}
			}
			return result;
		}
	}

	private Plugins() {
	}

	/** Every plug-in on the context class path, in class path order. */
	public static List<Plugin> all() {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			List<Plugin> plugins = new ArrayList<Plugin>();
			for (URL descriptor : Collections.list(loader.getResources("plugin.xml"))) {
				URL root = new URL(descriptor, ".");
				String name = null;
				try (InputStream in = new URL(root, "META-INF/MANIFEST.MF").openStream()) {
					name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
				} catch (IOException noManifest) {
					continue;
				}
				try (InputStream in = descriptor.openStream()) {
					Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
					plugins.add(new Plugin(root, name.split(";")[0].trim(), document));
				}
			}
			return plugins;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the plug-ins on the class path", e);
		}
	}
}
