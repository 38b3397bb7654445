package org.obrinix.im.out.jbi.smx.utils;

/**
 * A file to copy into the service unit: the step property that holds its project relative path.
 */
public class CopyResource {

	private String imProperty;

	public CopyResource(String identifyingProperty) {
		this.imProperty = identifyingProperty;
	}

	public String getImProperty() {
		return imProperty;
	}
}
