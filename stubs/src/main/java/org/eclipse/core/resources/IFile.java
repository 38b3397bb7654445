/*
 * Stand-in for the Eclipse workspace (org.eclipse.core.resources), written from its callers in
 * this project: the workspace is a folder of the file system (see ResourcesPlugin).
 */
package org.eclipse.core.resources;

import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Unlike Eclipse's IFile, whose create and setContents throw CoreException, nothing here declares
 * a checked exception.
 */
public interface IFile {
	int FORCE = 0x1;

	boolean exists();

	URI getLocationURI();

	/** The path in the workspace: /<project>/<path>. */
	IPath getFullPath();

	IProject getProject();

	/** Writes a new file, creating its folders; fails if it exists. */
	void create(InputStream source, boolean force, IProgressMonitor monitor);

	/** Replaces the content of an existing file. */
	void setContents(InputStream source, int updateFlags, IProgressMonitor monitor);
}
