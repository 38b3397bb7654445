package org.obrinix.im.out.jbi.smx;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jet.JET2Platform;
import org.eclipse.stp.im.ImPackage;

/**
 * Runs the transformation as the studio does, on a copy of the test workspace.
 */
public final class Generation {

	public static final String PROJECT = "shop";

	private Generation() {
	}

	/** Copies src/test/resources/workspace to a new folder, makes it the workspace, and returns it. */
	public static Path newWorkspace() throws IOException {
		Path source = Paths.get("src/test/resources/workspace");
		Path workspace = Files.createTempDirectory("workspace");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = workspace.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(target);
				else
					Files.copy(file, target);
			}
		}
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, workspace.toString());
		System.setProperty("obrinix.metadb", Paths.get("src/test/resources/metadb.xml").toAbsolutePath().toString());
		return workspace;
	}

	/** Loads models/<model> of the project and runs the transformation on it; returns the project folder. */
	public static Path generate(String model) throws IOException {
		Path workspace = newWorkspace();
		IFile imFile = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).getFile("models/" + model);
		ImPackage.eINSTANCE.getName();
		Resource resource = new ResourceSetImpl()
				.getResource(URI.createPlatformResourceURI(imFile.getFullPath().toString(), true), true);
		JET2Platform.runTransformOnObject("org.obrinix.im.out.jbi.smx", resource,
				Map.of("org.eclipse.jet.resource.project.name", PROJECT), new NullProgressMonitor());
		return workspace.resolve(PROJECT);
	}

	public static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), "UTF-8");
	}

	/** Reads the file and checks that it is well-formed XML. */
	public static String readXML(Path file) throws Exception {
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
		return read(file);
	}
}
