/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project. A
 * transformation is the plug-in whose manifest names it and whose plugin.xml declares
 *
 *   <extension point="org.eclipse.jet.transform">
 *     <transform startTemplate="templates/main.jet" templateLoaderClass="a.Loader"/>
 *   </extension>
 *
 * The package org.eclipse.jet.compiled is each plug-in's own: it loads from the plug-in's folder or
 * jar first, so that each transformation runs its own templates.
 */
package org.eclipse.jet;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

import stubs.plugins.Plugins;

public class JET2Platform {

	private static final String COMPILED_PACKAGE = "org.eclipse.jet.compiled.";

	private static final Map<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();

	/**
	 * Returns nothing and throws for an unknown id, while Eclipse's runTransformOnObject returns
	 * an IStatus.
	 */
	public static void runTransformOnObject(String id, Object source, Map<String, ?> variables,
			IProgressMonitor monitor) {
		for (Plugins.Plugin plugin : Plugins.all()) {
			List<Element> transforms = plugin.getExtensionElements("org.eclipse.jet.transform");
			if (id.equals(plugin.getSymbolicName()) && !transforms.isEmpty()) {
				Element transform = transforms.get(0);
				JET2TemplateLoader loader = createLoader(plugin, transform.getAttribute("templateLoaderClass"));
				JET2Context context = new JET2Context(source, variables, loader);
				context.getTemplate(transform.getAttribute("startTemplate")).generate(context, new JET2Writer());
				return;
			}
		}
		throw new IllegalArgumentException("No transformation " + id);
	}

	private static synchronized JET2TemplateLoader createLoader(Plugins.Plugin plugin, String className) {
		try {
			ClassLoader parent = Thread.currentThread().getContextClassLoader();
			ClassLoader loader = loaders.get(plugin.getSymbolicName());
			if (loader == null) {
				// Eclipse loads templates through the plug-in's bundle; here one URLClassLoader
				// per plug-in, cached by name, loads the compiled package child-first.
				loader = new URLClassLoader(new URL[] { plugin.getClassPathEntry() }, parent) {
					@Override
					protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
						if (!name.startsWith(COMPILED_PACKAGE)) {
							return super.loadClass(name, resolve);
						}
						synchronized (getClassLoadingLock(name)) {
							Class<?> c = findLoadedClass(name);
							if (c == null) {
								try {
									c = findClass(name);
								} catch (ClassNotFoundException notHere) {
									return super.loadClass(name, resolve);
								}
							}
							return c;
						}
					}
				};
				loaders.put(plugin.getSymbolicName(), loader);
			}
			return (JET2TemplateLoader) loader.loadClass(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create the template loader " + className, e);
		}
	}
}
