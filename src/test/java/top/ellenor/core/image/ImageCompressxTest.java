/*
 * Writes a 400x200 red-and-blue PNG, runs it through an ImageCompressx chain of cut, picture
 * watermark and text watermark into a file, and checks the result read back; then opens a
 * two-frame GIF from a stream and checks its format, frame count and a Fixed cut encoded as
 * Base64.
 */
package top.ellenor.core.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCompressxTest {

    @TempDir
    Path dir;

    @Test
    void i5_chainToFileAndBase64() throws Exception {
        File src = dir.resolve("src.png").toFile();
        ImageIO.write(ImagesToolsTest.twoColour(400, 200), "png", src);
        File out = dir.resolve("out.png").toFile();
        // LockRatioFiller keeps the 2:1 ratio inside 240x240 and pads the spare height with green;
        // the watermarks are drawn afterwards on the cut image.
        new ImageCompressx(src)
                .cutPic(new CutConfig(240, 240, CutMode.LockRatioFiller, "png", Color.GREEN))
                .addWatermarkPic(ImagesToolsTest.plain(20, 20, Color.WHITE), 10, 100, 0.5f)
                .addWatermarkText("ellenor", 120, 180)
                .writeImageFile(out);
        BufferedImage written = ImageIO.read(out);
        assertEquals(240, written.getWidth());
        // (120,10) falls in the green padding above the picture.
        assertEquals(Color.GREEN.getRGB(), written.getRGB(120, 10));
        // Half-opaque white over red leaves blue at about 255*0.5, 128 within 1, at (15,105)
        // inside the patch.
        assertEquals(128, written.getRGB(15, 105) & 0xFF, 1);

        byte[] gif = ImagesToolsTest.gif(Color.RED, Color.BLUE);
        ImageCompressx fromStream = new ImageCompressx(new ByteArrayInputStream(gif));
        assertEquals("gif", fromStream.getFormat());
        assertEquals(2, fromStream.getImg().length);
        // A Fixed cut to 4x3; the decoded image shows the first frame's red.
        String base64 = fromStream.cutPic(new CutConfig(4, 3, CutMode.Fixed, "gif", null)).toBase64();
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        assertEquals(4, decoded.getWidth());
        assertEquals(Color.RED.getRGB(), decoded.getRGB(1, 1));
    }
}
