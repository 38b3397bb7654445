/*
 * Holds the two ends of a diagram link, fixed when the link is made; ConnectionCreateCommand
 * registers it on those ends.
 */
package com.norrinor.cimero.pluginEditor.editors.model;

/**
 * A link of the diagram from the output of one element to the input of another.
 */
public class Connection extends Element {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ends are final, so retargeting a link means making a new one.
	 */
	private final GeneriqueCimeroModel source;

	private final GeneriqueCimeroModel target;

	public Connection(final GeneriqueCimeroModel sourceParam, final GeneriqueCimeroModel targetParam) {
		this.source = sourceParam;
		this.target = targetParam;
	}

	public final GeneriqueCimeroModel getSource() {
		return source;
	}

	public final GeneriqueCimeroModel getTarget() {
		return target;
	}
}
