/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project.
 */
package org.eclipse.jet.taglib;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Writer;

public interface RuntimeTagElement {
	void setRuntimeParent(RuntimeTagElement parent);

	void setTagInfo(TagInfo tagInfo);

	void doStart(JET2Context context, JET2Writer out);

	/** Whether the body runs (again). */
	boolean okToProcessBody();

	/** Passes on what the body wrote. */
	void handleBodyContent(JET2Writer out);

	void doEnd();
}
