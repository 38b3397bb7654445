package org.obrinix.im.out.jbi.smx.utils;

import org.eclipse.stp.im.Step;

/**
 * Indexed items as for ListPropertyMap, written as a Spring map: each entry's key is the item's
 * field named by mapEntryKey.
 */
public class MapPropertyMap extends ListPropertyMap {

	private String mapEntryKey;

	public MapPropertyMap(String imModelName, String runtimeName, boolean required) {
		super(imModelName, runtimeName, required);
	}

	protected String open() {
		return "<map>";
	}

	protected String close() {
		return "</map>";
	}

	protected String itemXML(Step step, int i) {
		String key = JBIJetUtils.getRequiredPropertyValue(step, item(i) + "." + mapEntryKey);
		return "<entry key=\"" + JBIJetUtils.escapeForXML(key) + "\">" + valueXML(step, i) + "</entry>";
	}

	public void setMapEntryKey(String mapEntryKey) {
		this.mapEntryKey = mapEntryKey;
	}
}
