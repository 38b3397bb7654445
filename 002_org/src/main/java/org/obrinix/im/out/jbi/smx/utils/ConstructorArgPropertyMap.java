package org.obrinix.im.out.jbi.smx.utils;

/**
 * A step property written as <constructor-arg name="runtimeName" value="..."/>.
 */
public class ConstructorArgPropertyMap extends SimplePropertyMap {

	public ConstructorArgPropertyMap(String imModelName, String runtimeName, boolean required) {
		super(imModelName, runtimeName, required);
	}

	protected String getElementName() {
		return "constructor-arg";
	}
}
