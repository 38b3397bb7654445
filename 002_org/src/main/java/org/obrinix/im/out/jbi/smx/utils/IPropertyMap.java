package org.obrinix.im.out.jbi.smx.utils;

import org.eclipse.stp.im.Step;

/**
 * One mapping of the runtime configuration from step properties to the Spring XML of a bean.
 */
public interface IPropertyMap {

	// The Spring XML of the mapping for this step, "" when there is nothing to write
	String eval(Step step);
}
