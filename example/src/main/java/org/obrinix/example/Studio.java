/*
 * Command-line driver that runs the plug-ins outside the workbench: it points the workspace at a
 * folder, then either runs the JBI transformation on a model, runs the WSDL action on it, or
 * builds a small diagram of service-engine models and sets their properties as the Properties view
 * would. The generate and wsdl modes snapshot the output folder's files with their modification
 * times before the run and print each file that is new or changed afterwards. The editor mode
 * prints each model's property descriptors and validity, with records of the org.obrinix logger
 * shown inline.
 */
package org.obrinix.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jet.JET2Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.stp.im.ImPackage;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.obrinix.im.out.jbi.smx.wsdl.actions.GenerateWSDLAction;

import com.norrinor.cimero.pluginEditor.editors.model.Diagram;
import com.norrinor.cimero.pluginEditor.editors.model.SEModel.RecipientList;
import com.norrinor.cimero.pluginEditor.editors.model.SEModel.ServiceEngineModel;
import com.norrinor.cimero.pluginEditor.editors.model.SEModel.Splitter;
import com.norrinor.cimero.pluginEditor.editors.model.SEModel.TCPPipeline;
import com.norrinor.cimero.pluginEditor.editors.model.BCModel.TCPModelHelper;

/**
 * Plays the hosts of the plug-ins:
 *   generate WORKSPACE PROJECT MODEL  the studio's deploy action on a model
 *   wsdl WORKSPACE PROJECT MODEL      the popup entry "Generate WSDL" clicked on a model
 *   editor DESTINATIONS XPATH         the Properties view on the models of a small diagram
 */
public class Studio {

	public static void main(String[] args) throws Exception {
		if (args.length == 4 && args[0].equals("generate")) {
			generate(args[1], args[2], args[3]);
		} else if (args.length == 4 && args[0].equals("wsdl")) {
			wsdl(args[1], args[2], args[3]);
		} else if (args.length == 3 && args[0].equals("editor")) {
			editor(args[1], args[2]);
		} else {
			System.err.println("usage: generate|wsdl WORKSPACE PROJECT MODEL, or editor DESTINATIONS XPATH");
			// Exit code 2 for any other argument count or command.
			System.exit(2);
		}
	}

	private static IFile imFile(String workspace, String project, String model) {
		// Sets the workspace before any workspace lookup, made absolute so that a relative folder
		// argument does not depend on later lookups.
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, new File(workspace).getAbsolutePath());
		return ResourcesPlugin.getWorkspace().getRoot().getProject(project).getFile(model);
	}

	private static void generate(String workspace, String project, String model) throws Exception {
		IFile file = imFile(workspace, project, model);
		Path deployables = new File(workspace, project + "/Deployables").toPath();
		Map<Path, FileTime> before = files(deployables);
		// Registers the .im package with EMF before the model is loaded.
		ImPackage.eINSTANCE.getName();
		Resource resource = new ResourceSetImpl()
				.getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
		JET2Platform.runTransformOnObject("org.obrinix.im.out.jbi.smx", resource,
				Map.of("org.eclipse.jet.resource.project.name", project), new NullProgressMonitor());
		printFiles(deployables, before);
	}

	private static void wsdl(String workspace, String project, String model) throws Exception {
		Path wsdlFiles = new File(workspace, project + "/WsdlFiles").toPath();
		// The snapshot reads only the folder path, so it may run before imFile sets the workspace.
		Map<Path, FileTime> before = files(wsdlFiles);
		GenerateWSDLAction action = new GenerateWSDLAction();
		action.selectionChanged(null, new StructuredSelection(imFile(workspace, project, model)));
		action.run(null);
		printFiles(wsdlFiles, before);
	}

	// The files under the folder with their times, so that a run prints only what it wrote
	private static Map<Path, FileTime> files(Path folder) throws Exception {
		// A TreeMap, so files print in path order; a missing folder gives an empty map.
		Map<Path, FileTime> times = new TreeMap<>();
		if (Files.isDirectory(folder)) {
			try (Stream<Path> files = Files.walk(folder)) {
				for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
					times.put(f, Files.getLastModifiedTime(f));
			}
		}
		return times;
	}

	private static void printFiles(Path folder, Map<Path, FileTime> before) throws Exception {
		files(folder).forEach((f, time) -> {
			// A file absent before gives null, which never equals a time, so new files print as
			// well as rewritten ones; a file rewritten with an unchanged timestamp is not printed.
			if (!time.equals(before.get(f)))
				System.out.println("written: " + f);
		});
	}

	private static void editor(String destinations, String xpath) {
		Logger log = Logger.getLogger("org.obrinix");
		// Records go only to the handler below, not also to the handlers of the parent loggers.
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			public void publish(LogRecord record) {
				// Continuation lines of a message are indented under the first.
				System.out.println("  " + record.getLevel() + ": " + record.getMessage().replace("\n", "\n    "));
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Diagram diagram = new Diagram();
		RecipientList recipients = new RecipientList();
		Splitter splitter = new Splitter();
		TCPPipeline tcp = new TCPPipeline();
		Splitter archive = new Splitter();
		TCPPipeline audit = new TCPPipeline();
		for (ServiceEngineModel model : new ServiceEngineModel[] { recipients, splitter, tcp, archive, audit }) {
			diagram.addChild(model);
		}
		archive.setPropertyValue("name", "archive");
		audit.setPropertyValue("name", "audit");

		// What the Properties view does when the user edits each value
		splitter.setPropertyValue(descriptorId(splitter, "XPATH rule"), xpath);
		// A destination is set as the index of the target's name in the model's list of elements
		// with an input connection; indexOf gives -1 when the name is absent.
		splitter.setPropertyValue(descriptorId(splitter, "destination service"), indexOf(splitter, "myTCPEnricher"));
		tcp.setPropertyValue(descriptorId(tcp, TCPModelHelper.PORT), "9000");
		tcp.setPropertyValue(descriptorId(tcp, "destination service"), indexOf(tcp, "myRecipientList"));
		recipients.setPropertyValue(descriptorId(recipients, RecipientList.NBREGLE), destinations);
		String[] others = { "archive", "audit" };
		// Destinations alternate between the two names: destination 1 gets archive, 2 gets audit,
		// 3 gets archive again.
		for (int i = 1; i <= recipients.getNbDestinations(); i++) {
			recipients.setPropertyValue(descriptorId(recipients, i + "destination service"),
					indexOf(recipients, others[(i - 1) % others.length]));
		}
		// Renamed in the diagram once chosen: the combos show the new name
		audit.setPropertyValue("name", "late");

		for (ServiceEngineModel model : new ServiceEngineModel[] { recipients, splitter, tcp }) {
			System.out.println(model.getName() + " (" + model.getComponentId() + ")");
			for (IPropertyDescriptor d : model.getPropertyDescriptors()) {
				System.out.println("  " + (d.getCategory() == null ? "" : "[" + d.getCategory() + "] ") + d.getDisplayName() + " = " + d.getLabelProvider().getText(model.getPropertyValue(d.getId())));
			}
			System.out.println("  valid: " + model.isValide(true));
		}
		System.out.println("properties of the elements before " + recipients.getName() + ": "
				+ String.join(", ", recipients.getLstPropPreviousElement()).substring(2));
	}

	/**
	 * Looks the id up among the model's descriptors, so an unknown id fails at once with
	 * IllegalArgumentException, and returns the descriptor's own id object.
	 */
	private static Object descriptorId(ServiceEngineModel model, String id) {
		for (IPropertyDescriptor d : model.getPropertyDescriptors()) {
			if (d.getId().equals(id)) {
				return d.getId();
			}
		}
		throw new IllegalArgumentException(id);
	}

	private static Integer indexOf(ServiceEngineModel model, String name) {
		return java.util.Arrays.asList(model.getLstObjectDrawWithInputConnection()).indexOf(name);
	}
}
