/*
 * Lets commons-fileupload parse a multipart body from values set through Lombok setters, not from
 * a servlet request.
 */
package top.ellenor.core.http.data;

import lombok.Setter;
import org.apache.commons.fileupload.RequestContext;

import java.io.InputStream;

/**
 * A commons-fileupload request made of plain values.
 */
@Setter
public class CommonRequestContext implements RequestContext {
    private String characterEncoding;
    private String contentType;
    private int contentLength;
    private InputStream inputStream;

    @Override
    public String getCharacterEncoding() {
        return characterEncoding;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    @Deprecated
    public int getContentLength() {
        // Fileupload's deprecated length accessor; it returns whatever contentLength was set, 0 if
        // never set.
        return contentLength;
    }

    @Override
    public InputStream getInputStream() {
        // The stream is handed out as set and is consumed by whoever parses it.
        return inputStream;
    }
}
