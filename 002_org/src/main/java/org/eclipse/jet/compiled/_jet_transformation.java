package org.eclipse.jet.compiled;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2TemplateLoader;
import org.eclipse.jet.JET2TemplateLoaderExtension;

/**
 * Maps template paths to compiled template classes. Paths not listed here go to the delegate
 * loader, if one is set.
 */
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
		 * Builds a new instance on every call by reflection. Returns null when the class cannot be
		 * loaded, accessed or instantiated.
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

	private Map pathToFactoryMap = null;

	private JET2TemplateLoader delegate = null;

	public JET2Template getTemplate(String templatePath) {
		// The map is built on the first lookup rather than in a constructor.
		if (pathToFactoryMap == null) {
			initPathToFactoryMap();
		}
		TemplateFactoryMethod factory = (TemplateFactoryMethod) pathToFactoryMap
				.get(templatePath);
		// A known path gives a new template, an unknown path gives the delegate's answer, and with
		// no delegate it gives null.
		return factory == null ? (delegate == null ? null : delegate
				.getTemplate(templatePath)) : factory.newTemplate();
	}

	private void addTemplate(String templatePath, String templateClass) {
		pathToFactoryMap.put(templatePath, new TemplateFactoryMethod(
				templatePath, templateClass));
	}

	private void initPathToFactoryMap() {
		pathToFactoryMap = new HashMap(26);
		addTemplate("templates/main.jet", "org.eclipse.jet.compiled._jet_main");
		addTemplate("templates/deploy.jet", "org.eclipse.jet.compiled._jet_deploy");
		addTemplate("templates/properties.jet", "org.eclipse.jet.compiled._jet_properties");
		addTemplate("templates/jbixml.jet", "org.eclipse.jet.compiled._jet_jbixml");
		addTemplate("templates/stdsu.jet", "org.eclipse.jet.compiled._jet_stdsu");
		addTemplate("templates/lwsu.jet", "org.eclipse.jet.compiled._jet_lwsu");
		addTemplate("templates/servicebindings/JBIJDBCPollerBindingComponent.jet",
				"org.eclipse.jet.compiled._jet_JBIJDBCPollerBindingComponent");
		addTemplate("templates/servicebindings/JBILightweight.jet",
				"org.eclipse.jet.compiled._jet_JBILightweight");
		addTemplate("templates/servicebindings/JBIObrinixDeployerComponent.jet",
				"org.eclipse.jet.compiled._jet_JBIObrinixDeployerComponent");
		addTemplate("templates/servicebindings/JBIPorteDiDominio.jet",
				"org.eclipse.jet.compiled._jet_JBIPorteDiDominio");
		addTemplate("templates/servicebindings/JBIQuartzTimer.jet",
				"org.eclipse.jet.compiled._jet_JBIQuartzTimer");
		addTemplate("templates/servicebindings/JBISMBean.jet",
				"org.eclipse.jet.compiled._jet_JBISMBean");
		addTemplate("templates/servicebindings/JBIStandardDroolsValidator.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardDroolsValidator");
		addTemplate("templates/servicebindings/JBIStandardEIPMessageFilter.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardEIPMessageFilter");
		addTemplate("templates/servicebindings/JBIStandardEIPPipeline.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardEIPPipeline");
		addTemplate("templates/servicebindings/JBIStandardEIPRecipientList.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardEIPRecipientList");
		addTemplate("templates/servicebindings/JBIStandardEIPRecipientListAggregator.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardEIPRecipientListAggregator");
		addTemplate("templates/servicebindings/JBIStandardEIPSplitterAggregator.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardEIPSplitterAggregator");
		addTemplate("templates/servicebindings/JBIStandardEIPXPathSplitter.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardEIPXPathSplitter");
		addTemplate("templates/servicebindings/JBIStandardFTP.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardFTP");
		addTemplate("templates/servicebindings/JBIStandardFile.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardFile");
		addTemplate("templates/servicebindings/JBIStandardMail.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardMail");
		addTemplate("templates/servicebindings/JBIStandardRouter.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardRouter");
		addTemplate("templates/servicebindings/JBIStandardRulesValidator.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardRulesValidator");
		addTemplate("templates/servicebindings/JBIStandardSAP.jet",
				"org.eclipse.jet.compiled._jet_JBIStandardSAP");
		addTemplate("templates/servicebindings/RoutingRules.jet",
				"org.eclipse.jet.compiled._jet_RoutingRules");
	}

	public void setDelegateLoader(JET2TemplateLoader loader) {
		this.delegate = loader;
	}

	public JET2TemplateLoader getDelegateLoader() {
		return this.delegate;
	}

}
