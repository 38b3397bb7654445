/*
 * Base of every diagram element: properties in a map keyed by id, with the name stored under name,
 * and input and output link lists capped by nbInputs and nbOutputs. The Properties view reads it
 * as an IPropertySource. getPropertyDescriptors rebuilds the descriptor list on each call by
 * running the subclass's createDescriptor, which fills it through addDescriptor. Values pass
 * straight between the view and the map, and Diagram sets the back reference when the element is
 * added.
 */
package com.norrinor.cimero.pluginEditor.editors.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * An element of the diagram: a name, its properties, and a bounded number of input and output
 * connections. The Properties view reads and edits it as an IPropertySource.
 */
public abstract class GeneriqueCimeroModel extends Element implements IPropertySource {

	private static final long serialVersionUID = 1L;

	/**
	 * Values are stored exactly as given; no conversion happens at this level.
	 */
	private final Map<String, Object> properties = new HashMap<String, Object>();

	private final List<Connection> inputs = new ArrayList<Connection>();

	private final List<Connection> outputs = new ArrayList<Connection>();

	/**
	 * These caps are checked only by addInput and addOutput, so lowering nbOutputs later does not
	 * drop links already held.
	 */
	private int nbInputs;

	private int nbOutputs;

	private Diagram diagram = null;

	// The descriptors that createDescriptor adds
	private transient List<IPropertyDescriptor> descriptors = null;

	public GeneriqueCimeroModel(final int nbInputsParam, final int nbOutputsParam) {
		this.nbInputs = nbInputsParam;
		this.nbOutputs = nbOutputsParam;
	}

	/**
	 * Return the id of the kind of component
	 * @return the component id
	 */
	public abstract String getComponentId();

	/**
	 * Build the descriptors of the element with addDescriptor
	 */
	protected abstract void createDescriptor();

	public final String getName() {
		// Returns null if no name was set; a non-String stored under name throws
		// ClassCastException.
		return (String) getProperty("name");
	}

	public final Object getProperty(final String id) {
		return properties.get(id);
	}

	public final void setProperty(final String id, final Object value) {
		properties.put(id, value);
	}

	public final Diagram getDiagram() {
		return diagram;
	}

	final void setDiagram(final Diagram diagramParam) {
		this.diagram = diagramParam;
	}

	public final List<Connection> getInputs() {
		return inputs;
	}

	public final List<Connection> getOutputs() {
		return outputs;
	}

	public final int getNbInputs() {
		return nbInputs;
	}

	public final int getNbOutputs() {
		return nbOutputs;
	}

	public void setNbOutputs(final int nbOutputsParam) {
		this.nbOutputs = nbOutputsParam;
	}

	/**
	 * Add an input connection
	 * @param connection the connection
	 * @return true if the element has room for it, else false
	 */
	public boolean addInput(final Connection connection) {
		// The list is full at nbInputs links; with a cap of 0 every input is refused.
		if (inputs.size() >= nbInputs) {
			return false;
		}
		inputs.add(connection);
		return true;
	}

	public void removeInput(final Connection connection) {
		inputs.remove(connection);
	}

	/**
	 * Add an output connection
	 * @param connection the connection
	 * @return true if the element has room for it, else false
	 */
	public boolean addOutput(final Connection connection) {
		if (outputs.size() >= nbOutputs) {
			return false;
		}
		outputs.add(connection);
		return true;
	}

	public void removeOutput(final Connection connection) {
		outputs.remove(connection);
	}

	/**
	 * Add a descriptor shown by the Properties view, while createDescriptor runs
	 * @param descriptor the descriptor
	 */
	public final void addDescriptor(final IPropertyDescriptor descriptor) {
		// The list exists only once getPropertyDescriptors has created it, so calls must come from
		// within createDescriptor.
		descriptors.add(descriptor);
	}

	/**
	 * Tell that the element changed. Its descriptors are built each time they are asked for, so
	 * they follow the diagram and nothing is kept to drop.
	 * @param id the property that changed
	 * @param newValue its new value
	 */
	public final void fireStructureChange(final String id, final Object newValue) {
	}

	public Object getEditableValue() {
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// A fresh list on each call means labels built from the diagram, such as destination
		// combos, follow any rename since the previous call.
		descriptors = new ArrayList<IPropertyDescriptor>();
		createDescriptor();
		return descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
	}

	public Object getPropertyValue(final Object id) {
		// The view passes back the descriptor id, which is also the property key.
		return getProperty((String) id);
	}

	/**
	 * Returning false means no property ever counts as changed from a default.
	 */
	public boolean isPropertySet(final Object id) {
		return false;
	}

	public void resetPropertyValue(final Object id) {
	}

	public void setPropertyValue(final Object id, final Object value) {
		setProperty((String) id, value);
	}
}
