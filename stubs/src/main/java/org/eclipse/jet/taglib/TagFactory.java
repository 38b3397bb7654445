/*
 * Stand-in for the JET2 runtime (org.eclipse.jet), written from its callers in this project: the
 * tags that the templates here use, working in the workspace folder of the workspace stand-in.
 * Attribute values resolve {$name} from the context's variables when the tag starts. Paths are
 * relative to the innermost active ws:folder, or with none to the workspace (project first).
 */
package org.eclipse.jet.taglib;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Writer;

public class TagFactory {

	public static final String WORKSPACE_TAGS = "org.eclipse.jet.workspaceTags";

	public static final String CONTROL_TAGS = "org.eclipse.jet.controlTags";

	private static final Pattern VARIABLE = Pattern.compile("\\{\\$([^}]+)\\}");

	public RuntimeTagElement createRuntimeTag(String namespace, String name, String qName, TagInfo tagInfo) {
		if (WORKSPACE_TAGS.equals(namespace) && "folder".equals(name)) {
			return new FolderTag();
		} else if (WORKSPACE_TAGS.equals(namespace) && "file".equals(name)) {
			return new FileTag();
		} else if (WORKSPACE_TAGS.equals(namespace) && "copyFile".equals(name)) {
			return new CopyFileTag();
		} else if (CONTROL_TAGS.equals(namespace) && "include".equals(name)) {
			return new IncludeTag();
		}
		throw new IllegalArgumentException("Unknown tag " + qName + " in " + namespace);
	}

	/** A tag without body; doStart resolves the attributes and does the work. */
	private abstract static class Tag implements RuntimeTagElement {

		private TagInfo tagInfo;

		JET2Context context;

		public void setRuntimeParent(RuntimeTagElement parent) {
		}

		public void setTagInfo(TagInfo tagInfo) {
			this.tagInfo = tagInfo;
		}

		public void doStart(JET2Context context, JET2Writer out) {
			this.context = context;
			try {
				run(out);
			} catch (IOException e) {
				throw new IllegalStateException(tagInfo + ": " + e.getMessage(), e);
			}
		}

		abstract void run(JET2Writer out) throws IOException;

		String attribute(String name) {
			String value = tagInfo.getAttribute(name);
			if (value == null) {
				throw new IllegalStateException(tagInfo + ": no attribute " + name);
			}
			// Only {$name} is resolved here, as a single variable whose toString is inserted; JET2
			// evaluates any XPath expression in braces, such as {$model/@name} or {@name}, whereas
			// this stub looks {$model/@name} up as a variable named model/@name and fails, and
			// leaves {@name} as literal text.
			Matcher m = VARIABLE.matcher(value);
			StringBuffer resolved = new StringBuffer();
			while (m.find()) {
				Object variable = context.getVariable(m.group(1));
				if (variable == null) {
					throw new IllegalStateException(tagInfo + ": no variable " + m.group(1));
				}
				m.appendReplacement(resolved, Matcher.quoteReplacement(variable.toString()));
			}
			m.appendTail(resolved);
			return resolved.toString();
		}

		File file(String attributeName) {
			return new File(context.getCurrentFolder(), attribute(attributeName));
		}

		public boolean okToProcessBody() {
			return false;
		}

		public void handleBodyContent(JET2Writer out) {
		}

		public void doEnd() {
		}
	}

	/** ws:folder path: creates the folder; its body runs once with the folder active. */
	private static final class FolderTag extends Tag {

		private boolean bodyDone;

		void run(JET2Writer out) throws IOException {
			File folder = file("path");
			Files.createDirectories(folder.toPath());
			context.pushFolder(folder);
		}

		public boolean okToProcessBody() {
			boolean first = !bodyDone;
			bodyDone = true;
			return first;
		}

		public void doEnd() {
			context.popFolder();
		}
	}

	/** ws:file template path: writes the template's output to the file. */
	private static final class FileTag extends Tag {

		void run(JET2Writer out) throws IOException {
			File target = file("path");
			JET2Writer content = new JET2Writer();
			context.getTemplate(attribute("template")).generate(context, content);
			Files.createDirectories(target.getParentFile().toPath());
			Files.write(target.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** ws:copyFile src srcContext target: copies a file byte for byte. */
	private static final class CopyFileTag extends Tag {

		void run(JET2Writer out) throws IOException {
			File source = "workspace".equals(attribute("srcContext"))
					? new File(context.getWorkspaceFolder(), attribute("src"))
					: file("src");
			File target = file("target");
			Files.createDirectories(target.getParentFile().toPath());
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** c:include template: runs the template into the current writer. */
	private static final class IncludeTag extends Tag {

		void run(JET2Writer out) {
			context.getTemplate(attribute("template")).generate(context, out);
		}
	}
}
