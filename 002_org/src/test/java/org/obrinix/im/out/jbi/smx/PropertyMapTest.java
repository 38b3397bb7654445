package org.obrinix.im.out.jbi.smx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.dom4j.DocumentHelper;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.stp.im.ImPackage;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;

/**
 * The property maps of the runtime configuration, evaluated on steps of the shop model.
 */
class PropertyMapTest {

	private static Step bean;

	private static Step transformer;

	@BeforeAll
	static void loadModel() throws Exception {
		Generation.newWorkspace();
		ResourcesPlugin.getWorkspace().getRoot().getProject(Generation.PROJECT);
		ImPackage.eINSTANCE.getName();
		StpIntermediateModel model = (StpIntermediateModel) new ResourceSetImpl()
				.getResource(URI.createPlatformResourceURI("/shop/models/shop.im", true), true).getContents().get(0);
		for (Step s : model.getProcessCollection().getProcesses().get(0).getSteps()) {
			if (s.getName().equals("Bean"))
				bean = s;
			if (s.getName().equals("Transformer"))
				transformer = s;
		}
	}

	private static String eval(String xml, Step step) throws Exception {
		return JBIJetUtils.getPropertyMapFromNode(DocumentHelper.parseText(xml).getRootElement()).eval(step);
	}

	@Test
	void simpleAndConstructorArgument() throws Exception {
		assertEquals("<property name=\"operation\" value=\"store\"/>",
				eval("<property-map im-model-name=\"Operation\" runtime-name=\"operation\" required=\"true\"/>", bean));
		assertEquals("<constructor-arg name=\"host\" value=\"db.example.org\"/>",
				eval("<constructor-arg-property-map im-model-name=\"Host\" runtime-name=\"host\"/>", bean));
	}

	@Test
	void listsOfValuesAndOfBeans() throws Exception {
		assertEquals("<property name=\"headers\"><list><value>h1</value><value>a&lt;b</value></list></property>",
				eval("<list-property-map im-model-name=\"Headers\" runtime-name=\"headers\"/>", transformer));
		assertEquals("<property name=\"fields\"><list><bean class=\"F\"><property name=\"name\" value=\"id\"/>"
				+ "<property name=\"xpath\" value=\"/o[@t=&quot;a&amp;b&quot;]/@id\"/></bean><bean class=\"F\"><property name=\"name\" value=\"total\"/>"
				+ "</bean></list></property>",
				eval("<list-property-map im-model-name=\"Fields\" runtime-name=\"fields\" value-bean-class=\"F\">"
						+ "<value-bean-property im-model-name=\"Name\" runtime-name=\"name\" required=\"true\"/>"
						+ "<value-bean-property im-model-name=\"XPath\" runtime-name=\"xpath\"/></list-property-map>", transformer));
	}

	@Test
	void mapsOfBeansAndOfValues() throws Exception {
		assertEquals("<property name=\"vars\"><map><entry key=\"cost&amp;tax\"><bean class=\"V\"><property name=\"value\" value=\"EUR\"/>"
				+ "</bean></entry></map></property>",
				eval("<map-property-map im-model-name=\"Variables\" runtime-name=\"vars\" map-entry-key=\"Name\" value-bean-class=\"V\">"
						+ "<value-bean-property im-model-name=\"Value\" runtime-name=\"value\"/></map-property-map>", transformer));
		assertEquals("<property name=\"p\"><map><entry key=\"mode\"><value>fast</value></entry></map></property>",
				eval("<map-property-map im-model-name=\"Parameters\" runtime-name=\"p\" map-entry-key=\"Name\"/>", bean));
	}

	@Test
	void beanWithNestedMaps() throws Exception {
		assertEquals("<property name=\"c\"><bean class=\"C\"><property name=\"port\" value=\"5432\"/>"
				+ "<property name=\"inner\"><bean class=\"I\"><property name=\"op\" value=\"store\"/></bean></property>"
				+ "<constructor-arg name=\"host\" value=\"db.example.org\"/></bean></property>",
				eval("<bean-property-map runtime-name=\"c\" bean-class=\"C\">"
						+ "<constructor-arg-property-map im-model-name=\"Host\" runtime-name=\"host\"/>"
						+ "<bean-property-map runtime-name=\"inner\" bean-class=\"I\">"
						+ "<property-map im-model-name=\"Operation\" runtime-name=\"op\"/></bean-property-map>"
						+ "<property-map im-model-name=\"Port\" runtime-name=\"port\"/></bean-property-map>", bean));
	}

	@Test
	void requiredOptionalRefAndConstValues() throws Exception {
		assertTrue(assertThrows(RuntimeException.class,
				() -> eval("<property-map im-model-name=\"Missing\" runtime-name=\"m\" required=\"true\"/>", bean))
				.getMessage().contains("Property [Missing] --> is required to generate code for Step [Bean] with Binding [JBI-SMBean]"));
		assertTrue(assertThrows(RuntimeException.class,
				() -> eval("<property-map im-model-name=\"Missing\" runtime-name=\"m\" produceConfiguration=\"true\"/>", bean))
				.getMessage().contains("Property [Missing]"));
		assertThrows(RuntimeException.class,
				() -> eval("<list-property-map im-model-name=\"Items\" runtime-name=\"items\" required=\"true\"/>", bean));
		assertTrue(assertThrows(RuntimeException.class,
				() -> eval("<list-property-map im-model-name=\"Fields\" runtime-name=\"f\"/>", transformer))
				.getMessage().contains("Property [Fields[0]] --> is required"));
		assertEquals("", eval("<property-map im-model-name=\"Missing\" runtime-name=\"m\"/>", bean));
		assertEquals("", eval("<list-property-map im-model-name=\"Items\" runtime-name=\"items\"/>", bean));
		assertEquals("<property name=\"ds\" ref=\"ordersDS\"/>",
				eval("<property-map im-model-name=\"JndiDataSource\" runtime-name=\"ds\" isRef=\"true\"/>", bean));
		assertEquals("<property name=\"enc\" value=\"UTF-8\"/>",
				eval("<property-map runtime-name=\"enc\" required=\"true\" is-const=\"true\" const-value=\"UTF-8\"/>", bean));
	}

	@Test
	void conditionsAndTheirNegation() throws Exception {
		assertEquals("<property name=\"r\" value=\"3\"/>",
				eval("<property-map im-model-name=\"Retries\" runtime-name=\"r\" condition=\"Transactional\"/>", bean));
		assertEquals("", eval("<property-map im-model-name=\"Retries\" runtime-name=\"r\" condition=\"!Transactional\"/>", bean));
		assertEquals("", eval("<property-map im-model-name=\"Retries\" runtime-name=\"r\" condition=\"Absent\"/>", bean));
		assertEquals("<property name=\"r\" value=\"3\"/>",
				eval("<property-map im-model-name=\"Retries\" runtime-name=\"r\" condition=\"!Absent\"/>", bean));
	}
}
