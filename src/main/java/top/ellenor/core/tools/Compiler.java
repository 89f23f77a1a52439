/*
 * Compiles Java sources with the platform's system compiler into the classPath folder, and maps
 * source files to class files and class files to class names. execute() gathers files under
 * srcPath through FolderPath using config, which by default selects the java extension, and
 * compiles them in one task. execute(File) compiles a single file. getClassFile and getClassName
 * cut off the length of srcPath or classPath as a prefix, so they expect files lying under those
 * folders. getInternalClassFile lists the $-named class files found beside a compiled class.
 */
package top.ellenor.core.tools;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.file.FileTools;
import top.ellenor.core.file.FolderPath;

public class Compiler {

    private final static Logger log = LoggerFactory.getLogger(Compiler.class);

    private final static String SUFFIX = ".class";

    private FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(Arrays.asList("java"));

    /**
     * Source root used when only classPath is given, taken from Systems.getProperty_userDir().
     */
    private File srcPath = new File(Systems.getProperty_userDir());

    private File classPath;

    public Compiler(File classPath) {
        this.classPath = classPath;
    }

    public Compiler(File srcPath, File classPath) {
        this.srcPath = srcPath;
        this.classPath = classPath;
    }

    public File getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(File srcPath) {
        this.srcPath = srcPath;
    }

    public File getClassPath() {
        return classPath;
    }

    public void setClassPath(File classPath) {
        this.classPath = classPath;
    }

    public FolderPath.Config_getFileList getConfig() {
        return config;
    }

    public void setConfig(FolderPath.Config_getFileList config) {
        this.config = config;
    }

    /**
     * 编译存放路径中的所有.java文件
     */
    public boolean execute() {
        // getSystemJavaCompiler returns null when no compiler is available at run time. The next
        // line then throws NullPointerException before the try block.
        JavaCompiler javaCompiler = ToolProvider. getSystemJavaCompiler();
        StandardJavaFileManager javaFileManager = javaCompiler.getStandardFileManager(null, null, null);
        try {
            // Walks srcPath using config, so the config's extensions and recursion setting decide
            // which sources are compiled.
            List<File> javaFileList = FolderPath.getFileList(srcPath.getAbsolutePath(), config);
            Iterable it = javaFileManager.getJavaFileObjects(javaFileList.toArray(new File[javaFileList.size()]));
            // "-d" writes the class files under classPath, keeping the package folder layout. A
            // failed compile makes call() return false, which is returned here; the errors appear
            // on the compiler's default output.
            JavaCompiler.CompilationTask task = javaCompiler.getTask(null, javaFileManager, null, Arrays.asList("-d", classPath.getAbsolutePath()), null, it);
            return task.call();
        } catch (Exception e) {
            log.error("Compiler execute Exception ", e);
        } finally {
            try {
                javaFileManager.close();
            } catch (IOException e) {
                log.error("Compiler execute IOException ", e);
            }
        }
        // Reached only after an exception was caught.
        return false;
    }

    /**
     * Same steps as execute() for one source file. Its output also goes under classPath with the
     * package folder layout.
     */
    public boolean execute(File SrcFile) {
        JavaCompiler javaCompiler = ToolProvider. getSystemJavaCompiler();
        StandardJavaFileManager javaFileManager = javaCompiler.getStandardFileManager(null, null, null);
        try {
            Iterable it = javaFileManager.getJavaFileObjects(SrcFile);
            JavaCompiler.CompilationTask task = javaCompiler.getTask(null, javaFileManager, null, Arrays.asList("-d", classPath.getAbsolutePath()), null, it);
            return task.call();
        } catch (Exception e) {
            log.error("Compiler execute Exception ", e);
        } finally {
            try {
                javaFileManager.close();
            } catch (IOException e) {
                log.error("Compiler execute IOException ", e);
            }
        }
        return false;
    }

    /**
     * Swaps the srcPath prefix for classPath and the extension for .class. With srcPath /s,
     * classPath /c and file /s/a/B.java, the remainder /a/B.java gives /c/a/B.java, which becomes
     * /c/a/B.class.
     */
    public File getClassFile(File srcFile) {
        String classFileName = classPath + srcFile.getAbsolutePath().substring(srcPath.getAbsolutePath().length(), srcFile.getAbsolutePath().length());
        // If the last dot is missing or at index 0, the whole string is kept before .class is
        // appended.
        return new File(classFileName.substring(0, (classFileName.lastIndexOf(".") <= 0 ? classFileName.length() : classFileName.lastIndexOf("."))) + SUFFIX);
    }

    /**
     * 由classFile相对classPath的路径得出类名
     * 注: classFile及classPath的路径字符串必须一致(均为UNIX或WINDOWS类型)
     */
    public String getClassName(File classFile) {
        // With classPath /c and file /c/a/B.class, the remainder is /a/B.class. The next line
        // drops its leading separator and the extension, giving a/B, and both slash kinds then
        // become dots: a.B.
        String filepath_filename = classFile.getAbsolutePath().substring(classPath.getAbsolutePath().length(), classFile.getAbsolutePath().length());
        filepath_filename = filepath_filename.substring(1, (filepath_filename.lastIndexOf(".") <= 0 ? filepath_filename.length() : filepath_filename.lastIndexOf(".")));
        return filepath_filename.replaceAll("/", ".").replaceAll("\\\\", ".");
    }

    /**
     * Searches only the class file's own folder, without recursion, for .class files whose names
     * start with FileTools.getFileName(classFile) followed by $.
     */
    public List<File> getInternalClassFile(File classFile) {
        FolderPath.Config_getFileList config_getInternalClassFile = new FolderPath.Config_getFileList(Arrays.asList("class"));
        config_getInternalClassFile.setRecursive(false);
        config_getInternalClassFile.setFilename_startsWith(Arrays.asList(FileTools.getFileName(classFile)+"$"));
        return FolderPath.getFileList(classFile.getParentFile().getAbsolutePath(), config_getInternalClassFile);
    }

}
