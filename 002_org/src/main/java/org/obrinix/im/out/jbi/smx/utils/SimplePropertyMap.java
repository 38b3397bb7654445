package org.obrinix.im.out.jbi.smx.utils;

import org.eclipse.stp.im.Step;

/**
 * A step property written as <property name="runtimeName" value="..."/>, or ref="..." when it
 * refers to a bean.
 */
public class SimplePropertyMap implements IPropertyMap {

	protected String imModelName;

	protected String runtimeName;

	protected boolean required;

	private IDecorator decorator = null;

	// Step property that must be "true" for the mapping to be written, "!" negates it
	private String condition = null;

	private boolean flagRef = false;

	private boolean flagConst = false;

	private String constValue = null;

	public SimplePropertyMap(String imModelName, String runtimeName, boolean required) {
		this.imModelName = imModelName;
		this.runtimeName = runtimeName;
		this.required = required;
	}

	public String eval(Step step) {
		return eval(step, "");
	}

	// Reads the step property prefix + imModelName, such as Items[0].Name in a list item
	public String eval(Step step, String prefix) {
		if (!isConditionTrue(step))
			return "";
		String value;
		if (flagConst)
			value = constValue;
		else if (required)
			value = JBIJetUtils.getRequiredPropertyValue(step, prefix + imModelName);
		else
			value = JBIJetUtils.getOptionalPropertyValue(step, prefix + imModelName, null);
		if (value == null)
			return "";
		if (decorator != null)
			value = decorator.decorate(value);
		return toXML(value);
	}

	private String toXML(String value) {
		return new StringBuilder("<").append(getElementName()).append(" name=\"").append(runtimeName).append("\" ")
				.append(flagRef ? "ref" : "value").append("=\"").append(JBIJetUtils.escapeForXML(value)).append("\"/>").toString();
	}

	// The Spring element that the mapping writes
	protected String getElementName() {
		return "property";
	}

	private boolean isConditionTrue(Step step) {
		if (condition == null)
			return true;
		boolean negated = condition.startsWith("!");
		String name = negated ? condition.substring(1) : condition;
		boolean value = Boolean.valueOf(JBIJetUtils.getOptionalPropertyValue(step, name, "false"));
		return negated ? !value : value;
	}

	public void setDecorator(IDecorator decorator) {
		this.decorator = decorator;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setFlagRef(boolean flagRef) {
		this.flagRef = flagRef;
	}

	public void setFlagConst(boolean flagConst) {
		this.flagConst = flagConst;
	}

	public void setConstValue(String constValue) {
		this.constValue = constValue;
	}
}
