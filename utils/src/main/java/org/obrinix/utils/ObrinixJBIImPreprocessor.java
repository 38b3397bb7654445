/*
 * Walks every step of every process in the model. A step that has a transformerStepName property
 * and that ObrinixUtils.isStepBoundToRuntime reports as bound to this runtime causes the marker
 * property to be put on each step of the same process whose name equals that property's value. The
 * marker objects are made through ImPackage's EMF factory, so they have the same model class as
 * properties read from a file. The model is changed in place, and running process twice only
 * replaces each marker with an equal one.
 */
package org.obrinix.utils;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.stp.im.ImPackage;
import org.eclipse.stp.im.Property;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;

/**
 * Marks the transformer of each EIP pipeline bound to the runtime: the step that the pipeline
 * names in its transformerStepName gets IsTransformerPipeline = "true".
 */
public class ObrinixJBIImPreprocessor implements ImPreprocessor {

	public static final String TRANSFORMER_STEP_NAME = "transformerStepName";

	public static final String IS_TRANSFORMER_PIPELINE = "IsTransformerPipeline";

	private String runtimeId;

	public ObrinixJBIImPreprocessor(String runtimeId) {
		this.runtimeId = runtimeId;
	}

	public void process(StpIntermediateModel aStpIntermediateModel) {
		for (org.eclipse.stp.im.Process aProcess : aStpIntermediateModel.getProcessCollection().getProcesses()) {
			for (Step pipeline : aProcess.getSteps()) {
				Property transformerName = pipeline.getProperties().get(TRANSFORMER_STEP_NAME);
				// The null check must come first, because getValue is read from this property
				// later.
				if (transformerName == null || !ObrinixUtils.isStepBoundToRuntime(pipeline, runtimeId))
					continue;
				// Only the pipeline's own process is searched, including the pipeline itself;
				// every step with a matching name is marked, and when none matches nothing
				// changes.
				for (Step transformer : aProcess.getSteps()) {
					// getValue returns an Object, so String.equals is false for any value that is
					// not a string, and such a value never marks a step.
					if (transformer.getName().equals(transformerName.getValue()))
						transformer.getProperties().put(IS_TRANSFORMER_PIPELINE, createProperty("true"));
				}
			}
		}
	}

	// A new Property of the model, made through its EMF factory
	private static Property createProperty(String value) {
		EClass propertyClass = (EClass) ImPackage.eINSTANCE.getEClassifier("Property");
		// Creating the object through the package's factory gives it the model's Property class,
		// which is what lets the final cast succeed.
		EObject property = ImPackage.eINSTANCE.getEFactoryInstance().create(propertyClass);
		property.eSet(propertyClass.getEStructuralFeature("value"), value);
		return (Property) property;
	}
}
