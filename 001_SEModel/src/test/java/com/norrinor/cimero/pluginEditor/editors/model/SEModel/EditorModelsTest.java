/*
 * Drives the editor models as the Properties view would: it sets values through descriptor ids,
 * rebuilds descriptors, and checks labels, links and the warnings that isValide logs. Each test
 * gets a fresh diagram holding a RecipientList, a Splitter and a TCPPipeline in that order, which
 * fixes the destination combo labels. Warnings are captured from the org.obrinix logger into a
 * list that the assertions read by position.
 */
package com.norrinor.cimero.pluginEditor.editors.model.SEModel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.norrinor.cimero.pluginEditor.editors.commands.ConnectionCreateCommand;
import com.norrinor.cimero.pluginEditor.editors.model.Diagram;
import com.norrinor.cimero.pluginEditor.editors.model.GeneriqueCimeroModel;
import com.norrinor.cimero.pluginEditor.editors.model.BCModel.TCPModelHelper;

/**
 * The editor models, driven as the Properties view drives them.
 */
class EditorModelsTest {

	private static final Logger OBRINIX_LOG = Logger.getLogger("org.obrinix");

	private final List<String> warnings = new ArrayList<String>();

	private final Handler log = new Handler() {
		public void publish(LogRecord record) {
			warnings.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	private RecipientList recipients;

	private Splitter splitter;

	private TCPPipeline tcp;

	@BeforeEach
	void diagram() {
		// While a test runs, records go only to the capturing handler and not to parent handlers.
		OBRINIX_LOG.setUseParentHandlers(false);
		OBRINIX_LOG.addHandler(log);
		Diagram diagram = new Diagram();
		recipients = new RecipientList();
		splitter = new Splitter();
		tcp = new TCPPipeline();
		diagram.addChild(recipients);
		diagram.addChild(splitter);
		diagram.addChild(tcp);
	}

	@AfterEach
	void removeLog() {
		// The logger is static and outlives the test instance, so the handler is detached to stop
		// old instances from collecting records.
		OBRINIX_LOG.removeHandler(log);
	}

	/** The descriptor's id, as the Properties view passes it back. */
	private static Object id(GeneriqueCimeroModel model, String id) {
		// Builds the descriptors first, as the view does, which also checks that the id is
		// offered; otherwise the test fails.
		for (IPropertyDescriptor d : model.getPropertyDescriptors()) {
			if (d.getId().equals(id))
				return d.getId();
		}
		throw new AssertionError("no descriptor " + id);
	}

	private static String[] displayNames(GeneriqueCimeroModel model) {
		List<String> names = new ArrayList<String>();
		for (IPropertyDescriptor d : model.getPropertyDescriptors())
			names.add(d.getDisplayName());
		return names.toArray(new String[0]);
	}

	private static void connect(GeneriqueCimeroModel source, GeneriqueCimeroModel target) {
		ConnectionCreateCommand command = new ConnectionCreateCommand();
		command.setSource(source);
		command.setTarget(target);
		command.execute();
	}

	@Test
	void recipientListDestinations() {
		// The count is given as text and read back as text.
		recipients.setPropertyValue(id(recipients, RecipientList.NBREGLE), "2");
		assertEquals("2", recipients.getPropertyValue(RecipientList.NBREGLE));
		assertArrayEquals(new String[] { "name", "number of recipients : ", "select the destination", "select the destination" },
				displayNames(recipients));
		// The combo leaves out the recipient list itself: index 1 is mySplitter and index 2 is
		// myTCPEnricher.
		assertArrayEquals(new String[] { "", "mySplitter", "myTCPEnricher" }, recipients.getLstObjectDrawWithInputConnection());

		recipients.setPropertyValue(id(recipients, "1destination service"), 1);
		assertEquals(1, recipients.getPropertyValue("1destination service"));
		// Rule 2 has no destination yet, so validation fails with one logged warning.
		assertFalse(recipients.isValide(true));
		assertTrue(warnings.get(0).endsWith("myRecipientList - Destination 2 : you must specify a destination for this rule !"));

		// An element renamed after the combo was shown: the combo shows and gives the new name
		recipients.getPropertyDescriptors();
		tcp.setPropertyValue("name", "late");
		// Index 3 is rule 2's combo, after the name, the count and rule 1.
		ComboBoxPropertyDescriptor combo = (ComboBoxPropertyDescriptor) recipients.getPropertyDescriptors()[3];
		assertEquals("late", combo.getLabelProvider().getText(2));
		// A String index is accepted and stored as the Integer 2, which links rule 2 to the
		// renamed element.
		recipients.setPropertyValue(combo.getId(), "2");
		assertEquals(2, recipients.getPropertyValue("2destination service"));
		assertEquals("late", recipients.getMaLstDestination().get(1).getConn().getTarget().getName());
		assertTrue(recipients.isValide(true));
		// The passing check logs nothing, so there is still only one warning.
		assertEquals(1, warnings.size());
	}

	@Test
	void recipientListCountRules() {
		recipients.setPropertyValue(id(recipients, RecipientList.NBREGLE), "2");
		recipients.setPropertyValue(id(recipients, "1destination service"), 1);
		// 0, 51 and a non-number are all refused: the count stays 2, and so does the number of
		// destinations.
		for (String wrong : new String[] { "0", "51", "two" }) {
			recipients.setPropertyValue(RecipientList.NBREGLE, wrong);
			assertEquals("2", recipients.getPropertyValue(RecipientList.NBREGLE));
			assertEquals(2, recipients.getMaLstDestination().size());
		}

		recipients.setPropertyValue(RecipientList.NBREGLE, "4");
		// The test expects one more output than there are rules.
		assertEquals(5, recipients.getNbOutputs());
		// Rows are the name, the count, then rules 1 to 4 at indexes 2 to 5.
		assertEquals("4destination service", recipients.getPropertyDescriptors()[5].getId());
		recipients.setPropertyValue(RecipientList.NBREGLE, "1");
		// Shrinking to 1 keeps rule 1 and its choice, and leaves a single output.
		assertEquals(1, recipients.getMaLstDestination().size());
		assertEquals(3, recipients.getPropertyDescriptors().length);
		assertEquals(1, recipients.getPropertyValue("1destination service"));
		assertEquals(1, recipients.getOutputs().size());
	}

	@Test
	void recipientListConnectionsAndInputs() {
		recipients.setPropertyValue(id(recipients, "1destination service"), 1);
		// Choosing again replaces the link: the splitter loses its input, and the TCP pipeline has
		// the recipient list as its source.
		recipients.setPropertyValue(id(recipients, "1destination service"), 2);
		assertTrue(splitter.getInputs().isEmpty());
		assertEquals(recipients, recipients.researchInput(tcp).get(0));
		assertEquals(1, recipients.getOutputs().size());

		recipients.getMaLstDestination().get(0).myComboBox = new com.norrinor.cimero.pluginEditor.utils.propertyCombo.ComboBoxPropertyEditable("x", "x", new String[0]);
		connect(splitter, recipients);
		assertNull(recipients.getMaLstDestination().get(0).myComboBox);
		recipients.getMaLstDestination().get(0).myComboBox = new com.norrinor.cimero.pluginEditor.utils.propertyCombo.ComboBoxPropertyEditable("x", "x", new String[0]);
		recipients.removeInput(recipients.getInputs().get(0));
		assertNull(recipients.getMaLstDestination().get(0).myComboBox);
	}

	@Test
	void recipientListPropertiesOfThePreviousElements() {
		recipients.setPropertyValue(id(recipients, "1destination service"), 2);
		connect(splitter, recipients);
		// Once the splitter feeds the recipient list, the splitter's properties are offered after
		// an empty choice.
		assertArrayEquals(new String[] { "", "splitter.index", "splitter.count", "correlationId" },
				recipients.getLstPropPreviousElement());
	}

	@Test
	void splitterRuleAndDestination() {
		assertArrayEquals(new String[] { "1 - name", "2 - select the XPath rule", "3 - select the destination service" },
				displayNames(splitter));
		assertFalse(splitter.isValide(true));
		// Both problems are reported in one warning.
		assertEquals("ELEMENT NAME : mySplitter \n2 - XPath => set the XPATH rule\n"
				+ "3 - Destination service => the destination of this element cannot be null!", warnings.get(0));

		// A prefixed XPath passes, because any prefix is accepted at compile time.
		splitter.setPropertyValue(id(splitter, "XPATH rule"), "/ord:order/ord:item");
		splitter.setPropertyValue(id(splitter, "destination service"), 2);
		assertEquals("/ord:order/ord:item", splitter.getPropertyValue("XPATH rule"));
		assertEquals(2, splitter.getPropertyValue("destination service"));
		// Combo index 2 is myTCPEnricher, the second of the other elements.
		assertEquals("myTCPEnricher", splitter.getNameFirstDestination());
		assertTrue(splitter.isValide(true));

		// An unclosed predicate fails to compile, which adds a second warning.
		splitter.setPropertyValue(id(splitter, "XPATH rule"), "/order[");
		assertFalse(splitter.isValide(true));
		assertTrue(warnings.get(1).endsWith("\n2 - XPath rule => expression not valid."));
	}

	@Test
	void tcpPipelineSettings() {
		// The helper's rows come first, followed by the pipeline's own rows 1 and 4.
		assertArrayEquals(new String[] { "2 - host of the TCP peer", "3 - port of the TCP peer", "5 - Base64 encode the message",
				"6 - Base64 decode the answer", "1 - Name", "4 - Select the destination service" }, displayNames(tcp));
		assertEquals("localhost", tcp.getPropertyValue(TCPModelHelper.HOST));
		assertEquals(0, tcp.getPropertyValue(TCPModelHelper.BASE64_ENCODE));
		// One isValide call logs two warnings: first the destination check, then the helper's port
		// check on the empty default port.
		assertFalse(tcp.isValide(true));
		assertEquals("ELEMENT NAME : myTCPEnricher\n4 - Destination service => the destination of this element cannot be null!",
				warnings.get(0));
		assertEquals("ELEMENT NAME : myTCPEnricher\n3 - Port => the port must be a number between 1 and 65535", warnings.get(1));

		tcp.setPropertyValue(id(tcp, TCPModelHelper.PORT), "9000");
		tcp.setPropertyValue(id(tcp, "destination service"), 1);
		tcp.setPropertyValue(id(tcp, TCPModelHelper.BASE64_DECODE), 1);
		assertEquals(1, tcp.getPropertyValue(TCPModelHelper.BASE64_DECODE));
		assertTrue(tcp.isValide(true));

		// A String for a Base64 combo is refused, and the stored index stays 0.
		tcp.setPropertyValue(TCPModelHelper.BASE64_ENCODE, "yes");
		assertEquals(0, tcp.getPropertyValue(TCPModelHelper.BASE64_ENCODE));
		assertEquals(0, tcp.getProperty(TCPModelHelper.BASE64_ENCODE));
		// Port 70000 and an empty host are both reported in the helper's single warning.
		tcp.setPropertyValue(TCPModelHelper.PORT, "70000");
		tcp.setPropertyValue(TCPModelHelper.HOST, "");
		assertFalse(tcp.isValide(true));
		assertTrue(warnings.get(2).endsWith("2 - Host => the host of the TCP peer cannot be null\n"
				+ "3 - Port => the port must be a number between 1 and 65535"));
	}
}
