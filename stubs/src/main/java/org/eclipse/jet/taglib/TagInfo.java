/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project.
 */
package org.eclipse.jet.taglib;

/** A tag as written in its template: name, position and attributes. */
public class TagInfo {

	private final String tagName;

	private final int line;

	private final int column;

	private final String[] attrNames;

	private final String[] attrValues;

	public TagInfo(String tagName, int line, int column, String[] attrNames, String[] attrValues) {
		this.tagName = tagName;
		this.line = line;
		this.column = column;
		this.attrNames = attrNames;
		this.attrValues = attrValues;
	}

	public String getTagName() {
		return tagName;
	}

	/** The attribute's value as written, or null when the tag has none of that name. */
	public String getAttribute(String name) {
		for (int i = 0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return attrValues[i];
			}
		}
		return null;
	}

	public String toString() {
		return tagName + " (" + line + ":" + column + ")";
	}
}
