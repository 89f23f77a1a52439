/*
 * Creates folders and lists the files under a folder, filtered by a Config_getFileList.
 * getFileList walks the tree depth first. It recurses into a subfolder unless recursion is off or
 * the folder's name is filtered. It keeps a file only if its name and extension are not excluded,
 * its extension passes format_Need, and its name starts with one of filename_startsWith when that
 * list is valid. Name and extension matches ignore case; the prefix test does not.
 */
package top.ellenor.core.file;

import top.ellenor.core.tools.Check;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FolderPath {

	/**
	 * Creates the folder when it is missing.
	 */
	public static void isexitsPath(String dir) throws InterruptedException, IOException {
		File file = new File(dir);
		// An existing directory is accepted; otherwise mkdirs must succeed, so a plain file at
		// that path or a failed create raises IOException.
		if (!file.isDirectory() && !file.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}

	/**
	 * The files under dir that the config lets through.
	 */
	public static List<File> getFileList(String dir, Config_getFileList config) {
		List<File> list = new ArrayList<>();
		File[] files = new File(dir).listFiles();
		// listFiles gives null when dir is not a readable folder; that case yields an empty list.
		if (files == null) {
			return list;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subfolders themselves are never added to the list; with recursive false they are
				// skipped entirely.
				if (config.isRecursive() && !matches(f.getName(), config.getFilter_Dir())) {
					list.addAll(getFileList(f.getAbsolutePath(), config));
				}
				continue;
			}
			String format = FileTools.getFileformatNP(f);
			// Exclusion wins over inclusion: with format_Need [jpg] and format_Filter [JPG], a.jpg
			// is still dropped.
			if (matches(f.getName(), config.getFilter_File()) || matches(format, config.getFormat_Filter())) {
				continue;
			}
			// Only when Check.isValid accepts format_Need does it restrict extensions; a file with
			// no extension has format "" and so never matches a listed one.
			if (Check.isValid(config.getFormat_Need()) && !matches(format, config.getFormat_Need())) {
				continue;
			}
			// The prefix test is case sensitive: with [IMG], img_1.png is dropped.
			if (Check.isValid(config.getFilename_startsWith()) && config.getFilename_startsWith().stream().noneMatch(f.getName()::startsWith)) {
				continue;
			}
			list.add(f);
		}
		return list;
	}

	private static boolean matches(String name, List<String> names) {
		// A null list matches nothing, so a null filter list excludes nothing.
		return names != null && names.stream().anyMatch(name::equalsIgnoreCase);
	}

	/**
	 * Mutable filter settings; every list but format_Need starts empty, and recursion starts on.
	 */
	public static class Config_getFileList {
		/** folder names that are not entered */
		private List<String> filter_Dir = new ArrayList<>();
		/** file names that are left out */
		private List<String> filter_File = new ArrayList<>();
		/** extensions that are left out */
		private List<String> format_Filter = new ArrayList<>();
		/** extensions that are kept; empty keeps all */
		private List<String> format_Need;
		private List<String> filename_startsWith = new ArrayList<>();
		private boolean recursive = true;

		/**
		 * formatNeed is stored as given, so it may be null and stays shared with the caller.
		 */
		public Config_getFileList(List<String> formatNeed) {
			this.format_Need = formatNeed;
		}

		public List<String> getFilter_Dir() {
			return filter_Dir;
		}

		public void setFilter_Dir(List<String> filter_Dir) {
			this.filter_Dir = filter_Dir;
		}

		public List<String> getFilter_File() {
			return filter_File;
		}

		public void setFilter_File(List<String> filter_File) {
			this.filter_File = filter_File;
		}

		public List<String> getFormat_Filter() {
			return format_Filter;
		}

		public void setFormat_Filter(List<String> format_Filter) {
			this.format_Filter = format_Filter;
		}

		public List<String> getFormat_Need() {
			return format_Need;
		}

		public List<String> getFilename_startsWith() {
			return filename_startsWith;
		}

		public void setFilename_startsWith(List<String> filename_startsWith) {
			this.filename_startsWith = filename_startsWith;
		}

		public boolean isRecursive() {
			return recursive;
		}

		public void setRecursive(boolean recursive) {
			this.recursive = recursive;
		}
	}
}
