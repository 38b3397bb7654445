package org.obrinix.im.out.jbi.smx.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.stp.im.Step;

/**
 * A property whose value is an inner bean of beanClassName, filled by its children mappings.
 */
public class BeanPropertyMap implements IPropertyMap {

	private String runtimeName;

	private String beanClassName;

	private List<IPropertyMap> childrenProperties = new ArrayList<IPropertyMap>();

	public BeanPropertyMap(String imModelName, String runtimeName, boolean required) {
		this.runtimeName = runtimeName;
	}

	public String eval(Step step) {
		StringBuilder xml = new StringBuilder("<property name=\"").append(runtimeName).append("\"><bean class=\"")
				.append(beanClassName).append("\">");
		for (IPropertyMap child : childrenProperties)
			xml.append(child.eval(step));
		return xml.append("</bean></property>").toString();
	}

	public void setBeanClassName(String beanClassName) {
		this.beanClassName = beanClassName;
	}

	public void setChildrenProperties(List<IPropertyMap> childrenProperties) {
		this.childrenProperties = childrenProperties;
	}
}
