/*
 * Stand-in for the Eclipse workspace (org.eclipse.core.resources), written from its callers in
 * this project. The workspace is the folder that the system property "workspace.location" names
 * (the working folder when unset); each project is a folder in it. Asking for a project also makes
 * EMF resolve platform:/resource/<project>/... into that folder.
 */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public final class ResourcesPlugin {

	public static final String WORKSPACE_PROPERTY = "workspace.location";

	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		// Reads the property on every call and returns a new workspace, while Eclipse's
		// getWorkspace returns the one workspace opened at startup.
		final File location = new File(System.getProperty(WORKSPACE_PROPERTY, ".")).getAbsoluteFile();
		return new IWorkspace() {
			public IWorkspaceRoot getRoot() {
				return name -> new Project(new File(location, name), name);
			}
		};
	}

	private static final class Project implements IProject {

		private final File folder;

		private final String name;

		Project(File folder, String name) {
			this.folder = folder;
			this.name = name;
			// Eclipse resolves platform:/resource through the workspace itself; here each project
			// handle registers its folder in EMF's map.
			EcorePlugin.getPlatformResourceMap().put(name,
					org.eclipse.emf.common.util.URI.createFileURI(folder.getAbsolutePath() + File.separator));
		}

		public String getName() {
			return name;
		}

		public IFile getFile(String path) {
			return new WorkspaceFile(this, path);
		}
	}

	private static final class WorkspaceFile implements IFile {

		private final Project project;

		private final String path;

		private final File file;

		WorkspaceFile(Project project, String path) {
			this.project = project;
			this.path = path;
			this.file = new File(project.folder, path);
		}

		public boolean exists() {
			return file.isFile();
		}

		public URI getLocationURI() {
			return file.toURI();
		}

		public IPath getFullPath() {
			return new Path("/" + project.name).append(path);
		}

		public IProject getProject() {
			return project;
		}

		public void create(InputStream source, boolean force, IProgressMonitor monitor) {
			if (exists()) {
				throw new IllegalStateException("Resource already exists: " + getFullPath());
			}
			write(source);
		}

		public void setContents(InputStream source, int updateFlags, IProgressMonitor monitor) {
			if (!exists()) {
				throw new IllegalStateException("Resource does not exist: " + getFullPath());
			}
			write(source);
		}

		private void write(InputStream source) {
			try {
				file.getParentFile().mkdirs();
				Files.copy(source, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
