package top.ellenor.core.image.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageReadHelper {

    /**
     * Every frame of the image in the stream, read with ImageIO (a GIF's frames as stored, not
     * composed). Null when no ImageIO reader knows the data; the stream is left open.
     */
    public static ImageWrapper read(InputStream in) throws SimpleImageException {
        // Closing this ImageInputStream does not close in.
        try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (!readers.hasNext()) {
                return null;
            }
            // Only the first reader that claims the data is used.
            ImageReader reader = readers.next();
            try {
                reader.setInput(iis);
                // true allows a scan of the whole stream to count the frames.
                BufferedImage[] frames = new BufferedImage[reader.getNumImages(true)];
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = reader.read(i);
                }
                return new ImageWrapper(frames);
            } finally {
                // Runs even when reading a frame throws.
                reader.dispose();
            }
        } catch (IOException e) {
            // The IOException is kept as the cause.
            throw new SimpleImageException(e);
        }
    }
}
