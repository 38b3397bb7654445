/*
 * Workbench action that generates WSDL from a selected IM model file. selectionChanged stores the
 * first selected element as the file, and run later reads that field. run loads the file into a
 * new EMF resource set and passes the resource, along with the project name, to a JET
 * transformation. A temporary shell parents the completion dialog.
 */
package org.obrinix.im.out.jbi.smx.wsdl.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jet.JET2Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.stp.im.ImPackage;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class GenerateWSDLAction implements IObjectActionDelegate {
	
	/**
	 * Shared by selectionChanged and run; both accessor pairs read and write this same field.
	 */
	private IFile imFile=null;

	public IFile getImFile() {
		return imFile;
	}

	public void setImFile(IFile imFile) {
		this.imFile = imFile;
	}
	public final IFile getFileSelected() {
		return imFile;
	}

	public final void setFileSelected(IFile filePath) {
		this.imFile=filePath;
	}

	public final void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	/**
	 * Needs a file already stored by selectionChanged; with none, imFile.getFullPath() throws
	 * before any dialog appears.
	 */
	public void run(IAction action) {
		Shell shell = new Shell();
		try {
			ResourceSet resourceSetIM = new ResourceSetImpl();
			//set the platform resource uri relative to workspace
			URI uri = URI.createPlatformResourceURI(imFile.getFullPath().toString(), true);
			//touch the package so the IM model is registered before loading
			ImPackage eINSTANCE = ImPackage.eINSTANCE;

					// Passing true makes the resource set load the file on demand, so load
					// failures are thrown here.
					Resource resourceIM = resourceSetIM.getResource(uri, true);
			Map<String, String> variables = new HashMap<String, String>();
			// The JET transformation receives the project name under this variable key.
			variables.put("org.eclipse.jet.resource.project.name", this.imFile.getProject().getName());
			System.out.println("About to call common generate method in JET project");
			// Runs the transformation registered under this id over the loaded resource, reporting
			// no progress.
			JET2Platform.runTransformOnObject("org.obrinix.im.out.jbi.smx.wsdl", resourceIM, variables, new NullProgressMonitor());

			MessageDialog.openInformation(
					shell,
					"Obrinix",
			"WSDL Generation Completed ");
		} finally {
			// Disposes the shell even when loading or the transformation throws.
			shell.dispose();
		}
	}

	/**
	 * Keeps only the first element; the casts throw unless the selection is a StructuredSelection
	 * whose first element is an IFile.
	 */
	public final void selectionChanged(IAction action, ISelection selection) {
		this.setImFile( (IFile) ((StructuredSelection) selection).getFirstElement());

	}

}
