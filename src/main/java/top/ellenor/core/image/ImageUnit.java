/*
 * Holds an image file and opens one ImageIO input stream over it on first use. getImageFormatName
 * asks ImageIO for a reader that matches that stream and reports the reader's format name.
 */
package top.ellenor.core.image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageUnit {
    /**
     * Set once in the constructor; the cached stream is opened from this file.
     */
    private File initial_pic = null;
    private ImageInputStream initial_iis = null;

    public ImageUnit(File pic) {
        this.initial_pic = pic;
    }

    /**
     * Opens the stream once and caches it; a missing or unreadable file throws
     * FileNotFoundException, and a later call retries.
     */
    private synchronized ImageInputStream _getInitial_iis() throws IOException {
        if (initial_iis == null) {
            initial_iis = ImageIO.createImageInputStream(initial_pic);
            if (initial_iis == null) {
                throw new FileNotFoundException(initial_pic.getPath());
            }
        }
        return initial_iis;
    }


    public void getFileInfo(){

    }

    /**
     * 获取图片格式
     */
    public String getImageFormatName() throws IOException {
        // Stays null when no registered reader recognises the data.
        String formatName = null;
        // Reuses the cached stream, so repeated calls query the same stream instead of reopening
        // the file.
        Iterator<ImageReader> imageReader = ImageIO.getImageReaders(_getInitial_iis());
        if (imageReader.hasNext()){
            ImageReader reader = imageReader.next();
            formatName = reader.getFormatName();
        }
        return formatName;
    }

}
