package top.ellenor.core.image.util;

import java.awt.image.BufferedImage;

/**
 * The frames of one image, in file order.
 */
public class ImageWrapper {
    private final BufferedImage[] images;

    public ImageWrapper(BufferedImage[] images) {
        // The array is kept as passed, not copied, so the caller's later changes show through.
        this.images = images;
    }

    public BufferedImage[] getAsBufferedImages() {
        return images;
    }

    public int getNumOfImages() {
        return images.length;
    }

    /**
     * Frame i.
     */
    public BufferedImage getAsPlanarImage(int i) {
        // i ranges from 0 to getNumOfImages() - 1; anything else throws
        // ArrayIndexOutOfBoundsException.
        return images[i];
    }
}
