/*
 * Finds files shipped with a plug-in from the code location of one of its classes, giving a File
 * whether those classes load from a folder or a jar.
 */
package org.obrinix.im.runtime.smx;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Activator of the runtime.jbi.smx plug-in.
 */
public class SMXRuntimeActivator {

	// The plug-in's ID
	public static final String PLUGIN_ID = "org.obrinix.im.runtime.smx";

	public static File getFileFromPlugin(String path) {
		return getFileFromPlugin(SMXRuntimeActivator.class, path);
	}

	/**
	 * A file shipped in the plug-in of that class: in a folder the file itself, in a jar a copy
	 * extracted to a temporary file.
	 */
	public static File getFileFromPlugin(Class<?> pluginClass, String path) {
		try {
			URL root = pluginClass.getProtectionDomain().getCodeSource().getLocation();
			File location = Paths.get(root.toURI()).toFile();
			// From a folder the File is returned without checking that it exists.
			if (location.isDirectory())
				return new File(location, path);
			// Each call makes a new temporary copy, named after the file so its extension stays,
			// and deleted when the JVM exits.
			File copy = File.createTempFile("plugin", new File(path).getName());
			copy.deleteOnExit();
			try (InputStream in = new URL("jar:" + root + "!/" + path).openStream()) {
				Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return copy;
		} catch (Exception e) {
			throw new RuntimeException("Cannot read " + path + " of the plug-in of " + pluginClass.getName(), e);
		}
	}
}
