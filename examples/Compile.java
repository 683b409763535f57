/*
 * Compiles the page file given as the first argument into the file given as the second; a compile
 * error is printed and the process exits with status 1.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.zennonix.compiler.Compiler;
import net.zennonix.compiler.XDocException;

/**
 * Compiles a page: java -cp target/classes examples/Compile.java examples/page.xhtml out.xhtml
 */
public class Compile {
	public static void main(String[] args) throws Exception {
		InputStream in = new FileInputStream(args[0]);
		// Output is buffered in memory, so the output file is only created after a successful
		// compile.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			new Compiler().compile(in, out);
		} catch (XDocException e) {
			System.err.print(e);
			System.exit(1);
		}
		OutputStream file = new FileOutputStream(args[1]);
		out.writeTo(file);
		file.close();
	}
}
