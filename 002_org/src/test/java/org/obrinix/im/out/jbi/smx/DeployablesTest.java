package org.obrinix.im.out.jbi.smx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The deployables transformation run on the models of the test workspace.
 */
class DeployablesTest {

	private static final String NS = "urn:eng:obrinix:process:Order:1.0";

	private static Path deployables;

	@BeforeAll
	static void generate() throws Exception {
		deployables = Generation.generate("shop.im").resolve("Deployables");
	}

	private static String unit(String unitFile) throws Exception {
		Path file = deployables.resolve("Order_v_1.0-sa/Order_v_1.0-" + unitFile);
		return unitFile.endsWith(".xml") ? Generation.readXML(file) : Generation.read(file);
	}

	@Test
	void deployablesOfAModel() throws Exception {
		String deploy = Generation.readXML(deployables.resolve("Order_v_1.0.deploy"));
		assertTrue(deploy.contains("<service-assembly name=\"Order_v_1.0-sa\" process=\"Order\" version=\"1.0\"/>"));
		assertTrue(deploy.contains("<process name=\"Order\" version=\"1.0\"><attribute name=\"orderId\""));
		assertFalse(deploy.substring(1).contains("<?xml"));

		String jbi = Generation.readXML(deployables.resolve("Order_v_1.0-sa/META-INF/jbi.xml"));
		assertEquals(12, jbi.split("<service-unit>").length - 1);
		assertTrue(jbi.contains("<name>Order_v_1.0-sa</name>"));
		assertTrue(jbi.contains("<artifacts-zip>Order_v_1.0-jdbc.zip</artifacts-zip>\n\t\t\t\t<component-name>obrinix-jdbc</component-name>"));

		assertEquals("retries=3\ntimeout=30\n", Generation.read(deployables.resolve("Order_v_1.0-sa/Order_v_1.0.properties")));
		String jdbc = unit("jdbc/xbean.xml");
		assertTrue(jdbc.contains("<bean id=\"ordersDS\" class=\"org.springframework.jndi.JndiObjectFactoryBean\">"));
		assertTrue(jdbc.contains("value=\"java:comp/env/jdbc/ordersDS\""));
		assertEquals(1, jdbc.split("id=\"ordersDS\"").length - 1);
		assertTrue(unit("eip/xbean.xml").contains("<eip:namespace prefix=\"ord\">http://example.org/order</eip:namespace>"));
		assertTrue(unit("rules/xbean.xml").contains("<rules:namespace-context id=\"nsContext\">"));
		assertFalse(unit("file/xbean.xml").contains("namespace-context"));
		assertTrue(unit("lw/servicemix.xml").contains("<sm:serviceunit id=\"jbi\">"));
		for (String u : new String[] { "ftp", "mail", "quartz", "pdd", "deployer", "bean", "drools" })
			unit(u + "/xbean.xml");
	}

	@Test
	void fileEndpoints() throws Exception {
		String file = unit("file/xbean.xml");
		assertTrue(file.contains("<file:poller\n\t\t\tdepends-on=\"obrinixProcessProperties\"\n\t\t\tservice=\"proc_Order:FilePoller\""));
		assertTrue(file.contains("targetService=\"proc_Order:Pipeline\"\n\t\t\tfile=\"/data/in\""));
		assertTrue(file.contains("util.BinaryFileMarshaler\">\n\t\t\t\t \t\t<property name=\"contentType\" value=\"application/pdf\" />"));
		assertTrue(file.contains("<file:sender"));
		assertTrue(file.contains("directory=\"/data/out\"\n\t\t\tappend=\"true\""));
		assertTrue(file.contains("util.LenientBinaryFileMarshaler"));
		assertTrue(file.contains("<value>xml</value>"));
		assertTrue(file.contains("<value>ord</value>"));
		assertTrue(file.contains("value=\"proc_Order:FileEvent\" />"));
	}

	@Test
	void ftpEndpoints() throws Exception {
		String ftp = unit("ftp/xbean.xml");
		assertTrue(ftp.contains("uri=\"ftp://bob:se&amp;cret@ftp.example.org:21/in\""));
		assertTrue(ftp.contains("<sm:binaryFileMarshaler>\n\t\t\t\t\t\t<sm:contentType>text/plain</sm:contentType>"));
		assertTrue(ftp.contains("<ftp:sender"));
		assertTrue(ftp.contains("uri=\"ftp://anonymous:anonymous%40anonymous.com@ftp.example.org:21/\""));
		assertTrue(ftp.contains("<sm:defaultFileMarshaler>"));
		assertTrue(ftp.contains("ftp.example.org:2121/\""));
		assertTrue(ftp.contains("<value>csv</value>"));
	}

	@Test
	void mailEndpoints() throws Exception {
		String mail = unit("mail/xbean.xml");
		assertTrue(mail.contains("connection=\"imaps://mail.example.org:993?user=ann;password=p&amp;w\"\n\tstartTLS=\"false\""));
		assertTrue(mail.contains("period=\"60000\""));
		assertTrue(mail.contains("marshaler.DefaultMailMarshaler"));
		assertTrue(mail.contains("connection=\"smtp://smtp.example.org:25?user=anonymous;password=anonymous@anonymous.com\"\n\tstartTLS=\"true\""));
		assertTrue(mail.contains("receiver=\"ops@example.org\""));
		assertTrue(mail.contains("subject=\"Order &amp; returns\""));
		assertTrue(mail.contains("connection=\"smtp://relay.example.org:25?user=relay\""));
		assertTrue(mail.contains("org.obrinix.mail.custom.marshaller.PECMarshaller"));
	}

	@Test
	void jdbcPoller() throws Exception {
		String jdbc = unit("jdbc/xbean.xml");
		assertTrue(jdbc.contains("datasourceName = \"ordersDS\""));
		assertTrue(jdbc.contains("value=\"select * from orders where total &lt; 5\""));
		assertTrue(jdbc.contains("<property name=\"name\" value=\"items\" />"));
		assertTrue(jdbc.contains("value=\"select * from items where qty &lt; 2\""));
		assertTrue(jdbc.contains("driver = \"org.h2.Driver\""));
		assertTrue(jdbc.contains("URL = \"jdbc:h2:mem:orders\""));
		assertTrue(jdbc.contains("password = \"p&quot;w&amp;\""));
		assertTrue(jdbc.contains("value=\"select &quot;Orders&quot;.id from &quot;Orders&quot; where a = 1 &amp; b\""));
		assertEquals(1, jdbc.split("<property name=\"subQueries\">").length - 1);
		assertEquals(1, jdbc.split("rowNameAsAttribute").length - 1);
	}

	@Test
	void quartzTimer() throws Exception {
		String quartz = unit("quartz/xbean.xml");
		assertTrue(quartz.contains("<quartz:cron cronExpression=\"0 0 * * * ?\" />"));
		assertTrue(quartz.contains("<quartz:simple repeatCount=\"5\" \n \t\t\t \t\t\t\trepeatInterval=\"1000\" />"));
	}

	@Test
	void porteDiDominioAndDeployer() throws Exception {
		String pdd = unit("pdd/xbean.xml");
		assertTrue(pdd.contains("service=\"proc_Order:Applicativa\"\n\t\t\tendpoint=\"Applicativa\"\n\t\t >"));
		assertTrue(pdd.contains("endpoint=\"Delegata\"\n\t\t\ttargetService=\"proc_Order:FileSender\""));
		assertTrue(unit("deployer/xbean.xml").contains("<deployer:exchangeProcessor"));
	}

	@Test
	void eipEndpoints() throws Exception {
		String eip = unit("eip/xbean.xml");
		assertTrue(eip.matches("(?s).*<eip:transformer>\\s*<eip:exchange-target service=\"proc_Order:Transformer\"/>.*"));
		assertTrue(eip.contains("<eip:exchange-target service=\"proc_Order:Recipients\"/>"));
		assertTrue(eip.contains("<eip:recipients>\n\t\t<eip:exchange-target service=\"proc_Order:FileSender\"/>\n\t\t<eip:exchange-target service=\"proc_Order:FtpSender\"/>"));
		assertTrue(eip.contains("<eip:recipient-list-aggregator"));
		assertTrue(eip.contains("timeout=\"1000\""));
		assertTrue(eip.contains("<eip:xpath-predicate xpath=\"/order[@total > 100]\"/>"));
		assertTrue(eip.contains("<eip:split-aggregator"));
		assertTrue(eip.contains("aggregatorEndpoint=\"SplitAggregator\"\n\txpath=\"/order/item\""));
	}

	@Test
	void droolsEndpoints() throws Exception {
		String drools = unit("drools/xbean.xml");
		assertTrue(drools.contains("ruleBaseResource=\"classpath:Router.drl\""));
		assertTrue(drools.contains("ruleBaseResource=\"classpath:valid.drl\""));
		String rules = unit("drools/Router.drl");
		int gold = rules.indexOf("in.xpath(\"/order[@type='gold']\")");
		int std = rules.indexOf("in.xpath(\"/order[@type=\\\"std\\\"]\")");
		assertTrue(gold > 0 && std > gold);
		assertTrue(rules.indexOf("jbi.route( \"service:" + NS + ":FileSender\" );") > gold);
		assertTrue(rules.indexOf("jbi.route( \"service:" + NS + ":FtpSender\" );") > std);
		assertEquals("rule \"valid\"\nwhen\nthen\nend\n", unit("drools/valid.drl"));
		assertTrue(unit("rules/xbean.xml").contains("ruleBaseResource=\"classpath:rules/check.drl\""));
	}

	@Test
	void beanAndLightweightEndpoints() throws Exception {
		String bean = unit("bean/xbean.xml");
		assertTrue(bean.contains("<bean:endpoint  service=\"proc_Order:Bean\""));
		assertTrue(bean.contains("<bean id=\"BeanBean\" class=\"org.obrinix.smx.components.bean.ObrinixServiceBean\">"));
		assertTrue(bean.contains("<property name=\"dataSource\" ref=\"ordersDS\"/>"));
		assertTrue(bean.contains("<property name=\"parameters\"><map><entry key=\"mode\"><value>fast</value></entry></map></property>"));
		assertTrue(bean.contains("<bean class=\"org.obrinix.smx.helpers.ConnectionSettings\"><property name=\"port\" value=\"5432\"/><constructor-arg name=\"host\" value=\"db.example.org\"/></bean>"));
		assertTrue(bean.contains("<entry key=\"ord\"> \n                \t<value>http://example.org/order</value>"));
		assertTrue(bean.contains("<property name=\"uri\" value=\"service:" + NS + ":FileSender\"/>"));
		assertEquals("pool=5\n", unit("bean/bean.properties"));

		String lw = unit("lw/servicemix.xml");
		assertTrue(lw.contains("<sm:activationSpec componentName=\"Transformer\""));
		assertTrue(lw.contains("class=\"org.obrinix.smx.components.lw.ScriptComponent\""));
		assertTrue(lw.contains("<property name=\"headers\"><list><value>h1</value><value>a&lt;b</value></list></property>"));
		assertTrue(lw.contains("destinationService=\"proc_Order:FileSender\""));
		assertTrue(lw.contains("class=\"org.obrinix.smx.components.jdbcstore.JDBCStoreProcedureComponent\""));
		assertTrue(lw.contains("<property name=\"storedProcedure\" value=\"sp_orders\"/>"));
		assertFalse(lw.contains("select 1"));
		assertEquals("return message\n", unit("lw/transform.groovy"));
	}

	@Test
	void deployFileNamedAfterTheIterationOrTheFile() throws Exception {
		Path iter = Generation.generate("iter.im").resolve("Deployables");
		assertTrue(Generation.readXML(iter.resolve("Iter_v_3.deploy")).contains("<service-assembly name=\"Billing_v_2.1-sa\""));
		assertTrue(Files.isDirectory(iter.resolve("Billing_v_2.1-sa/Billing_v_2.1-file")));
		assertFalse(Files.exists(iter.resolve("Audit_v_0-sa")));
		assertFalse(Files.exists(iter.resolve("Billing_v_2.1-sa/Billing_v_2.1.properties")));

		assertTrue(Files.exists(Generation.generate("two flows.import.im").resolve("Deployables/two flows.import.deploy")));
	}

	@Test
	void errorsRaisedOnTheModel() throws Exception {
		assertTrue(assertThrows(RuntimeException.class, () -> Generation.generate("nobinding.im")).getMessage()
				.contains("Not found a servicebing for step [Out] for runtime [runtime.jbi.smx]"));
		assertTrue(assertThrows(RuntimeException.class, () -> Generation.generate("nounit.im")).getMessage()
				.matches(".*Not found a service unit for service binding \\[\\S+@\\w+ \\(name: JBI-HTTPInputBindingComponent\\)\\].*"));
		assertTrue(assertThrows(RuntimeException.class, () -> Generation.generate("noproperty.im")).getMessage()
				.contains("Property [InputDirectory] --> is required to generate code for Step [In] with Binding [JBI-FileInputBindingComponent]"));
	}
}
