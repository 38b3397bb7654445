/*
 * Base of the service engine elements. The constructor stores the name as a property, text and
 * combo helpers serve createDescriptor, and the element's destination links are managed here. A
 * destination combo lists the diagram's other elements that accept input.
 * refreshDestinationConnection turns the chosen name into a link through ConnectionCreateCommand,
 * and getNameFirstDestination reads it back. Subclasses supply isValide.
 */
package com.norrinor.cimero.pluginEditor.editors.model.SEModel;

import com.norrinor.cimero.pluginEditor.editors.commands.ConnectionCreateCommand;
import com.norrinor.cimero.pluginEditor.editors.model.Connection;
import com.norrinor.cimero.pluginEditor.editors.model.GeneriqueCimeroModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Base of the service engine models: an element with a name, validated before deployment, whose
 * destinations are chosen among the other elements of the diagram.
 */
public abstract class ServiceEngineModel extends GeneriqueCimeroModel {

	private static final long serialVersionUID = 1L;

	/**
	 * True for the standard (JBI) service engines
	 */
	private boolean standard = false;

	public ServiceEngineModel(final String name, final int nbInputs, final int nbOutputs) {
		super(nbInputs, nbOutputs);
		setProperty("name", name);
	}

	public final void setStandard(final boolean standardParam) {
		this.standard = standardParam;
	}

	/**
	 * valid the model
	 * @param showLog true to log the messages
	 * @return true if the model is valid else false
	 */
	public abstract boolean isValide(final boolean showLog);

	protected final void addTextDescriptor(final String id, final String label) {
		addDescriptor(new TextPropertyDescriptor(id, label));
	}

	protected final void addComboBoxDescriptor(final String id, final String label, final String[] labels) {
		addDescriptor(new ComboBoxPropertyDescriptor(id, label, labels));
	}

	/**
	 * Return the labels of the destination combo: "" first, then the names of the other elements of
	 * the diagram that take an input
	 * @return the labels
	 */
	public final String[] getLstObjectDrawWithInputConnection() {
		List<String> names = new ArrayList<String>();
		// Index 0 is the empty choice, so combo index i picks label i and 0 means no destination.
		names.add("");
		// Without a diagram, only the empty choice is offered.
		if (getDiagram() != null) {
			for (GeneriqueCimeroModel elt : getDiagram().getChildren()) {
				// The element never lists itself, and elements that take no input are skipped; for
				// example, with children A, B and C that all take input, A's labels are the empty
				// choice, B and C.
				if (elt != this && elt.getNbInputs() > 0) {
					names.add(elt.getName());
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Return the name of the target of the first output
	 * @return the name, or "" without output
	 */
	public final String getNameFirstDestination() {
		if (getOutputs().isEmpty()) {
			return "";
		}
		// Only the first output is read; any further outputs are ignored here.
		return getOutputs().get(0).getTarget().getName();
	}

	/**
	 * Replace the outputs by one connection to the element of that name; an unknown name leaves none
	 * @param nameDestination name of the destination
	 * @return true if the connection is valide else false
	 */
	protected final boolean refreshDestinationConnection(final String nameDestination) {
		// Iterate over a copy because removeOutput changes the list; each link is also taken off
		// its target's inputs, so neither end keeps it.
		for (Connection conn : new ArrayList<Connection>(getOutputs())) {
			conn.getTarget().removeInput(conn);
			removeOutput(conn);
		}
		// Unlike the combo labels, this step needs the diagram to be set. A name that matches no
		// element leaves the element with no output.
		GeneriqueCimeroModel target = getDiagram().getGeneriqueModel(nameDestination);
		if (target == null) {
			return true;
		}
		try {
			ConnectionCreateCommand command = new ConnectionCreateCommand();
			command.setSource(this);
			command.setTarget(target);
			command.execute();
			return true;
		} catch (Exception e) {
			// The command throws IllegalStateException when the target has no free input, or when
			// this element's output cap is 0; the old links are already gone, so the element ends
			// with none.
			return false;
		}
	}

	/**
	 * Return the elements connected into the model
	 * @param model the element
	 * @return the sources of its inputs
	 */
	public final List<GeneriqueCimeroModel> researchInput(final GeneriqueCimeroModel model) {
		List<GeneriqueCimeroModel> result = new ArrayList<GeneriqueCimeroModel>();
		// Only the given model's inputs are read; this element's own state plays no part.
		for (Connection conn : model.getInputs()) {
			result.add(conn.getSource());
		}
		return result;
	}

	/**
	 * Return true if the connection is still an output of the element
	 * @param connection the connection
	 */
	public final boolean isConnectionExistInOut(final Connection connection) {
		return getOutputs().contains(connection);
	}
}
