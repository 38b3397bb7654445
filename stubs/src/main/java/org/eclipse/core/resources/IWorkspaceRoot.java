/*
 * Stand-in for the Eclipse workspace (org.eclipse.core.resources), written from its callers in
 * this project: the workspace is a folder of the file system (see ResourcesPlugin).
 */
package org.eclipse.core.resources;

/**
 * In Eclipse the root is also an IContainer resource.
 */
public interface IWorkspaceRoot {
	/** The project of that name, a folder of the workspace, whether it exists or not. */
	IProject getProject(String name);
}
