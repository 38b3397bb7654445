/*
 * Keeps the diagram's elements in insertion order and finds one by name.
 */
package com.norrinor.cimero.pluginEditor.editors.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The diagram: the elements drawn in the editor.
 */
public class Diagram extends Element {

	private static final long serialVersionUID = 1L;

	private final List<GeneriqueCimeroModel> children = new ArrayList<GeneriqueCimeroModel>();

	/**
	 * Add an element to the diagram
	 * @param child the new element
	 */
	public final void addChild(final GeneriqueCimeroModel child) {
		children.add(child);
		// Set the back reference so the element can list the diagram's other elements as
		// destinations.
		child.setDiagram(this);
	}

	public final List<GeneriqueCimeroModel> getChildren() {
		return children;
	}

	/**
	 * Return the element of that name
	 * @param name name of the element
	 * @return the element, or null if there is none of that name
	 */
	public final GeneriqueCimeroModel getGeneriqueModel(final String name) {
		// Names are compared exactly and the first match wins, so with duplicate names the earlier
		// element is returned; a child with a null name throws NullPointerException.
		for (GeneriqueCimeroModel child : children) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}
}
