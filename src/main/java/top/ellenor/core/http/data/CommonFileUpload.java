/*
 * Extends commons-fileupload's FileUpload with the Netty disk item factory. Before each
 * parseRequest it stores a fresh identifier in the factory's UID holder for the items that parse
 * produces. The other two overrides only delegate and set no new identifier.
 */
package top.ellenor.core.http.data;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;

import top.ellenor.core.http.nettyWebServer.NettyUploadDiskFileItemFactory;

/**
 * 文件上传类.
 */
public class CommonFileUpload extends FileUpload {

    private NettyUploadDiskFileItemFactory fileItemFactory;

    public CommonFileUpload(NettyUploadDiskFileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }

    public List<FileItem> parseRequest(RequestContext ctx) throws FileUploadException {


        // The identifier is a random UUID with dashes turned into underscores, so 123e4567-e89b-…
        // becomes 123e4567_e89b_…, and it is set before the parse creates any items.
        NettyUploadDiskFileItemFactory.UID.set(UUID.randomUUID().toString().replace('-','_'));


        return super.parseRequest(ctx);
    }

    @Override
    public Map<String, List<FileItem>> parseParameterMap(RequestContext request) throws FileUploadException {
        return super.parseParameterMap(request);
    }

    @Override
    public FileItemIterator getItemIterator(RequestContext request) throws FileUploadException, IOException {
        return super.getItemIterator(request);
    }
}
