/*
 * Property descriptor whose combo lets the user type a value as well as pick one of the labels.
 */
package com.norrinor.cimero.pluginEditor.utils.propertyCombo;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * Combo box descriptor whose text can also be typed.
 */
public class ComboBoxPropertyEditable extends ComboBoxPropertyDescriptor {

	private final String[] labels;

	public ComboBoxPropertyEditable(final Object id, final String displayName, final String[] labelsArray) {
		super(id, displayName, labelsArray);
		this.labels = labelsArray;
	}

	@Override
	public CellEditor createPropertyEditor(final Composite parent) {
		// The SWT.NONE style, rather than a read-only style, is what allows typing.
		CellEditor editor = new ComboBoxCellEditor(parent, labels, SWT.NONE);
		// Copy the descriptor's validator, because this editor is built here rather than by the
		// parent class.
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}
}
