/*
 * Adds TCP host, port and Base64 settings to a service engine model. setDefaultProperties seeds
 * the values, setDescriptors adds their Properties view rows, and isValide checks host and port.
 * The input, output and bindingComponent flags, set beforehand, choose the wording of the labels
 * and the category. Labels carry the numbers 2, 3, 5 and 6, so that, read by number, they fall
 * around the model's own rows, whose numbers getString returns.
 */
package com.norrinor.cimero.pluginEditor.editors.model.BCModel;

import java.io.Serializable;

import com.norrinor.cimero.pluginEditor.editors.model.SEModel.ServiceEngineModel;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.obrinix.utils.ObrinixLogger;

/**
 * The TCP settings of a model: the peer's host and port, and whether the message is Base64
 * encoded or decoded on the way. The model's own properties take the places 1 and 4 of the
 * Properties view, the helper's the others.
 */
public class TCPModelHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String HOST = "TCP host";

	public static final String PORT = "TCP port";

	public static final String BASE64_ENCODE = "Base64 encode";

	public static final String BASE64_DECODE = "Base64 decode";

	/**
	 * Labels of the Base64 combos, index 0 by default
	 */
	public static final String[] BASE64_LABELS = { "no", "yes" };

	public static final String DEFAULT_HOST = "localhost";

	public static final int MAX_PORT = 65535;

	/**
	 * Places of the model's own properties in the Properties view
	 */
	private static final int[] MODEL_PLACES = { 1, 4 };

	private boolean input;

	private boolean output;

	private boolean bindingComponent;

	public final void setInput(final boolean inputParam) {
		this.input = inputParam;
	}

	public final void setOutput(final boolean outputParam) {
		this.output = outputParam;
	}

	public final void setBindingComponent(final boolean bindingComponentParam) {
		this.bindingComponent = bindingComponentParam;
	}

	/**
	 * Set the default TCP settings on the model
	 * @param model the model
	 */
	public final void setDefaultProperties(final ServiceEngineModel model) {
		model.setProperty(HOST, DEFAULT_HOST);
		// The port starts empty, so a new model fails isValide until a port is entered.
		model.setProperty(PORT, "");
		// Combos hold an index into BASE64_LABELS, where 0 is no.
		model.setProperty(BASE64_ENCODE, 0);
		model.setProperty(BASE64_DECODE, 0);
	}

	/**
	 * Add the descriptors of the TCP settings to the model
	 * @param model the model
	 */
	public final void setDescriptors(final ServiceEngineModel model) {
		String category = getCategory();
		// Input models describe the peer they connect to; the others describe the host and port
		// they listen on.
		PropertyDescriptor[] descr = {
				new TextPropertyDescriptor(HOST, "2 - " + (input ? "host of the TCP peer" : "listening host")),
				new TextPropertyDescriptor(PORT, "3 - " + (input ? "port of the TCP peer" : "listening port")),
				new ComboBoxPropertyDescriptor(BASE64_ENCODE, "5 - Base64 encode the message", BASE64_LABELS),
				new ComboBoxPropertyDescriptor(BASE64_DECODE, "6 - Base64 decode the answer", BASE64_LABELS) };
		for (PropertyDescriptor d : descr) {
			d.setCategory(category);
			model.addDescriptor(d);
		}
	}

	private String getCategory() {
		// bindingComponent takes precedence over output, so a model with both flags goes under TCP
		// binding component.
		return bindingComponent ? "TCP binding component" : (output ? "TCP output" : "TCP");
	}

	/**
	 * Return the label prefix of the model's i-th own property, so that the Properties view keeps
	 * the helper's settings in between
	 * @param i the number of the property, from 1
	 */
	public final String getString(final int i) {
		// i must be 1 or 2: getString(1) gives 1 and getString(2) gives 4, and any other i throws
		// ArrayIndexOutOfBoundsException.
		return String.valueOf(MODEL_PLACES[i - 1]);
	}

	/**
	 * valid the TCP settings of the model
	 * @param model the model
	 * @param showLog true to log the messages
	 * @return true if the settings are valid else false
	 */
	public final boolean isValide(final ServiceEngineModel model, final boolean showLog) {
		String msg = "";
		Object host = model.getProperty(HOST);
		// A missing host and a host of only spaces both fail.
		if (host == null || host.toString().trim().length() == 0) {
			msg += "\n2 - Host => the host of the TCP peer cannot be null";
		}
		// String.valueOf turns a missing port into the text null, which then fails the pattern
		// like any other non-number.
		String port = String.valueOf(model.getProperty(PORT));
		// The pattern is checked first, so parseInt only ever sees one to five digits and cannot
		// overflow; 0 and 65536 to 99999, such as 70000, then fail the range.
		if (!port.matches("[0-9]{1,5}") || Integer.parseInt(port) == 0 || Integer.parseInt(port) > MAX_PORT) {
			msg += "\n3 - Port => the port must be a number between 1 and " + MAX_PORT;
		}
		if (msg.length() == 0) {
			return true;
		}
		if (showLog) {
			// Each message starts with a line break; substring(1) drops the first one so the list
			// starts on the line after the element name.
			ObrinixLogger.warning("ELEMENT NAME : " + model.getName() + "\n" + msg.substring(1));
		}
		return false;
	}
}
