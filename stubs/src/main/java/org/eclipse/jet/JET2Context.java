/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project. The
 * context holds the source, the variables, the transformation's template loader and the ws:folder
 * tags active at the moment.
 */
package org.eclipse.jet;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jet.taglib.TagFactory;

public class JET2Context {

	private final Object source;

	private final Map<String, Object> variables = new HashMap<String, Object>();

	private final JET2TemplateLoader loader;

	private final Deque<File> folders = new ArrayDeque<File>();

	private final TagFactory tagFactory = new TagFactory();

	public JET2Context(Object source, Map<String, ?> variables, JET2TemplateLoader loader) {
		this.source = source;
		if (variables != null) {
			this.variables.putAll(variables);
		}
		this.loader = loader;
	}

	public Object getSource() {
		return source;
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	public TagFactory getTagFactory() {
		return tagFactory;
	}

	/** The template of that path in this transformation; an unknown path is an error. */
	public JET2Template getTemplate(String templatePath) {
		JET2Template template = loader.getTemplate(templatePath);
		if (template == null) {
			throw new IllegalStateException("No template " + templatePath);
		}
		return template;
	}

	/** The folder that relative paths start from: the innermost active ws:folder, else the workspace. */
	public File getCurrentFolder() {
		return folders.isEmpty() ? getWorkspaceFolder() : folders.peek();
	}

	/**
	 * Reads the system property on each call, whereas Eclipse JET's ws tags write through the
	 * Eclipse workspace API.
	 */
	public File getWorkspaceFolder() {
		return new File(System.getProperty(ResourcesPlugin.WORKSPACE_PROPERTY, ".")).getAbsoluteFile();
	}

	public void pushFolder(File folder) {
		folders.push(folder);
	}

	public void popFolder() {
		folders.pop();
	}
}
