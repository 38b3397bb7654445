/*
 * Loads sap.im from a temporary shop workspace, runs the JBI transformation on it, and checks the
 * generated service assembly: the SAP xbean.xml for its consumer and provider endpoints, and
 * jbi.xml for the servicemix-sap entry.
 */
package org.obrinix.im.runtime.smx.ext.sap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jet.JET2Platform;
import org.eclipse.stp.im.ImPackage;
import org.junit.jupiter.api.Test;

/**
 * SAP steps generated through the SAP extension of runtime.jbi.smx.
 */
class SAPRuntimeExtensionTest {

	@Test
	void sapConsumerAndProvider() throws Exception {
		Path workspace = Files.createTempDirectory("workspace");
		Path model = workspace.resolve("shop/models/sap.im");
		Files.createDirectories(model.getParent());
		Files.copy(Paths.get("src/test/resources/workspace/shop/models/sap.im"), model);
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, workspace.toString());
		// The result is not kept; in the stub workspace, asking for a project registers its folder
		// so that platform:/resource/shop resolves to the temporary copy.
		ResourcesPlugin.getWorkspace().getRoot().getProject("shop");
		// Touching eINSTANCE initialises the model package and registers it with EMF so that the
		// .im content can be loaded.
		ImPackage.eINSTANCE.getName();
		Resource resource = new ResourceSetImpl().getResource(URI.createPlatformResourceURI("/shop/models/sap.im", true), true);

		JET2Platform.runTransformOnObject("org.obrinix.im.out.jbi.smx", resource,
				Map.of("org.eclipse.jet.resource.project.name", "shop"), new NullProgressMonitor());

		Path sa = workspace.resolve("shop/Deployables/Idoc_v_0-sa");
		Path xbean = sa.resolve("Idoc_v_0-sap/xbean.xml");
		// Parsed first so that a malformed file fails before the text checks.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xbean.toFile());
		String sap = Files.readString(xbean);
		assertTrue(sap.contains("xmlns:sap=\"http://servicemix.apache.org/sap/1.0\""));
		// These checks match exact newlines and tabs, so any change to the template's layout fails
		// them.
		assertTrue(sap.contains("<sap:consumer\n\tdepends-on=\"obrinixProcessProperties\""));
		assertTrue(sap.contains("connectionDetailFileName=\"sap/in.properties\"\n\t\ttargetService=\"proc_Idoc:Outbound\">"));
		assertTrue(sap.contains("<sap:provider"));
		assertTrue(sap.contains("mapper=\"org.apache.servicemix.sap.bc.mapping.impl.XmlToIdoc\">"));
		String jbi = Files.readString(sa.resolve("META-INF/jbi.xml"));
		assertTrue(jbi.contains("<artifacts-zip>Idoc_v_0-sap.zip</artifacts-zip>\n\t\t\t\t<component-name>servicemix-sap</component-name>"));
	}
}
