/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project.
 */
package org.eclipse.jet;

public interface JET2Template {
	void generate(JET2Context context, JET2Writer out);
}
