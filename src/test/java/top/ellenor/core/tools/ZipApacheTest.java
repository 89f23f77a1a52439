/*
 * Builds zip archives in memory with ZipApache.zip, writes them to a temporary folder, and checks
 * unZip, its filtered form and getBytes against the entries. The filter test depends on entry
 * order, so the first test keeps insertion order in a LinkedHashMap.
 */
package top.ellenor.core.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.ellenor.core.file.FolderPath;

class ZipApacheTest {

	@Test // X2: the filtered entries come first, so each must let the unzip go on
	void zipUnzipGetBytes(@TempDir Path dir) throws Exception {
		Map<String, byte[]> map = new LinkedHashMap<>();
		for (String name : new String[] { "d/", "d/inner.txt", "a.txt", "b.log", "e/", "c.txt", "README" })
			map.put(name, name.endsWith("/") ? new byte[0] : name.getBytes());
		File zip = Files.write(dir.resolve("x.zip"), ZipApache.zip(map)).toFile();

		File all = dir.resolve("all").toFile();
		ZipApache.unZip(zip, all);
		// Folder entries appear as folders, so the top level lists d and e but not inner.txt.
		assertEquals(Set.of("d", "a.txt", "b.log", "e", "c.txt", "README"), Set.of(all.list()));
		assertEquals("d/inner.txt", Files.readString(all.toPath().resolve("d/inner.txt")));
		assertEquals("c.txt", Files.readString(all.toPath().resolve("c.txt")));

		FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(null);
		config.setFilter_Dir(List.of("d/"));
		config.setFilter_File(List.of("a.txt"));
		config.setFormat_Filter(List.of("log"));
		File some = dir.resolve("some").toFile();
		ZipApache.unZip(zip, some, config);
		assertEquals(Set.of("e", "c.txt", "README"), Set.of(some.list()));

		// getBytes keys each entry by its file name without folder or extension and leaves folder
		// entries out, so d/inner.txt becomes inner.
		assertEquals(Set.of("a", "c", "inner"), ZipApache.getBytes(zip, List.of("txt")).keySet());
		Map<String, byte[]> bytes = ZipApache.getBytes(zip, null);
		assertEquals(Set.of("a", "b", "c", "inner", "README"), bytes.keySet());
		assertTrue(Arrays.equals("README".getBytes(), bytes.get("README")));
	}

	@Test // X2: a key that names a folder, into a target folder that does not exist yet
	void unzipNestedKeysIntoNewFolder(@TempDir Path dir) throws Exception {
		byte[] logo = new byte[3000];
		// The fixed seed keeps the 3000 bytes the same on every run.
		new Random(7).nextBytes(logo);
		File zip = Files.write(dir.resolve("n.zip"), ZipApache.zip(Map.of("img/logo.png", logo, "top.txt", "top".getBytes()))).toFile();
		File out = dir.resolve("new/out").toFile();
		ZipApache.unZip(zip, out);
		assertArrayEquals(logo, Files.readAllBytes(out.toPath().resolve("img/logo.png")));
		assertEquals("top", Files.readString(out.toPath().resolve("top.txt")));
	}
}
