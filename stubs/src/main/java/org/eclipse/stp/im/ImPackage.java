/*
 * Stand-in for the STP intermediate model (org.eclipse.stp.im), written from its callers in this
 * project. The metamodel is built here on real EMF; touching eINSTANCE registers it and an XMI
 * resource factory for the "im" extension, as the host does in Eclipse.
 *
 * The .im file format (XMI):
 *   <im:StpIntermediateModel xmlns:xmi="http://www.omg.org/XMI" xmi:version="2.0"
 *       xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:im="http://www.eclipse.org/stp/im">
 *     <properties key="im.iter.name"><value value="Iter"/></properties>
 *     <processCollection>
 *       <processes name="Order">
 *         <properties key="im.process.parameters">
 *           <value xsi:type="im:MapProperty"><entries key="a"><value value="1"/></entries></value>
 *         </properties>
 *         <steps name="In">
 *           <properties key="Uri"><value value="http://localhost/in"/></properties>
 *           <stepbindings name="JBI-HTTPInputBindingComponent">
 *             <properties key="im.stepbinding.runtimeID"><value value="runtime.jbi.smx"/></properties>
 *           </stepbindings>
 *           <sourceTransitions target="Out"/>
 *         </steps>
 *         <steps name="Out"/>
 *       </processes>
 *     </processCollection>
 *   </im:StpIntermediateModel>
 * A step's name is its id: a transition names its target step, so step names are unique in a file.
 */
package org.eclipse.stp.im;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Builds the metamodel of the intermediate model when eINSTANCE is first touched: the field
 * initializers create the EClasses, and the constructor then adds their string attributes and
 * their containment or cross references, with step names as IDs so that a transition's target
 * resolves to the step of that name. The factory makes PropertyEntry objects as plain dynamic
 * objects, typed as Map$Entry so that property lists act as EMaps keyed by "key". It makes every
 * other class by reflection from the nested class named after it, so a renamed EClass needs a
 * matching nested class. The constructor's last steps register the package under its namespace URI
 * and an XMI factory for the "im" extension. The Impl getters read each feature by the name given
 * in the constructor.
 */
@SuppressWarnings("unchecked")
public class ImPackage extends EPackageImpl {

	public static final String eNS_URI = "http://www.eclipse.org/stp/im";

	public static final ImPackage eINSTANCE = new ImPackage();

	private final EClass propertyEntry = eClass("PropertyEntry", null);

	private final EClass property = eClass("Property", Property.class);

	private final EClass mapProperty = eClass("MapProperty", MapProperty.class);

	private final EClass transition = eClass("Transition", Transition.class);

	private final EClass serviceBinding = eClass("ServiceBinding", ServiceBinding.class);

	private final EClass step = eClass("Step", Step.class);

	private final EClass process = eClass("Process", Process.class);

	private final EClass processCollection = eClass("ProcessCollection", ProcessCollection.class);

	private final EClass model = eClass("StpIntermediateModel", StpIntermediateModel.class);

	private ImPackage() {
		setName("im");
		setNsPrefix("im");
		setNsURI(eNS_URI);
		propertyEntry.setInstanceClassName("java.util.Map$Entry");
		attribute(propertyEntry, "key", false);
		reference(propertyEntry, "value", property, true, false);
		attribute(property, "value", false);
		mapProperty.getESuperTypes().add(property);
		reference(mapProperty, "entries", propertyEntry, true, true);
		reference(transition, "target", step, false, false);
		attribute(serviceBinding, "name", false);
		reference(serviceBinding, "properties", propertyEntry, true, true);
		attribute(step, "name", true);
		reference(step, "properties", propertyEntry, true, true);
		reference(step, "stepbindings", serviceBinding, true, true);
		reference(step, "sourceTransitions", transition, true, true);
		attribute(process, "name", false);
		reference(process, "properties", propertyEntry, true, true);
		reference(process, "steps", step, true, true);
		reference(processCollection, "processes", process, true, true);
		reference(model, "properties", propertyEntry, true, true);
		reference(model, "processCollection", processCollection, true, false);
		setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				if (eClass == propertyEntry) {
					return super.create(eClass);
				}
				try {
					// Each class is made by the nested class named after it, such as StepImpl.
					DynamicEObjectImpl object = (DynamicEObjectImpl) Class
							.forName(ImPackage.class.getName() + "$" + eClass.getName() + "Impl")
							.getDeclaredConstructor().newInstance();
					object.eSetClass(eClass);
					return object;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		EPackage.Registry.INSTANCE.put(eNS_URI, this);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("im", new XMIResourceFactoryImpl());
	}

	private EClass eClass(String name, Class<?> instanceClass) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		if (instanceClass != null) {
			eClass.setInstanceClass(instanceClass);
		}
		getEClassifiers().add(eClass);
		return eClass;
	}

	private static void attribute(EClass owner, String name, boolean id) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		attribute.setID(id);
		owner.getEStructuralFeatures().add(attribute);
	}

	private static void reference(EClass owner, String name, EClass type, boolean containment, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(containment);
		reference.setUpperBound(many ? -1 : 1);
		owner.getEStructuralFeatures().add(reference);
	}

	/** Base of the model's objects: their features are read reflectively. */
	abstract static class ImObject extends DynamicEObjectImpl {

		Object get(String feature) {
			return eGet(eClass().getEStructuralFeature(feature));
		}
	}

	public static class PropertyImpl extends ImObject implements Property {
		public Object getValue() {
			return get("value");
		}
	}

	public static class MapPropertyImpl extends ImObject implements MapProperty {
		public EMap<String, Property> getValue() {
			return (EMap<String, Property>) get("entries");
		}
	}

	public static class TransitionImpl extends ImObject implements Transition {
		public Step getTarget() {
			return (Step) get("target");
		}
	}

	public static class ServiceBindingImpl extends ImObject implements ServiceBinding {
		public String getName() {
			return (String) get("name");
		}

		public EMap<String, Property> getProperties() {
			return (EMap<String, Property>) get("properties");
		}

		// Printed as generated EMF classes print their attributes, e.g. "...StepImpl@1a2b (name: In)"
		public String toString() {
			return getClass().getName() + "@" + Integer.toHexString(hashCode()) + " (name: " + getName() + ")";
		}
	}

	public static class StepImpl extends ServiceBindingImpl implements Step {
		public EList<Transition> getSourceTransitions() {
			return (EList<Transition>) get("sourceTransitions");
		}

		public EList<ServiceBinding> getStepbindings() {
			return (EList<ServiceBinding>) get("stepbindings");
		}
	}

	public static class ProcessImpl extends ServiceBindingImpl implements Process {
		public EList<Step> getSteps() {
			return (EList<Step>) get("steps");
		}
	}

	public static class ProcessCollectionImpl extends ImObject implements ProcessCollection {
		public EList<Process> getProcesses() {
			return (EList<Process>) get("processes");
		}
	}

	public static class StpIntermediateModelImpl extends ImObject implements StpIntermediateModel {
		public ProcessCollection getProcessCollection() {
			return (ProcessCollection) get("processCollection");
		}

		public EMap<String, Property> getProperties() {
			return (EMap<String, Property>) get("properties");
		}
	}
}
