package top.ellenor.core.http.nettyWebServer;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Disk file item factory that carries the id of the upload being parsed on this thread.
 */
public class NettyUploadDiskFileItemFactory extends DiskFileItemFactory {
    /**
     * Static, so all instances share one ThreadLocal: the id belongs to the thread, not to the
     * factory.
     */
    public static final ThreadLocal<String> UID = new ThreadLocal<>();

    public ThreadLocal<String> getUID() {
        return UID;
    }
}
