/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project.
 */
package org.eclipse.jet;

public interface JET2TemplateLoader {
	/** The template of that path, or null when the loader has none. */
	JET2Template getTemplate(String templatePath);
}
