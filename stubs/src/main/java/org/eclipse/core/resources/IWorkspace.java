/*
 * Stand-in for the Eclipse workspace (org.eclipse.core.resources), written from its callers in
 * this project: the workspace is a folder of the file system (see ResourcesPlugin).
 */
package org.eclipse.core.resources;

/**
 * Eclipse's IWorkspace offers far more, such as run and resource change listeners.
 */
public interface IWorkspace {
	IWorkspaceRoot getRoot();
}
