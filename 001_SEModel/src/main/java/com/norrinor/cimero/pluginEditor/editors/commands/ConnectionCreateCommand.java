/*
 * Links a source element's output to a target element's input in one step, and refuses when either
 * end is full. Both ends must be set before execute runs; getConnection then returns the new link,
 * or null if execute has not run or threw.
 */
package com.norrinor.cimero.pluginEditor.editors.commands;

import com.norrinor.cimero.pluginEditor.editors.model.Connection;
import com.norrinor.cimero.pluginEditor.editors.model.GeneriqueCimeroModel;

/**
 * Command that joins two elements of the diagram by a new connection.
 */
public class ConnectionCreateCommand {

	private GeneriqueCimeroModel source;

	private GeneriqueCimeroModel target;

	private Connection connection;

	public final void setSource(final GeneriqueCimeroModel sourceParam) {
		this.source = sourceParam;
	}

	public final void setTarget(final GeneriqueCimeroModel targetParam) {
		this.target = targetParam;
	}

	/**
	 * Create the connection as an output of the source and an input of the target
	 * @throws IllegalStateException if either end has no room for it
	 */
	public final void execute() {
		// A null end makes this step fail with a NullPointerException, so both setters must run
		// first.
		Connection conn = new Connection(source, target);
		if (!source.addOutput(conn)) {
			throw new IllegalStateException("No free output on " + source.getName());
		}
		if (!target.addInput(conn)) {
			// Undo the source side, so a refused target leaves no half-made link on the source.
			source.removeOutput(conn);
			throw new IllegalStateException("No free input on " + target.getName());
		}
		this.connection = conn;
	}

	public final Connection getConnection() {
		return connection;
	}
}
