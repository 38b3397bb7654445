/*
 * Declares one step that changes the given model in place and returns nothing.
 */
package org.obrinix.utils;

import org.eclipse.stp.im.StpIntermediateModel;

/**
 * Prepares an intermediate model for a runtime before any template reads it.
 */
public interface ImPreprocessor {

	void process(StpIntermediateModel aStpIntermediateModel);
}
