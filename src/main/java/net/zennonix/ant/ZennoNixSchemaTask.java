package net.zennonix.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.zennonix.compiler.schema.SchemaBuilder;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.util.GlobPatternMapper;
import org.apache.tools.ant.util.SourceFileScanner;
import org.w3c.dom.Document;

/**
 * Ant task that compiles each matching source XML file into a .js file, using SchemaBuilder.
 */
public class ZennoNixSchemaTask extends MatchingTask  {


	/**
	 * Default extension for source files
	 */
	private static final String DEFAULT_SRC_EXTENSION = ".xml";

	/**
	 * Contains the source Files
	 */
	private Path src;
	
	/**
	 * Destinantion directory for compiled scripts
	 */
	private File destdir;

	/**
	 * Extension for source files
	 */
	private String srcextension = DEFAULT_SRC_EXTENSION;
	
	/**
	 * List files while compiling
	 */
	private boolean listFiles ;
	

	/**
	 * Document Builder 
	 */
	private DocumentBuilder builder;


	/**
	 * Constructor
	 */
	public ZennoNixSchemaTask() {
		// Namespace awareness is needed so the parsed schema keeps its element namespaces. The
		// builder is created once and reused for every file.
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		fact.setNamespaceAware(true);
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}



	/**
	 * Set the destination directory for compiled scripts
	 * @param destdir
	 */
	public void setDestdir(File destdir) {
		this.destdir = destdir;
	}
	
	/**
	 * Enable list files while compiling
	 * @param listFiles
	 */
	public void setListfiles(boolean listFiles) {
		this.listFiles = listFiles;
	}


	/**
	 * Create a nested path element for source directories
	 * @return the new path element
	 */
	public Path createSrc() {
		// Several nested src elements add to one Path instead of replacing it.
		if (src == null) {
			src = new Path(getProject());
		}
		return src.createPath();
	}

	/**
	 * Set the src directory for source files
	 * @param srcDir the source directory
	 */
	public void setSrcdir(Path srcDir) {
		// The srcdir attribute and nested src elements add to the same Path.
		if (src == null) {
			src = srcDir;
		} else {
			src.append(srcDir);
		}
	}


	/**
	 * Set the extension for the source files
	 * @param srcextension
	 * default extension is '.xml'
	 */
	public void setSrcextension(String srcextension) {
		this.srcextension = srcextension;
	}



	/**
	 * Executes the task.
	 *
	 * @exception BuildException if an error occurs
	 */
	public void execute() throws BuildException {

		checkParameters();

		String[] list = src.list();
		int cont = 0;
		log("Init Transformation ");
		final StringBuffer sb = new StringBuffer();

		for (int i = 0; i < list.length; i++) {
			File srcDir = getProject().resolveFile(list[i]);
			if (!srcDir.exists()) {
				throw new BuildException("srcdir \"" + srcDir.getPath()	+ "\" does not exist!", getLocation());
			}

			DirectoryScanner ds = this.getDirectoryScanner(srcDir);
			String[] fileNames = ds.getIncludedFiles();

			// Without destdir, the output is written next to the sources.
			File[] files = scanDir(srcDir, (destdir != null) ? destdir : srcDir,
					fileNames);

			int length = srcDir.getPath().length();
			File oldParent = null;
			for (int j = 0; j < files.length; j++) {
				final File fileIn = files[j];
				// The path relative to srcDir, without its extension. For example, srcDir "/p/src"
				// and "/p/src/forms/a.xml" give "/forms/a", which becomes "<dest>/forms/a.js".
				String filename = fileIn.getAbsolutePath().substring(length);
				filename = filename.substring(0, filename.lastIndexOf("."));
				File fileOut = new File(((destdir != null) ? destdir : srcDir).getAbsolutePath() + filename + ".js");

				File parent = fileOut.getParentFile();
				// Files come grouped by directory, so mkdirs is only called when the output
				// directory changes.
				if (!parent.equals(oldParent)) {
					oldParent = parent;
					parent.mkdirs();
				}

				if (listFiles) {
					log(fileIn.getAbsolutePath() + " --> " + fileOut.getAbsolutePath());
				}

				try (final FileInputStream is = new FileInputStream(fileIn);
						final FileOutputStream os = new FileOutputStream(fileOut)) {

					Document doc = builder.parse(is);
					String script = SchemaBuilder.INSTANCE.createScript(fileIn.getName(), doc);

					os.write(script.getBytes());
					
					os.flush();
					
					cont ++;
				} catch (FileNotFoundException e) {
					throw new BuildException(e);
				} catch (IOException e) {
					throw new BuildException(e);
				} catch (Throwable t) {
					t.printStackTrace();
					throw new BuildException(t);
				}
			}
		}

		log("Transformed " + cont + " archives");

		if (sb.length() > 0)
			throw new BuildException("Errors\n" + sb.toString());

	}


	/**
	 * Gets the source files from the source directory that need to be
	 * compiled into the destination directory.
	 *
	 * @param srcDir
	 * @param destDir
	 * @param files
	 * @return
	 */
	protected File[] scanDir(File srcDir, File destDir, String[] files) {
		// Maps "*.xml" (or the chosen extension) to "*.js". SourceFileScanner then returns only
		// the sources whose .js is missing or older, so unchanged files are skipped.
		GlobPatternMapper m = new GlobPatternMapper();
		m.setFrom("*" + this.srcextension);
		m.setTo("*.js");
		SourceFileScanner sfs = new SourceFileScanner(this);
		return sfs.restrictAsFiles(files, srcDir, destDir, m);
	}


	/**
	 * Check the parameters are correct
	 * @throws BuildException
	 */
	protected void checkParameters() throws BuildException {
		// At least one source directory is required. destdir is optional, but if it is given it
		// must already exist.
		if ((src == null) || (src.size() == 0)) {
			throw new BuildException("srcdir attribute must be set!", getLocation());
		}
		if (destdir != null) {
			if (!destdir.isDirectory()) {
				throw new BuildException("destination directory \"" + destdir
						+ "\" does not exist " + "or is not a directory", getLocation());
			}
		}
		
	}

}
