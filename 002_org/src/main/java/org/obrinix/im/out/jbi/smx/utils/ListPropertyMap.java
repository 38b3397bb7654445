package org.obrinix.im.out.jbi.smx.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.stp.im.Step;

/**
 * An indexed step property, items imModelName[0], [1], ... while present, written as a Spring
 * list: a bean of the value bean class per item, whose mappings read imModelName[i].name, or the
 * item's own value.
 */
public class ListPropertyMap implements IPropertyMap {

	protected String imModelName;

	protected String runtimeName;

	protected boolean required;

	protected String valueBeanClass = null;

	protected List<SimplePropertyMap> beanMappingProperty = new ArrayList<SimplePropertyMap>();

	public ListPropertyMap(String imModelName, String runtimeName, boolean required) {
		this.imModelName = imModelName;
		this.runtimeName = runtimeName;
		this.required = required;
	}

	public String eval(Step step) {
		int count = countItems(step);
		if (count == 0) {
			if (required)
				JBIJetUtils.getRequiredPropertyValue(step, item(0));
			return "";
		}
		StringBuilder xml = new StringBuilder("<property name=\"").append(runtimeName).append("\">")
				.append(open());
		for (int i = 0; i < count; i++)
			xml.append(itemXML(step, i));
		return xml.append(close()).append("</property>").toString();
	}

	protected String open() {
		return "<list>";
	}

	protected String close() {
		return "</list>";
	}

	protected String itemXML(Step step, int i) {
		return valueXML(step, i);
	}

	// The item as a bean of the value bean class, or its own value
	protected String valueXML(Step step, int i) {
		if (valueBeanClass == null)
			return "<value>" + JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(step, item(i))) + "</value>";
		StringBuilder xml = new StringBuilder("<bean class=\"").append(valueBeanClass).append("\">");
		for (SimplePropertyMap mapping : beanMappingProperty)
			xml.append(mapping.eval(step, item(i) + "."));
		return xml.append("</bean>").toString();
	}

	protected String item(int i) {
		return imModelName + "[" + i + "]";
	}

	// Items are present while the step has imModelName[i] or a field imModelName[i].name
	private int countItems(Step step) {
		int count = 0;
		while (hasItem(step, item(count)))
			count++;
		return count;
	}

	private static boolean hasItem(Step step, String item) {
		for (String key : step.getProperties().keySet()) {
			if (key.equals(item) || key.startsWith(item + "."))
				return true;
		}
		return false;
	}

	public void setValueBeanClass(String valueBeanClass) {
		this.valueBeanClass = valueBeanClass;
	}

	public void setBeanMappingProperty(List<SimplePropertyMap> beanMappingProperty) {
		this.beanMappingProperty = beanMappingProperty;
	}
}
