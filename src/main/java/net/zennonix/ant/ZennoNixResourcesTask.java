/*
 * Copies a fixed set of bundled web resources (stylesheet, images, message bundles and script)
 * from the classpath into a destination directory as an Ant task. Each file is read from the class
 * loader one byte at a time and written under its listed name. In debug mode one source resource
 * is swapped, but the output file names stay the same.
 */
package net.zennonix.ant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ZennoNixResourcesTask  extends Task {

	private static final String[] FILES = {
		"zennonix.css", "focus.gif", "icon_error.gif", "icon_file.gif",
		"icon_folder.gif", "icon_help.gif", "icon_hint.gif",
		"messages.properties", "messages_en_UK.properties", "messages_nb_NO.properties", "messages_nn_NO.properties", "messages_gl.properties" , "messages_es.properties",
		"powered.png", "tab.png", 
		"thBackground.png", "titleBackground.png",
		"zennonix.js"};
	
	private File destdir;
	
	private boolean debug = false;
	
	public void setDestdir(File destdir) {
		this.destdir = destdir;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void execute() throws BuildException {
	    // A missing destdir is allowed; in that case new File(null, name) resolves each file
	    // against the process working directory.
	    if (destdir != null && !destdir.isDirectory()) {
	        throw new BuildException("destination directory \"" + destdir
	        		+ "\" does not exist " + "or is not a directory", getLocation());
	    }
		try {
			for (String fileName : FILES) {
				String name = fileName;
				// In debug mode the debug script is read, but it is still written as zennonix.js,
				// so pages need no change between modes.
				if ("zennonix.js".equals(fileName) && debug) {
					name = "zennonix_debug.js";
				}
				// The output uses fileName, not name, so the debug script still lands as
				// zennonix.js.
				File file = new File(destdir, fileName);
				try (InputStream is =
						ZennoNixResourcesTask.class.getClassLoader().getResourceAsStream(name);
						FileOutputStream os = new FileOutputStream(file)) {
					// The copy goes one byte per read/write call until read returns -1 at end of
					// stream.
					int caract = is.read();
					while (caract != -1) {
						os.write(caract);
						caract = is.read();
					}
					os.flush();
				}
			}
			// The count is the size of FILES, because every entry is copied or an exception has
			// already ended the loop.
			log("Copied " + FILES.length + " files into " + (destdir != null ? destdir : new File("")).getAbsolutePath());

		} catch (FileNotFoundException e) {
			// Both I/O failures are wrapped so Ant reports them as a build failure.
			throw new BuildException(e);
		} catch (IOException e) {
			throw new BuildException(e);
		}
	}


}
