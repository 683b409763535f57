/*
 * Tests both Ant tasks through a real Project. The resources task is checked for copying its
 * files, copying the debug script and refusing a bad destination. The schema task is checked for
 * turning .xsd files into .js scripts, skipping scripts that are already newer, and reporting a
 * missing srcdir or destination. Each test works in fresh temporary folders and reads the shared
 * log list filled by the project's listener.
 */
package net.zennonix.ant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Test;

public class AntTasksTest {

	/**
	 * Filled by the listener added in project; JUnit creates one test instance per method, so each
	 * test starts with an empty list.
	 */
	final List<String> log = new ArrayList<String>();

	/** A project that declares both tasks, as a build file's taskdef does, and keeps its log. */
	Project project(File basedir) {
		Project project = new Project();
		project.init();
		project.setBaseDir(basedir);
		project.addTaskDefinition("zennonixresources", ZennoNixResourcesTask.class);
		project.addTaskDefinition("zennonixschema", ZennoNixSchemaTask.class);
		// Overriding messageLogged keeps every message whatever its level, so the assertions can
		// look up exact lines.
		project.addBuildListener(new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent event) {
				log.add(event.getMessage());
			}
		});
		return project;
	}

	static File folder() throws Exception {
		return Files.createTempDirectory("zennonix").toFile();
	}

	@Test
	public void copiesResources() throws Exception {
		File dir = folder();
		ZennoNixResourcesTask task = (ZennoNixResourcesTask) project(dir).createTask("zennonixresources");
		task.setDestdir(dir);
		task.execute();
		// Eighteen resource files are expected, so this count and the log line below must change
		// whenever a resource is added or removed.
		assertEquals(18, dir.list().length);
		assertTrue(log.contains("Copied 18 files into " + dir.getAbsolutePath()));
		// A plain file used as destdir must be refused with the quoted message.
		File file = new File(dir, "page.txt");
		file.createNewFile();
		task.setDestdir(file);
		try {
			task.execute();
			fail();
		} catch (BuildException e) {
			assertEquals("destination directory \"" + file + "\" does not exist or is not a directory", e.getMessage());
		}
	}

	@Test
	public void copiesDebugScript() throws Exception {
		File dir = folder();
		ZennoNixResourcesTask task = (ZennoNixResourcesTask) project(dir).createTask("zennonixresources");
		task.setDestdir(dir);
		task.setDebug(true);
		task.execute();
		// In debug mode, zennonix.js must be a byte-for-byte copy of zennonix_debug.js.
		assertArrayEquals(Files.readAllBytes(new File("src/main/resources/zennonix_debug.js").toPath()),
				Files.readAllBytes(new File(dir, "zennonix.js").toPath()));
	}

	@Test
	public void compilesSchemas() throws Exception {
		File src = folder(), dest = folder();
		new File(src, "a").mkdir();
		write(new File(src, "a/t.xsd"), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>"
				+ "<xs:simpleType name='n'><xs:list itemType='xs:integer'/></xs:simpleType></xs:schema>");
		// skip.xml lacks the .xsd extension, so only a/t.js is written and dest holds a single
		// entry, the folder a.
		write(new File(src, "skip.xml"), "<x/>");
		Project project = project(src);
		ZennoNixSchemaTask task = (ZennoNixSchemaTask) project.createTask("zennonixschema");
		task.setSrcdir(new Path(project, src.getPath()));
		task.setDestdir(dest);
		task.setSrcextension(".xsd");
		task.setListfiles(true);
		task.execute();
		File out = new File(dest, "a/t.js");
		// The script keeps the subfolder and swaps .xsd for .js; the xs:list becomes an entry with
		// itemType, and the prefix map carries xs.
		assertEquals("/* t.xsd */\nSchema.load({\"xs\":\"http://www.w3.org/2001/XMLSchema\"}, \"urn:t\", [\n{name: \"n\", itemType: \"xs:integer\"}]);\n",
				new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		assertEquals(1, dest.list().length);
		assertTrue(log.contains(new File(src, "a/t.xsd").getAbsolutePath() + " --> " + out.getAbsolutePath()));
		// a script newer than its schema is not written again
		out.setLastModified(System.currentTimeMillis() + 10000);
		task.execute();
		// The last log line counts the transformed files, so zero proves the up-to-date check.
		assertEquals("Transformed 0 archives", log.get(log.size() - 1));
		// The error cases reuse the project: first with no srcdir, then with a destdir that does
		// not exist.
		assertFails(project, null, dest, "srcdir attribute must be set!");
		assertFails(project, src, new File(dest, "none"), "destination directory \"" + new File(dest, "none") + "\" does not exist or is not a directory");
	}

	/**
	 * Builds a fresh task so no settings from earlier runs carry over; passes only if execute
	 * throws a BuildException whose message is exactly message.
	 */
	void assertFails(Project project, File src, File dest, String message) {
		ZennoNixSchemaTask task = (ZennoNixSchemaTask) project.createTask("zennonixschema");
		if (src != null)
			task.setSrcdir(new Path(project, src.getPath()));
		task.setDestdir(dest);
		try {
			task.execute();
			fail();
		} catch (BuildException e) {
			assertEquals(message, e.getMessage());
		}
	}

	static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
