/*
 * Finds a package's classes by asking the context class loader for every class path resource at
 * the package's directory path. Folder URLs are walked by scanDir and jar URLs by reading their
 * entries; both hand binary class names to load, which adds them to one insertion-ordered set, so
 * duplicates across roots collapse. Classes are loaded without being initialised, and any that
 * fail to load are left out. An I/O error while listing resources or opening a jar ends the whole
 * scan with an IllegalStateException.
 */
package top.ellenor.core.tools;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PackageScanUtils {

	/**
	 * The classes of the package (and of its sub-packages when recursive), from folders and jars on
	 * the class path.
	 */
	public static Set<Class<?>> getClasses(String pack, boolean recursive) {
		Set<Class<?>> classes = new LinkedHashSet<>();
		// Resource lookup takes slash paths, so top.ellenor.core becomes top/ellenor/core.
		String path = pack.replace('.', '/');
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// File URLs are percent-encoded, so a space in a folder name has to be decoded
					// before File can open the path.
					scanDir(pack, new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8)), recursive, loader, classes);
				} else if ("jar".equals(url.getProtocol())) {
					try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							// A non-recursive scan keeps only entries whose last slash sits right
							// after the package path: for package a.b, a/b/C.class is kept but
							// a/b/c/D.class is not.
							if (name.startsWith(path + "/") && name.endsWith(".class")
									&& (recursive || name.lastIndexOf('/') == path.length())) {
								// Cutting the six characters of .class and turning slashes into
								// dots gives the binary name, for example a.b.C.
								load(name.substring(0, name.length() - 6).replace('/', '.'), loader, classes);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot scan " + pack, e);
		}
		return classes;
	}

	private static void scanDir(String pack, File dir, boolean recursive, ClassLoader loader, Set<Class<?>> classes) {
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive) {
					// The sub-package name grows by one segment for each folder level.
					scanDir(pack + "." + f.getName(), f, true, loader, classes);
				}
			} else if (f.getName().endsWith(".class")) {
				load(pack + "." + f.getName().substring(0, f.getName().length() - 6), loader, classes);
			}
		}
	}

	private static void load(String name, ClassLoader loader, Set<Class<?>> classes) {
		try {
			// false keeps static initialisers from running while scanning.
			classes.add(Class.forName(name, false, loader));
		} catch (ClassNotFoundException | LinkageError e) {
			// a class that cannot be loaded is not one the caller can use
		}
	}
}
