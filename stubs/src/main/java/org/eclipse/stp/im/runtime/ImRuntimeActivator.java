/*
 * Stand-in for the STP runtime registry (org.eclipse.stp.im.runtime), written from its callers in
 * this project. Runtimes and runtime extensions are declared in a plug-in's plugin.xml:
 *
 *   <extension point="org.eclipse.stp.im.runtime">
 *     <runtime class="a.Runtime"/>
 *     <runtimeExtension class="a.RuntimeExtension"/>
 *   </extension>
 */
package org.eclipse.stp.im.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import stubs.plugins.Plugins;

public class ImRuntimeActivator {

	public static final String EXTENSION_POINT = "org.eclipse.stp.im.runtime";

	private static Map<String, AbstractRuntime> runtimes = null;

	/** The runtime with that id, with its extensions attached, or null when none declares it. */
	public static synchronized IRuntime getRuntime(String id) {
		if (runtimes == null) {
			Map<String, AbstractRuntime> found = new HashMap<String, AbstractRuntime>();
			List<AbstractRuntime> extensions = new ArrayList<AbstractRuntime>();
			for (Plugins.Plugin plugin : Plugins.all()) {
				for (Element element : plugin.getExtensionElements(EXTENSION_POINT)) {
					AbstractRuntime runtime = create(element.getAttribute("class"));
					if ("runtimeExtension".equals(element.getTagName())) {
						extensions.add(runtime);
					} else {
						found.put(runtime.getId(), runtime);
					}
				}
			}
			for (AbstractRuntime extension : extensions) {
				AbstractRuntime extended = found.get(extension.getExtendedRuntimeId());
				if (extended != null) {
					extended.addExtension(extension);
				}
			}
			runtimes = found;
		}
		return runtimes.get(id);
	}

	private static AbstractRuntime create(String className) {
		try {
			return (AbstractRuntime) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the runtime " + className, e);
		}
	}
}
