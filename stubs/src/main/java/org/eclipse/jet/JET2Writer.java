/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project.
 */
package org.eclipse.jet;

/** Collects the text that a template writes. */
public class JET2Writer {

	private final StringBuilder text = new StringBuilder();

	public void write(String s) {
		text.append(s);
	}

	public void write(Object o) {
		text.append(o);
	}

	public String toString() {
		return text.toString();
	}
}
