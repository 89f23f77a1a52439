package top.ellenor.core.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;

import top.ellenor.core.file.FileTools;
import top.ellenor.core.file.FolderPath;

public class ZipApache {

    public static final int BUFFER_SIZE = 1024;

    /**
     * Resolves an entry name under outPath and rejects names whose canonical path leaves it, such
     * as "../../x". Canonical paths also follow symlinks. The IOException ends extraction, and
     * unZip then returns false.
     */
    private static File resolveEntry(File outPath, String name) throws IOException {
        File base = outPath.getAbsoluteFile();
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        // The appended separator stops a sibling such as "/out2" from matching the base "/out".
        // The endsWith check covers a base that already ends in a separator, such as a root.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        // The base itself is accepted, for example an entry named "./".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * Extracts the entries that pass the config filters. Returns true only if the whole archive
     * was read without an exception. Errors are printed, not thrown, and files already written
     * stay on disk.
     */
    public static boolean unZip(File zipFile, File outPath, FolderPath.Config_getFileList config) {
        ZipArchiveInputStream is = null;
        try {
            is = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            ZipArchiveEntry entry = null;
            while ((entry = is.getNextZipEntry()) != null) {
                if (entry.isDirectory()) {

                    boolean dir_isVali = true;
                    // A directory entry is skipped only if its full name equals a Filter_Dir
                    // value, ignoring case. Zip directory names end with "/", so the filter is
                    // written as "docs/".
                    if (Check.isValid(config.getFilter_Dir())) {
                        for (String Filter : config.getFilter_Dir()) {
                            if (entry.getName().equalsIgnoreCase(Filter)) {
                                dir_isVali = false;
                                break;
                            }
                        }
                    }
                    if (!dir_isVali) {
                        continue;
                    }

                    File directory = resolveEntry(outPath, entry.getName());
                    directory.mkdirs();
                } else {
                    boolean file_isVali = true;

                    // For files, Filter_Dir is a case-insensitive prefix, so "docs/" drops
                    // "docs/a.txt". Skipping a directory entry does not skip its files, because
                    // each entry is checked on its own.
                    if (Check.isValid(config.getFilter_Dir())) {
                        for (String Filter : config.getFilter_Dir()) {
                            if (entry.getName().regionMatches(true, 0, Filter, 0, Filter.length())) {
                                file_isVali = false;
                                break;
                            }
                        }
                    }
                    // Filter_File must equal the whole entry path, not just the file name.
                    if (Check.isValid(config.getFilter_File())) {
                        for (String Filter : config.getFilter_File()) {
                            if (entry.getName().equalsIgnoreCase(Filter)) {
                                file_isVali = false;
                                break;
                            }
                        }
                    }
                    if (!file_isVali) {
                        continue;
                    }

                    // The extension is the text after the last dot. With no dot it is the whole
                    // name, e.g. "README". An excluded format wins over Format_Need.
                    if (Check.isValid(config.getFormat_Filter())) {
                        for (String format : config.getFormat_Filter()) {
                            if (entry.getName().substring(entry.getName().lastIndexOf(".") + 1, entry.getName().length()).equalsIgnoreCase(format)) {
                                file_isVali = false;
                                break;
                            }
                        }
                    }
                    if (!file_isVali) {
                        continue;
                    }


                    if (file_isVali) {
                        // When Format_Need or Filename_startsWith is set, the file must match at
                        // least one value of each. The startsWith test is case-sensitive and runs
                        // on the full path.
                        if (Check.isValid(config.getFormat_Need())) {
                            file_isVali = false;
                            for (String format : config.getFormat_Need()) {
                                if (entry.getName().substring(entry.getName().lastIndexOf(".") + 1, entry.getName().length()).equalsIgnoreCase(format)) {
                                    file_isVali = true;
                                    break;
                                }
                            }
                        }
                        if (file_isVali && Check.isValid(config.getFilename_startsWith())) {
                            file_isVali = false;
                            for (String filename : config.getFilename_startsWith()) {
                                if (entry.getName().startsWith(filename)) {
                                    file_isVali = true;
                                    break;
                                }
                            }
                        }
                        if (file_isVali) {
                            OutputStream os = null;
                            try {
                                File file = resolveEntry(outPath, entry.getName());
                                // Parent directories are created here because an archive may omit
                                // directory entries or list them after the files.
                                file.getParentFile().mkdirs();
                                os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
                                // Copies only the current entry. The archive stream stops at the
                                // entry boundary and stays open for the next entry.
                                IOUtils.copy(is, os);
                            } finally {
                                IOUtils.closeQuietly(os);
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return false;
    }

    /**
     * Same extraction as above with no filtering.
     */
    public static boolean unZip(File zipFile, File outPath) {
        ZipArchiveInputStream is = null;
        try {
            is = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            ZipArchiveEntry entry = null;
            while ((entry = is.getNextZipEntry()) != null) {
                if (entry.isDirectory()) {
                    File directory = resolveEntry(outPath, entry.getName());
                    directory.mkdirs();
                } else {
                    OutputStream os = null;
                    try {
                        File file = resolveEntry(outPath, entry.getName());
                        file.getParentFile().mkdirs();
                        os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
                        IOUtils.copy(is, os);
                    } finally {
                        IOUtils.closeQuietly(os);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return false;
    }

    /**
     * Returns matching file contents keyed by FileTools.getFileName of the entry path. If two
     * entries share a key, the later one is kept. On a read error it returns the entries gathered
     * so far.
     */
    public static Map<String, byte[]> getBytes(File zipFile, List<String> format_Need) {
        Map<String, byte[]> map = new HashMap<>();
        ZipArchiveInputStream is = null;
        try {
            is = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            ZipArchiveEntry entry = null;
            while ((entry = is.getNextZipEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                } else {
                    boolean file_isVali = true;
                    if (file_isVali && Check.isValid(format_Need)) {
                        file_isVali = false;
                        for (String format : format_Need) {
                            if (entry.getName().substring(entry.getName().lastIndexOf(".") + 1, entry.getName().length()).equalsIgnoreCase(format)) {
                                file_isVali = true;
                                break;
                            }
                        }
                    }
                    if (file_isVali) {
                        map.put(FileTools.getFileName(new File(entry.getName())), InputStreamUtils.InputStreamTOByte(is));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return map;
    }

    /**
     * Builds a zip in memory from name-to-content pairs, with entries in the map's iteration
     * order. Returns an empty array when Check.isValid rejects the map or an error occurs.
     */
    public static byte[] zip(Map<String, byte[]> map) {
        byte[] b = new byte[0];
        if (Check.isValid(map)) {
            ZipOutputStream zip = null;
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                zip = new ZipOutputStream(bos);
                ZipEntry entry;
                for (Map.Entry<String, byte[]> mapEntry : map.entrySet()) {
                    entry = new ZipEntry(mapEntry.getKey());
                    entry.setSize(mapEntry.getValue().length);
                    zip.putNextEntry(entry);
                    zip.write(mapEntry.getValue());
                }
                zip.setMethod(ZipOutputStream.DEFLATED);
                zip.setLevel(Deflater.BEST_COMPRESSION);
                zip.closeEntry();
                zip.close();
                // The bytes are taken after close so that the finished archive, including its
                // central directory, is included.
                b = bos.toByteArray();
                bos.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    zip.closeEntry();
                } catch (IOException ex1) {
                }
                try {
                    zip.close();
                } catch (IOException ex1) {
                }
                try {
                    bos.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return b;
    }
}
