/*
 * Builds a throwaway workspace holding a shop project with the test models and source WSDLs, then
 * drives WSDL generation two ways: through GenerateWSDLAction as the workbench would, reading the
 * labels of its completion dialog, and through JBIJetUtils.fixWSDL called directly. Each check
 * parses the written file from WsdlFiles first and then looks for fixed text in it. All tests
 * share the one project folder set up before any of them, so files written by one test stay on
 * disk for the next.
 */
package org.obrinix.im.out.jbi.smx.wsdl.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;

/**
 * The popup action on an .im file, and JBIJetUtils.fixWSDL.
 */
class GenerateWSDLActionTest {

	private static Path project;

	@BeforeAll
	static void workspace() throws Exception {
		Path workspace = Files.createTempDirectory("workspace");
		project = workspace.resolve("shop");
		Files.createDirectories(project.resolve("models"));
		Files.createDirectories(project.resolve("wsdl"));
		// Paths are relative to the working folder, so the tests expect to run from this module's
		// folder; the second source lies in the sibling utils module.
		for (Path source : new Path[] { Paths.get("src/test/resources/workspace/shop/models"), Paths.get("../utils/src/test/resources/wsdl") }) {
			try (Stream<Path> files = Files.list(source)) {
				for (Path file : (Iterable<Path>) files::iterator)
					Files.copy(file, project.resolve(source.getFileName().toString().equals("models") ? "models" : "wsdl").resolve(file.getFileName()));
			}
		}
		// Set last, once the project files are in place; the project and model lookups below
		// resolve against this folder.
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, workspace.toString());
	}

	private static IFile imFile(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject("shop").getFile("models/" + name);
	}

	/** Runs the action as the workbench does; the dialog's labels are returned once it is closed. */
	private static List<String> clickGenerateWSDL(String model) {
		GenerateWSDLAction action = new GenerateWSDLAction();
		action.selectionChanged(null, new StructuredSelection(imFile(model)));
		Display display = Display.getDefault();
		List<String> labels = new ArrayList<String>();
		// Queued before run so that it runs on the event loop while the action's dialog is up: it
		// finds the shell titled Obrinix, records every label in it and closes it, and until that
		// shell appears it schedules itself again every 10 ms.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if ("Obrinix".equals(shell.getText())) {
						collectLabels(shell, labels);
						shell.close();
						return;
					}
				}
				display.timerExec(10, this);
			}
		});
		action.run(null);
		return labels;
	}

	private static void collectLabels(Composite parent, List<String> labels) {
		// Depth first: a Label's text is trimmed before it is kept, and any Composite, including
		// nested panels, is walked in turn.
		for (Control c : parent.getChildren()) {
			if (c instanceof Label)
				labels.add(((Label) c).getText().trim());
			if (c instanceof Composite)
				collectLabels((Composite) c, labels);
		}
	}

	private static String wsdl(String name) throws Exception {
		Path file = project.resolve("WsdlFiles/" + name);
		// Parsing first makes a malformed file fail the test before any text check runs.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
		return Files.readString(file);
	}

	@Test
	void popupActionWritesTheWSDLOfEachWebServiceStep() throws Exception {
		assertTrue(clickGenerateWSDL("ws.im").contains("WSDL Generation Completed"));

		String inOnly = wsdl("InOnly.wsdl");
		assertTrue(inOnly.contains("targetNamespace=\"urn:eng:obrinix:process:Shop:2\""));
		assertTrue(inOnly.contains("<wsdl:portType name=\"InOnly\">"));
		assertTrue(inOnly.contains("<wsdl:service name=\"Next\">"));
		assertTrue(inOnly.contains("location=\"http://localhost:8192/in\""));
		assertFalse(inOnly.contains("<wsdl:output"));
		String inOut = wsdl("InOut.wsdl");
		assertTrue(inOut.contains("<wsdl:output message=\"proc_Shop:msgResponse\" name=\"outResponse\"/>"));
		assertTrue(inOut.contains("<wsdl:output name=\"outResponse\">"));
		// Exactly two files, one for each web-service step of ws.im and nothing else in the
		// folder.
		try (Stream<Path> files = Files.list(project.resolve("WsdlFiles"))) {
			assertEquals(2, files.count());
		}
	}

	@Test
	void webServiceStepWithoutUri() {
		GenerateWSDLAction action = new GenerateWSDLAction();
		action.selectionChanged(null, new StructuredSelection(imFile("nouri.im")));
		// A step with no Uri must stop the action with a RuntimeException naming both the property
		// and the step.
		assertTrue(assertThrows(RuntimeException.class, () -> action.run(null)).getMessage()
				.contains("Property [Uri] --> is required to generate code for Step [InOnly]"));
	}

	@Test
	void fixWSDLWritesAJBICompliantCopy() throws Exception {
		JBIJetUtils.initJbiConfiguration();
		IFile model = imFile("ws.im");
		// The model is loaded by its platform:/resource URI, which resolves to the temporary
		// project folder.
		StpIntermediateModel im = (StpIntermediateModel) new ResourceSetImpl()
				.getResource(URI.createPlatformResourceURI(model.getFullPath().toString(), true), true).getContents().get(0);
		org.eclipse.stp.im.Process process = im.getProcessCollection().getProcesses().get(0);
		// Steps are taken by position in the first process of ws.im: index 1 is the step whose
		// WSDL is fixed and index 4 is passed as the next step, so reordering that model breaks
		// these indexes.
		Step inOut = process.getSteps().get(1);
		Step next = process.getSteps().get(4);

		// The result is the written file's path relative to the project; with the HTTP
		// input-output component the service takes the next step's name and the operation keeps
		// its output.
		assertEquals("WsdlFiles/InOut.wsdl", JBIJetUtils.fixWSDL(process, inOut, next, "shop", "wsdl/order.wsdl",
				"http://localhost:8192/order", "JBI-HTTPInputOutputBindingComponent", false));
		String fixed = wsdl("InOut.wsdl");
		assertTrue(fixed.contains("<wsdl:service name=\"Next\">"));
		assertTrue(fixed.contains("<wsdl:port name=\"InOut\" binding=\"proc_Shop:InOutBinding\">"));
		assertTrue(fixed.contains("<wsdl:output name=\"submitResponse\" message=\"proc_Shop:OrderResponse\">"));
		assertFalse(fixed.contains("wsdl:import"));

		// Same step with the CXF output component: the rewrite names the service after the step
		// itself and drops the output.
		JBIJetUtils.fixWSDL(process, inOut, next, "shop", "wsdl/order.wsdl", "http://localhost:8192/order",
				"JBI-CXF-OutputBindingComponent", false);
		fixed = wsdl("InOut.wsdl");
		assertTrue(fixed.contains("<wsdl:service name=\"InOut\">"));
		assertFalse(fixed.contains("<wsdl:output"));

		// An imported schema that binds tns to its own namespace
		JBIJetUtils.fixWSDL(process, inOut, next, "shop", "wsdl/billing.wsdl", "http://localhost:8192/bill",
				"JBI-HTTPInputOutputBindingComponent", false);
		fixed = wsdl("InOut.wsdl");
		assertTrue(fixed.contains("xmlns:tns=\"urn:example:billing:types\""));
		assertTrue(fixed.contains("<xsd:element name=\"invoice\" type=\"tns:InvoiceType\"/>"));
		// The target namespace as the default one, and text that is not ASCII (the module's tests
		// run with a platform charset other than UTF-8)
		JBIJetUtils.fixWSDL(process, inOut, next, "shop", "wsdl/inventory.wsdl", "http://localhost:8192/stock",
				"JBI-HTTPInputOutputBindingComponent", false);
		fixed = wsdl("InOut.wsdl");
		assertTrue(fixed.contains("xmlns=\"http://wh.example.com/inventory\""));
		assertTrue(fixed.contains("<wsdl:part name=\"in\" element=\"stock\">"));
		assertTrue(fixed.contains("Gr\u00f6\u00dfe"));

		// A source WSDL path missing from the project raises a RuntimeException naming the path
		// and the project.
		assertTrue(assertThrows(RuntimeException.class, () -> JBIJetUtils.fixWSDL(process, inOut, next, "shop",
				"wsdl/missing.wsdl", "http://localhost:8192/order", "JBI-CXF-InputBindingComponent", false)).getMessage()
				.contains("Wsdl File wsdl/missing.wsdl Not exist in project shop"));
	}
}
