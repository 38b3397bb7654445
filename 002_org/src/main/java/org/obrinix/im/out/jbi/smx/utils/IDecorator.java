package org.obrinix.im.out.jbi.smx.utils;

/**
 * Turns a property value before it is written; implementations are named in the configuration.
 */
public interface IDecorator {

	String decorate(String value);
}
