/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project.
 */
package org.eclipse.jet;

public interface JET2TemplateLoaderExtension {
	void setDelegateLoader(JET2TemplateLoader loader);

	JET2TemplateLoader getDelegateLoader();
}
