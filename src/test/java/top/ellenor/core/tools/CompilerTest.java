/*
 * Compiles a two-file source tree: a packaged class that holds a nested class, and a
 * default-package class that refers to it. It then checks how Compiler maps a source to its class
 * file, a class file to its name, and a class to its nested-class files.
 */
package top.ellenor.core.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompilerTest {

	@Test // X3
	void compilesTree(@TempDir Path dir) throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/p"));
		File a = Files.writeString(src.resolve("A.java"), "package p; public class A { static class In {} }").toFile();
		Files.writeString(dir.resolve("src/B.java"), "public class B { p.A a; }");
		Compiler compiler = new Compiler(dir.resolve("src").toFile(), dir.resolve("classes").toFile());
		compiler.execute();
		File aClass = compiler.getClassFile(a);
		assertTrue(aClass.isFile());
		assertTrue(dir.resolve("classes/B.class").toFile().isFile());
		assertEquals("p.A", compiler.getClassName(aClass));
		assertEquals(List.of(new File(aClass.getParentFile(), "A$In.class")), compiler.getInternalClassFile(aClass));
	}
}
