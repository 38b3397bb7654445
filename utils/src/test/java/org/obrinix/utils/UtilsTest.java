/*
 * Exercises the utilities against fixture files under src/test/resources: an intermediate model
 * loaded fresh before each test, a WSDL with imports, and a metadata store file. The preprocessor
 * test runs ObrinixJBIImPreprocessor on the model and checks which steps of the first process get
 * the IsTransformerPipeline property. The WSDL test follows the full path from read through
 * flatten and reshape to write, in both styles. The metadata test points MetaDBHelper at its file
 * through a system property and reads namespaces and observable attributes for the first two
 * processes.
 */
package org.obrinix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.stp.im.ImPackage;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obrinix.ui.helpers.MetaDBHelper;
import org.obrinix.utils.wsdl.WSDLUtils;

class UtilsTest {

	private StpIntermediateModel model;

	@BeforeEach
	void loadModel() {
		// Touching ImPackage.eINSTANCE initializes the package and registers it with EMF's global
		// package registry before the resource is loaded.
		ImPackage.eINSTANCE.getName();
		// Reloaded for every test, so properties the preprocessor adds to the model in memory
		// never reach another test.
		model = (StpIntermediateModel) new ResourceSetImpl()
				.getResource(URI.createFileURI(new File("src/test/resources/pre.im").getAbsolutePath()), true).getContents().get(0);
	}

	/**
	 * Index into the model's process list; an index out of range throws IndexOutOfBoundsException.
	 */
	private org.eclipse.stp.im.Process process(int i) {
		return model.getProcessCollection().getProcesses().get(i);
	}

	@Test
	void preprocessorMarksTheTransformerOfAPipelineOfTheRuntime() {
		new ObrinixJBIImPreprocessor("runtime.jbi.smx").process(model);
		List<Step> steps = process(0).getSteps();
		// Only step 1 gets the property, stored as the string "true"; steps 0 and 3 stay without
		// it.
		assertEquals("true", steps.get(1).getProperties().get("IsTransformerPipeline").getValue());
		assertNull(steps.get(3).getProperties().get("IsTransformerPipeline"));
		assertNull(steps.get(0).getProperties().get("IsTransformerPipeline"));
	}

	@Test
	void wsdlFlattenedAndReshapedInBothStyles() throws Exception {
		Definition flat = WSDLUtils.flatDefinition(
				WSDLUtils.readWSDLDefinition(new File("src/test/resources/wsdl/order.wsdl").toURI()));
		assertTrue(flat.getImports().isEmpty());
		// After flattening, the imported messages and schema sit in the top definition itself.
		assertEquals(2, flat.getMessages().size());
		assertEquals(1, flat.getTypes().getExtensibilityElements().size());

		// The same flat definition feeds both reshapes, since getJBICompliantDefinition builds a
		// new definition and leaves flat's maps unchanged.
		String ns = "urn:jbi";
		Definition inOut = WSDLUtils.getJBICompliantDefinition(flat, "jbi", ns, "Order", "OrderService",
				"http://localhost/order", WSDLUtils.IN_OUT_STYLE);
		assertEquals(ns, inOut.getNamespace("jbi"));
		PortType portType = inOut.getPortType(new QName(ns, "Order"));
		Operation submit = (Operation) portType.getOperations().get(0);
		// Message names keep their local part but now live in urn:jbi.
		assertEquals(new QName(ns, "OrderRequest"), submit.getInput().getMessage().getQName());
		assertEquals(new QName(ns, "OrderResponse"), submit.getOutput().getMessage().getQName());
		assertTrue(inOut.getBinding(new QName(ns, "OrderBinding")).getBindingOperation("submit", null, null).getBindingOutput() != null);
		Service service = inOut.getService(new QName(ns, "OrderService"));
		assertEquals(1, service.getPorts().size());
		assertTrue(service.getPort("Order") != null);
		StringWriter text = new StringWriter();
		WSDLUtils.writeWSDL(inOut, text);
		// The serialized address uses the wsdlsoap prefix that getJBICompliantDefinition binds.
		assertTrue(text.toString().contains("<wsdlsoap:address location=\"http://localhost/order\"/>"));

		Definition inOnly = WSDLUtils.getJBICompliantDefinition(flat, "jbi", ns, "Order", "OrderService",
				"http://localhost/order", WSDLUtils.IN_ONLY_STYLE);
		Operation oneWay = (Operation) inOnly.getPortType(new QName(ns, "Order")).getOperations().get(0);
		// In-only style removes the output from the operation and from its binding operation
		// alike.
		assertNull(oneWay.getOutput());
		assertNull(inOnly.getBinding(new QName(ns, "OrderBinding")).getBindingOperation("submit", null, null).getBindingOutput());
	}

	@Test
	void metadataStore() {
		// Set before the first MetaDBHelper call and cleared in finally, so the path never leaks
		// into other tests.
		System.setProperty(MetaDBHelper.METADB_PROPERTY, "src/test/resources/metadb.xml");
		try {
			Map<String, String> namespaces = MetaDBHelper.getNameSpaceMap();
			// The assertion fixes the key order as ord then inv, so the iteration order of the
			// returned map matters.
			assertEquals("[ord, inv]", namespaces.keySet().toString());
			assertEquals("http://example.org/invoice", namespaces.get("inv"));
			String xml = MetaDBHelper.getObservableAttributeXML(List.of(process(0), process(1)));
			assertTrue(xml.startsWith("<?xml"));
			// Each process yields a process element holding its attributes in order; Other, at
			// version "0" with no attributes, is an empty element.
			assertTrue(xml.contains("<process name=\"Order\" version=\"1.0\"><attribute name=\"orderId\" xpath=\"/ord:order/@id\"/>"
					+ "<attribute name=\"total\" xpath=\"/ord:order/ord:total\"/></process><process name=\"Other\" version=\"0\"/>"));
			// The output must not mention "customer".
			assertFalse(xml.contains("customer"));
		} finally {
			System.clearProperty(MetaDBHelper.METADB_PROPERTY);
		}
	}
}
