/*
 * Maps template paths to template class names and creates a new template instance on each lookup.
 * Paths it does not know are passed to an optional delegate loader. The map is built on the first
 * getTemplate call and holds three paths. These must match the paths other templates refer to,
 * such as templates/wsdlgen.jet in the ws:file tag.
 */
package org.eclipse.jet.compiled;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2TemplateLoader;
import org.eclipse.jet.JET2TemplateLoaderExtension;

public class _jet_transformation implements JET2TemplateLoader,
		JET2TemplateLoaderExtension {

	private static final class TemplateFactoryMethod {

		private final String templatePath;

		private final String templateClass;

		public TemplateFactoryMethod(String templatePath, String templateClass) {
			this.templatePath = templatePath;
			this.templateClass = templateClass;
		}

		public String getTemplateClass() {
			return templateClass;
		}

		public String getTemplatePath() {
			return templatePath;
		}

		/**
		 * Loads the class by name and instantiates it reflectively; if one of the three caught
		 * exceptions is thrown, null is returned.
		 */
		public JET2Template newTemplate() {
			JET2Template template = null;
			try {
				template = (JET2Template) Class.forName(templateClass)
						.newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (ClassNotFoundException e) {
			}
			return template;
		}
	}

	/**
	 * Null until the first getTemplate call builds it.
	 */
	private Map pathToFactoryMap = null;

	private JET2TemplateLoader delegate = null;

	public JET2Template getTemplate(String templatePath) {
		if (pathToFactoryMap == null) {
			initPathToFactoryMap();
		}
		TemplateFactoryMethod factory = (TemplateFactoryMethod) pathToFactoryMap
				.get(templatePath);
		// A registered path always gets a fresh instance; an unknown path goes to the delegate, or
		// yields null when no delegate is set.
		return factory == null ? (delegate == null ? null : delegate
				.getTemplate(templatePath)) : factory.newTemplate();
	}

	private void addTemplate(String templatePath, String templateClass) {
		pathToFactoryMap.put(templatePath, new TemplateFactoryMethod(
				templatePath, templateClass));
	}

	private void initPathToFactoryMap() {
		pathToFactoryMap = new HashMap(3);
		addTemplate("templates/dump.jet", "org.eclipse.jet.compiled._jet_dump");
		addTemplate("templates/main.jet", "org.eclipse.jet.compiled._jet_main");
		addTemplate("templates/wsdlgen.jet",
				"org.eclipse.jet.compiled._jet_wsdlgen");
	}

	public void setDelegateLoader(JET2TemplateLoader loader) {
		this.delegate = loader;
	}

	public JET2TemplateLoader getDelegateLoader() {
		return this.delegate;
	}

}
