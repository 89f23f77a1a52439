/*
 * Builds small pictures in memory, namely two-colour halves, plain fills, multi-frame GIFs and
 * QR-like module grids, and checks ImagesTools on them: loading from files, streams, bytes, URLs
 * and Base64, sniffing a format from leading bytes, JPEG compression, each CutMode, zoom, a
 * filter, text and picture watermarks, ASCII and QR text rendering, and thresholding grey values
 * to black and white. Colours are read back with getRGB at points well inside one region, away
 * from the edges that scaling blurs. The static builders are also used by ImageCompressxTest.
 */
package top.ellenor.core.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jhlabs.image.InvertFilter;

class ImagesToolsTest {

    @TempDir
    Path dir;

    /** A w x h image: the left half red, the right half blue. */
    static BufferedImage twoColour(int w, int h) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, w / 2, h);
        g.setColor(Color.BLUE);
        // w - w / 2 rather than w / 2 so for an odd width the blue half also covers the last
        // column: w=5 gives red 0..1 and blue 2..4.
        g.fillRect(w / 2, 0, w - w / 2, h);
        g.dispose();
        return bi;
    }

    static BufferedImage plain(int w, int h, Color c) {
        // TYPE_INT_RGB has no alpha, so every pixel is opaque c.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return bi;
    }

    /** A GIF whose frames are plain images of the given colours. */
    static byte[] gif(Color... frames) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Takes the first GIF writer ImageIO offers; next() throws if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bos)) {
            writer.setOutput(out);
            // A write sequence lets one writer put several images into a single GIF, one frame
            // each.
            writer.prepareWriteSequence(null);
            for (Color c : frames) {
                // Every frame is 8x6 and one solid colour, so any inner pixel shows that frame's
                // colour.
                writer.writeToSequence(new IIOImage(plain(8, 6, c), null, null), null);
            }
            // endWriteSequence finishes the file before the stream closes, and toByteArray runs
            // only after the try block has closed it.
            writer.endWriteSequence();
        }
        return bos.toByteArray();
    }

    @Test
    void i1_readWriteAndSniff() throws Exception {
        BufferedImage src = twoColour(40, 20);
        File png = dir.resolve("a.png").toFile();
        ImagesTools.writeImageFile(src, png);
        byte[] pngBytes = Files.readAllBytes(png.toPath());
        // Seven loading or encoding paths must each give back the same 40x20 picture.
        for (BufferedImage bi : new BufferedImage[]{ImagesTools.getBufferedImage(png),
                ImagesTools.getBufferedImage(new FileInputStream(png)), ImagesTools.getBufferedImage(pngBytes),
                ImagesTools.getBufferedImage(png.toURI().toURL()),
                ImagesTools.bytesToBufferedImage(Base64.getDecoder().decode(ImagesTools.BufferedImageToBase64(src, "png"))),
                ImagesTools.bytesToBufferedImage(ImagesTools.writeImageByte(src, "png")),
                ImagesTools.getBufferedImage(ImagesTools.bufferedImageToInputStream(src, "png"))}) {
            assertEquals(40, bi.getWidth());
            // x=5 lies in the red half (0..19) and x=35 in the blue half (20..39).
            assertEquals(Color.RED.getRGB(), bi.getRGB(5, 5));
            assertEquals(Color.BLUE.getRGB(), bi.getRGB(35, 5));
        }

        byte[] gifBytes = gif(Color.RED, Color.GREEN, Color.BLUE);
        File gif = dir.resolve("b.gif").toFile();
        Files.write(gif.toPath(), gifBytes);
        // getBufferedImagex returns one image per GIF frame, three here, with frame 1 green.
        BufferedImage[] frames = ImagesTools.getBufferedImagex(gif);
        assertEquals(3, frames.length);
        assertEquals(Color.GREEN.getRGB(), frames[1].getRGB(2, 2));
        assertEquals(3, ImagesTools.getBufferedImagex(gifBytes).length);
        assertEquals(Color.BLUE.getRGB(), ImagesTools.getBufferedImagex(new FileInputStream(gif))[2].getRGB(2, 2));

        // JPEG bytes give the sniffers below a third format to tell apart.
        byte[] jpgBytes = ImagesTools.BufferedImageToBytes(src, "jpg");
        assertEquals("png", ImagesTools.getTypeByBytes(pngBytes));
        assertEquals("jpg", ImagesTools.getTypeByBytes(jpgBytes));
        assertEquals("gif", ImagesTools.getTypeByStream(new FileInputStream(gif)));
        assertEquals("png", ImagesTools.getImageFormatName(png));
        assertEquals("gif", new ImageUnit(gif).getImageFormatName());
    }

    @Test
    void typeByBytesLooksAtTheStartOnly() {
        byte[] png = ImagesTools.BufferedImageToBytes(twoColour(4, 4), "png");
        // Three bytes of a JPEG start marker are appended after the PNG data; the result stays png
        // because only the leading bytes decide.
        byte[] withJpegMarkerInside = java.util.Arrays.copyOf(png, png.length + 3);
        withJpegMarkerInside[png.length] = (byte) 0xFF;
        withJpegMarkerInside[png.length + 1] = (byte) 0xD8;
        withJpegMarkerInside[png.length + 2] = (byte) 0xFF;
        assertEquals("png", ImagesTools.getTypeByBytes(withJpegMarkerInside));
        // Bytes that match no known format come back as hex of the first four: 1,2,3,4 gives
        // 01020304.
        assertEquals("01020304", ImagesTools.getTypeByBytes(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
    }

    @Test
    void writeToBytesReleasesTheDiskCache() throws Exception {
        File cache = Files.createDirectory(dir.resolve("cache")).toFile();
        // ImageIO may put cache files for its output streams in this folder; both writes below
        // must leave it empty.
        ImageIO.setCacheDirectory(cache);
        try {
            BufferedImage src = twoColour(8, 4);
            assertEquals("png", ImagesTools.getTypeByBytes(ImagesTools.writeImageByte(src, "png")));
            // x=6 is in the blue half of the 8-wide image.
            assertEquals(Color.BLUE.getRGB(), ImageIO.read(ImagesTools.writeImageInputStream(src, "png")).getRGB(6, 1));
            assertEquals(0, cache.list().length);
        } finally {
            // null restores ImageIO's default, the system temp directory, so later tests are not
            // affected.
            ImageIO.setCacheDirectory(null);
        }
    }

    @Test
    void i2_compressCutZoomFilter() throws Exception {
        BufferedImage src = twoColour(800, 400);
        File hi = dir.resolve("hi.jpg").toFile();
        File lo = dir.resolve("lo.jpg").toFile();
        // Quality 0.95 against 0.05 on the same picture: the lower quality must give the smaller
        // file while the width stays 800.
        ImagesTools.writeImageFileCompress(src, hi, 0.95f);
        ImagesTools.writeImageFileCompress(src, lo, 0.05f);
        assertTrue(lo.length() < hi.length());
        assertEquals(800, ImageIO.read(lo).getWidth());

        // Expected width and height for an 800x400 source cut to 200x200, indexed by CutMode
        // ordinal, so reordering the enum breaks the table; 200x100 and 400x200 both keep the 2:1
        // ratio.
        int[][] sizes = {{200, 200}, {200, 100}, {400, 200}, {200, 200}, {200, 200}};
        for (CutMode mode : CutMode.values()) {
            BufferedImage out = ImagesTools.cutPic(src, new CutConfig(200, 200, mode, null, Color.GREEN));
            int[] size = sizes[mode.ordinal()];
            assertEquals(size[0], out.getWidth(), mode.name());
            assertEquals(size[1], out.getHeight(), mode.name());
            // Each mode keeps the source's image type when no format is given.
            assertEquals(src.getType(), out.getType(), mode.name());
        }
        BufferedImage frame = ImagesTools.getBufferedImagex(gif(Color.RED, Color.GREEN))[0];
        // An 8x6 GIF frame scaled up to 16x12 still shows red at its centre (8,6).
        assertEquals(Color.RED.getRGB(), ImagesTools.cutPic(frame, new CutConfig(16, 12, CutMode.Fixed, null, null)).getRGB(8, 6));
        BufferedImage filler = ImagesTools.cutPic(src, new CutConfig(200, 200, CutMode.LockRatioFiller, "png", Color.GREEN));
        // Asking for png with a filler colour gives an image with an alpha channel,
        // TYPE_4BYTE_ABGR.
        assertEquals(BufferedImage.TYPE_4BYTE_ABGR, filler.getType());
        // (100,10) is in the green padding above the picture and (10,100) inside its red left
        // half.
        assertEquals(Color.GREEN.getRGB(), filler.getRGB(100, 10));
        assertEquals(Color.RED.getRGB(), filler.getRGB(10, 100));
        BufferedImage fill = ImagesTools.cutPic(src, new CutConfig(200, 200, CutMode.LockRatioFill, null, Color.GREEN));
        // Fill mode leaves no padding: picture colours reach y=5 near the top and y=195 near the
        // bottom.
        assertEquals(Color.RED.getRGB(), fill.getRGB(50, 5));
        assertEquals(Color.BLUE.getRGB(), fill.getRGB(150, 195));
        // Without a CutMode cutPic returns null instead of an image.
        assertNull(ImagesTools.cutPic(src, new CutConfig(200, 200, null, null, null)));

        BufferedImage zoomed = ImagesTools.zoomBufferedImage(twoColour(10, 4), 2, 3, 0);
        // Factors 2 and 3 turn a 10x4 image into 20x12.
        assertEquals(20, zoomed.getWidth());
        assertEquals(12, zoomed.getHeight());
        // Inverting red (255,0,0) gives (0,255,255), cyan.
        assertEquals(Color.CYAN.getRGB(), ImagesTools.jhlabs_filter(src, new InvertFilter()).getRGB(10, 10));
    }

    @Test
    void i3_watermarks() {
        BufferedImage bi = plain(120, 40, Color.BLACK);
        // White text at full opacity on black, placed at (5,32) in a 30-point bold font.
        ImagesTools.addWatermarkText(bi, new Font(Font.SANS_SERIF, Font.BOLD, 30), Color.WHITE, "MARK", 5, 32, 1f);
        int lit = 0;
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 40; y++) {
                lit += bi.getRGB(x, y) == Color.WHITE.getRGB() ? 1 : 0;
            }
        }
        // Only exactly white pixels are counted, since antialiased edges blend; more than 100
        // shows the text was drawn.
        assertTrue(lit > 100, "text pixels: " + lit);

        BufferedImage pic = plain(20, 20, Color.BLACK);
        ImagesTools.addWatermarkPic(pic, plain(5, 5, Color.WHITE), 10, 10, 0.5f);
        // A white 5x5 patch at (10,10) at half opacity over black makes the blue channel about
        // 255*0.5, 128 within 1; (2,2) lies outside the patch and stays black.
        assertEquals(128, pic.getRGB(12, 12) & 0xFF, 1);
        assertEquals(Color.BLACK.getRGB(), pic.getRGB(2, 2));
    }

    /** Renders a module matrix (true = dark) with the given module size and margins in modules. */
    static BufferedImage modules(boolean[][] m, int block, int left, int top) {
        // The canvas adds the left and top margin modules plus two spare modules right and bottom:
        // a 21x21 matrix with block 4, left 3, top 1 gives (21+3+2)*4 = 104 wide and (21+1+2)*4 =
        // 96 high.
        BufferedImage bi = plain((m[0].length + left + 2) * block, (m.length + top + 2) * block, Color.WHITE);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.BLACK);
        for (int r = 0; r < m.length; r++) {
            for (int c = 0; c < m[r].length; c++) {
                if (m[r][c]) {
                    // Module (r,c) becomes a block-sized black square shifted by the margins.
                    g.fillRect((c + left) * block, (r + top) * block, block, block);
                }
            }
        }
        g.dispose();
        return bi;
    }

    @Test
    void i4_asciiQrAndBinarisation() throws Exception {
        File halves = dir.resolve("halves.png").toFile();
        BufferedImage bw = plain(6, 4, Color.WHITE);
        Graphics2D g = bw.createGraphics();
        g.setColor(Color.BLACK);
        // The right three columns are black and the left three white, over four rows.
        g.fillRect(3, 0, 3, 4);
        ImageIO.write(bw, "png", halves);
        // Four pixel rows give two text lines, each after a newline: white becomes a space and
        // black an @.
        assertEquals("\n   @@@\n   @@@\n", ImagesTools.createAsciiPic(halves));

        // A 21x21 QR-like matrix: three finder patterns and a few loose modules.
        boolean[][] m = new boolean[21][21];
        // Corners at (0,0), (0,14) and (14,0) each get a 7x7 ring with a filled 3x3 centre.
        for (int[] at : new int[][]{{0, 0}, {0, 14}, {14, 0}}) {
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 7; c++) {
                    m[at[0] + r][at[1] + c] = r == 0 || r == 6 || c == 0 || c == 6 || (r > 1 && r < 5 && c > 1 && c < 5);
                }
            }
        }
        // Loose modules, among them the last cell (20,20), which sits in the unpaired last row.
        m[9][9] = m[10][12] = m[17][17] = m[20][20] = m[8][3] = true;
        File qr = dir.resolve("qr.png").toFile();
        // Modules are 4 px with 3 modules of left margin and 1 of top margin.
        ImageIO.write(modules(m, 4, 3, 1), "png", qr);
        StringBuilder rows = new StringBuilder();
        // Each text row stands for two module rows, so 21 rows give 11 text rows; the last has no
        // lower module and r + 1 < 21 treats it as light.
        for (int r = 0; r < 21; r += 2) {
            rows.append("\u2588\u2588\u2588\u2588\u2588");
            for (int c = 0; c < 21; c++) {
                boolean low = r + 1 < 21 && m[r + 1][c];
                // Dark modules print blank and light ones as ink: both dark is a space, only the
                // lower light the lower-half block, only the upper light the upper-half block,
                // both light a full block.
                rows.append(m[r][c] ? (low ? " " : "\u2584") : (low ? "\u2580" : "\u2588"));
            }
            // Five full blocks pad each side, 5+21+5 = 31, the width of border.
            rows.append("\u2588\u2588\u2588\u2588\u2588\n");
        }
        String border = "\u2588".repeat(31) + "\n";
        // The expected text starts with a newline and has three border lines above and below the
        // rows.
        assertEquals("\n" + border.repeat(3) + rows + border.repeat(3), ImagesTools.QRString(qr));

        int[][] gray = {{50, 50, 200}, {200, 50, 200}};
        // With grey levels 50 and 200 only, the threshold must lie from 50 up to below 200.
        int threshold = ImagesTools.ostu(gray, 2, 3);
        assertTrue(threshold >= 50 && threshold < 200, "threshold " + threshold);
        BufferedImage grey = plain(2, 1, new Color(60, 60, 60));
        grey.setRGB(1, 0, new Color(210, 210, 210).getRGB());
        // Grey 60 falls to black and 210 to white in a one-bit image.
        BufferedImage binary = ImagesTools.grayPixel(grey);
        assertEquals(BufferedImage.TYPE_BYTE_BINARY, binary.getType());
        assertEquals(Color.BLACK.getRGB(), binary.getRGB(0, 0));
        assertEquals(Color.WHITE.getRGB(), binary.getRGB(1, 0));
    }
}
