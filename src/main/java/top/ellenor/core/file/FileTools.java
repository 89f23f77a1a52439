package top.ellenor.core.file;

import java.io.File;

public class FileTools {

	/**
	 * The file's name without its extension.
	 */
	public static String getFileName(File file) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		// i <= 0 keeps a leading-dot name whole: ".bashrc" stays ".bashrc".
		return i <= 0 ? name : name.substring(0, i);
	}

	/**
	 * The file's extension without the dot ("" when it has none).
	 */
	public static String getFileformatNP(File file) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		// Here, by contrast, ".bashrc" gives "bashrc", and "a." gives "".
		return i < 0 ? "" : name.substring(i + 1);
	}
}
