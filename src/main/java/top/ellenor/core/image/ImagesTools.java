/*
 * Static helpers that read, encode, resize, watermark and analyse images with ImageIO, Java2D and
 * a jhlabs filter hook. Decoding goes through ImageIO directly, or through ImageReadHelper first
 * with ImageIO as the fallback. Encoding writes to files, byte arrays, Base64 strings or in-memory
 * streams. grayPixel and ostu form a pipeline: grayPixel builds a luminance grid, ostu picks a
 * threshold from it, and the binarized image feeds QRString, which finds a QR code and redraws it
 * as block characters. No state is shared between calls, and several helpers print exceptions and
 * return null instead of throwing.
 */
package top.ellenor.core.image;

import com.jhlabs.image.AbstractBufferedImageOp;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.file.FileTools;
import top.ellenor.core.image.util.ImageReadHelper;
import top.ellenor.core.image.util.ImageWrapper;
import top.ellenor.core.image.util.SimpleImageException;
import top.ellenor.core.tools.Base64Util;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.General;
import top.ellenor.core.tools.StreamTool;

public class ImagesTools {

    private static final Logger log = LoggerFactory.getLogger(ImagesTools.class);

    /**
     * Renders the image as text, one character per pixel on every second row, with darker pixels
     * mapped to the denser characters at the start of base. Returns null when an IOException is
     * caught.
     */
    public static String createAsciiPic(File file) {
        String base = "@#&$%*o!;.";
        try {
            StringBuilder stringBuilder = new StringBuilder("\n");
            BufferedImage image = ImageIO.read(file);
            // Stepping y by 2 samples every second row, so the output has half as many lines as
            // the image has rows.
            for (int y = 0; y < image.getHeight(); y += 2) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int pixel = image.getRGB(x, y);
                    int r = (pixel & 0xff0000) >> 16, g = (pixel & 0xff00) >> 8, b = pixel & 0xff;
                    float gray = 0.299f * r + 0.578f * g + 0.114f * b;
                    // Scales gray into 0..11, which is base's length plus one. Example: gray 0
                    // gives index 0, '@'; gray 130 gives round(130*11/255) = round(5.6) = 6, 'o';
                    // gray 250 gives round(10.8) = 11, which is past the last index and becomes a
                    // space.
                    int index = Math.round(gray * (base.length() + 1) / 255);
                    stringBuilder.append(index >= base.length() ? " " : String.valueOf(base.charAt(index)));
                }
                stringBuilder.append("\n");
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Binarizes the image with grayPixel and measures where the dark area starts and ends and how
     * wide one module is. It then samples one pixel per module and prints two module rows per text
     * line with half-block characters, inside a frame of full blocks. Returns null when an
     * IOException is caught.
     */
    public static String QRString(File file) {
        try {
            //图片外层空格空行统计
            //"图片外层" 表示未被二维码及其他黑块填充的空间
            //用于记录二维码的左侧及顶部起始位置
            int w_start = -1;
            int w_end = -1;
            int h_start = -1;
            int h_end = -1;
            //二维码最小块尺寸
            int w_block = -1;
            // The scans below compare against -1, which getRGB returns for white pixels of this
            // binary image; any other value counts as dark.
            BufferedImage binaryBufferedImage = grayPixel(ImageIO.read(file));

            int w_last_dark = -1;
            int h_last_dark = -1;
            int w_finder_end = -1;
            //进行顶部左侧空格扫描
            for (int h = 0; h < binaryBufferedImage.getHeight(); h++) {
                for (int w = 0; w < binaryBufferedImage.getWidth(); w++) {
                    int pixel = binaryBufferedImage.getRGB(w, h);
                    //未找到"顶部"及"左侧"直接记录
                    if (pixel != -1 && h_start == -1) {
                        w_start = w;
                        h_start = h;
                    }
                    //如果已找到"顶部"直接记录
                    if (w_start > -1 && h == h_start) {
                        //如果扫描到有数据内容则记录左侧数据填充的位置
                        if (pixel != -1) {
                            w_last_dark = w;
                        }
                    }

                    //滑动到左上角数据填充的位置后面扫描一个白点,同时记录二维码的最小块尺寸
                    if (w_last_dark >= 0 && w > w_last_dark && w_finder_end == -1) {
                        if (pixel == -1) {
                            w_finder_end = w;
                        }
                    }

                    //如果扫描到顶部最后一个点
                    if (h == h_start && w == (binaryBufferedImage.getWidth() - 1)) {
                        w_end = w_last_dark;
                    }

                    //获取"左侧"最佳数据位置点
                    //扫描左侧如果有数据则记录
                    if (pixel != -1 && w == w_start) {
                        h_last_dark = h;
                    }

                    //如果扫描到左边最后一个点
                    if (w == w_start && h == binaryBufferedImage.getHeight() - 1) {
                        h_end = h_last_dark;
                    }

                }
            }

            // A finder pattern is 7 modules wide. For example, a dark run from 20 to 90 gives (90
            // - 20) / 7 = 10 pixels per module. If no white pixel follows the dark run, this is zero
            // or negative, and the later division or loop step fails.
            w_block = (w_finder_end - w_start) / 7;

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("\n");

            // The count passed to General.cover is w_end / w_block + 8; with w_end 300 and w_block
            // 10 that is 38.
            String border = General.cover("\u2588",(w_end / w_block) + 10 - 2).toString();

            // Three border rows above and three below, plus five full blocks at each end of every
            // row, frame the code.
            stringBuilder.append(border);
            stringBuilder.append("\n");

            stringBuilder.append(border);
            stringBuilder.append("\n");

            stringBuilder.append(border);
            stringBuilder.append("\n");
            // Each output row covers two module rows: the upper half comes from h and the lower
            // half from h + w_block. The vertical step is two modules.
            for (int h = h_start; h < h_end; h = h + w_block * 2) {

                stringBuilder.append("\u2588\u2588\u2588\u2588\u2588");

                // Stepping by w_block samples one pixel per module column, starting at the left
                // edge of the code.
                for (int w = w_start; w < w_end; w = w + w_block) {
                    int pixel = binaryBufferedImage.getRGB(w, h);
                    // Reading past the bottom edge throws.
                    int pixelb = binaryBufferedImage.getRGB(w, h + w_block);
                    // White modules become glyph ink and dark modules become blank. Both white
                    // gives a full block, white over dark the upper half block, dark over white
                    // the lower half block, and both dark a space.
                    if (pixel == -1) {
                        if (pixelb == -1) {
                            stringBuilder.append("\u2588");
                        } else {
                            stringBuilder.append("\u2580");
                        }
                    } else {
                        if (pixelb == -1) {
                            stringBuilder.append("\u2584");
                        } else {
                            stringBuilder.append(" ");
                        }
                    }
                }

                stringBuilder.append("\u2588\u2588\u2588\u2588\u2588");

                stringBuilder.append("\n");
            }
            stringBuilder.append(border);
            stringBuilder.append("\n");

            stringBuilder.append(border);
            stringBuilder.append("\n");

            stringBuilder.append(border);
            stringBuilder.append("\n");
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Converts to luminance, thresholds with ostu, and writes the result into a TYPE_BYTE_BINARY
     * image, whose pixels are stored as black or white.
     */
    public static BufferedImage grayPixel(BufferedImage bfimage) {
        int h = bfimage.getHeight();
        int w = bfimage.getWidth();
        int[][] gray = new int[w][h];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int argb = bfimage.getRGB(x, y);
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = (argb >> 0) & 0xFF;
                // The weights 77, 150 and 29 for red, green and blue sum to 256, so shifting right
                // by 8 divides by 256, and the added 128 rounds to nearest. Example: white
                // (255,255,255) gives (255*256+128)>>8 = 255; pure red gives (255*77+128)>>8 = 77.
                gray[x][y] = ((b * 29 + g * 150 + r * 77 + 128) >> 8);
            }
        }

        int threshold = ostu(gray, w, h);// 大律法计算最佳阈值
        BufferedImage binaryBufferedImage = new BufferedImage(w, h,
                BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Above the threshold, the low 16 bits are set. At or below it, masking a 0..255
                // value with 0xFF0000 yields 0, which is black. The binary image stores the nearer
                // of its two palette colours, so bright pixels read back as white.
                if (gray[x][y] > threshold) {
                    gray[x][y] |= 0x00FFFF;
                } else {
                    gray[x][y] &= 0xFF0000;
                }
                binaryBufferedImage.setRGB(x, y, gray[x][y]);
            }

        }

        return binaryBufferedImage;

    }

    //大律定算阈值
    public static int ostu(int[][] gray, int w, int h) {
        int[] histData = new int[256];
        // Calculate histogram
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                histData[0xFF & gray[x][y]]++;
            }
        }
        // Total number of pixels
        int total = w * h;
        float sum = 0;
        for (int t = 0; t < 256; t++)
            sum += t * histData[t];
        float sumB = 0;
        int wB = 0;
        int wF = 0;
        float varMax = 0;
        int threshold = 0;
        // Example: with half the pixels at 10 and half at 200, the peak variance is at t=10. From
        // t=11 to 199 no pixels are added, so the variance stays equal and the strict > keeps 10.
        // At t=200 wF reaches 0 and the loop stops, so values above 10 become white.
        for (int t = 0; t < 256; t++) {
            wB += histData[t]; // Weight Background
            // Leading empty bins are skipped. Once every pixel is in the background, no later t
            // can split them, so the loop ends.
            if (wB == 0)
                continue;
            wF = total - wB; // Weight Foreground
            if (wF == 0)
                break;
            sumB += (t * histData[t]);
            float mB = sumB / wB; // Mean Background
            float mF = (sum - sumB) / wF; // Mean Foreground
            // Calculate Between Class Variance
            float varBetween = (float) wB * (float) wF * (mB - mF) * (mB - mF);
            // Check if new maximum found
            if (varBetween > varMax) {
                varMax = varBetween;
                threshold = t;
            }
        }
        return threshold;
    }

    /**
     * 文件流获取文件类型
     */
    public static String getImageFormatName(File file) throws IOException {
        String formatName = null;
        // 获得文件输入流
        ImageInputStream iis = ImageIO.createImageInputStream(file);
        if (iis == null) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        Iterator<ImageReader> imageReader = ImageIO.getImageReaders(iis);
        // 取得图片读取类
        if (imageReader.hasNext()){
            ImageReader reader = imageReader.next();
            // 获取图片格式
            formatName = reader.getFormatName();
        }
        return formatName;
    }


    /**
     * 读取文件对象转化为bufferedImage
     */
    public static BufferedImage getBufferedImage(File pic) throws IOException {
        return ImageIO.read(pic);
    }

    /**
     * Tries ImageReadHelper first. When it returns null, falls back to ImageIO through
     * getBufferedImage(File) and wraps the single image in a one-element array. The results of the
     * getAsBufferedImages and getAsPlanarImage calls before the return are discarded; only the
     * final getAsBufferedImages result is returned.
     */
    public static BufferedImage[] getBufferedImagex(File pic) throws SimpleImageException, IOException {
        ImageWrapper imageWrapper = ImageReadHelper.read(new FileInputStream(new File(pic.getAbsolutePath())));
        if (imageWrapper == null) {
            return new BufferedImage[]{getBufferedImage(pic)};
        }
        imageWrapper.getAsBufferedImages();
        int n = imageWrapper.getNumOfImages();
        for (int i = 0; i < n; i++) {
            imageWrapper.getAsPlanarImage(i);
        }
        return imageWrapper.getAsBufferedImages();
    }

    /**
     * Works like the File overload but reads from the byte array. The fallback decodes the same
     * bytes again from a fresh stream, so the helper's reading does not affect it.
     */
    public static BufferedImage[] getBufferedImagex(byte[] bytes) throws SimpleImageException, IOException {
        InputStream in = new ByteArrayInputStream(bytes);
        ImageWrapper imageWrapper = ImageReadHelper.read(in);
        //执行上面代码后，字节数组的源头就是图片数据
        in.close();
        if (imageWrapper == null) {
            return new BufferedImage[]{getBufferedImage(bytes)};
        }
        imageWrapper.getAsBufferedImages();
        int n = imageWrapper.getNumOfImages();
        for (int i = 0; i < n; i++) {
            imageWrapper.getAsPlanarImage(i);
        }
        return imageWrapper.getAsBufferedImages();
    }

    /**
     * The fallback reads from the same stream object that ImageReadHelper.read was given.
     */
    public static BufferedImage[] getBufferedImagex(InputStream input) throws SimpleImageException, IOException {
        ImageWrapper imageWrapper = ImageReadHelper.read(input);
        if (imageWrapper == null) {
            return new BufferedImage[]{getBufferedImage(input)};
        }
        return imageWrapper.getAsBufferedImages();
    }

    public static BufferedImage getBufferedImage(InputStream input) throws IOException {
        return ImageIO.read(input);
    }

    /**
     * ImageIO.read returns null when no reader recognises the bytes.
     */
    public static BufferedImage getBufferedImage(byte[] input) throws IOException {
        InputStream in = new ByteArrayInputStream(input);
        BufferedImage bufferedImage = ImageIO.read(in);
        //执行上面代码后，字节数组的源头就是图片数据
        in.close();
        return bufferedImage;
    }


    public static BufferedImage getBufferedImage(URL url) throws IOException {
        return ImageIO.read(url);
    }

    /**
     * 写入图片文件
     */
    public static void writeImageFile(BufferedImage bi, File outputfile) throws IOException {
        // The format passed to ImageIO comes from FileTools.getFileformatNP for the output file.
        // When ImageIO has no writer for that format, write returns false and nothing reaches the
        // caller.
        ImageIO.write(bi, FileTools.getFileformatNP(outputfile), outputfile);
    }

    /**
     * The ImageOutputStream is closed before the bytes are taken, so its disk cache file is
     * released.
     */
    public static InputStream writeImageInputStream(BufferedImage bi, String formatName) throws IOException {
        // Encoding happens wholly in memory, and the returned stream reads a copy of the bytes
        // taken after closing.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        ImageOutputStream imOut = ImageIO.createImageOutputStream(bs);
        ImageIO.write(bi, formatName, imOut);
        imOut.close();
        return new ByteArrayInputStream(bs.toByteArray());
    }

    /**
     * Returns null after printing the stack trace when encoding throws. The finally block closes
     * the byte buffer whether or not encoding succeeded.
     */
    public static byte[] writeImageByte(BufferedImage bi, String formatName) {
        ByteArrayOutputStream bs = null;
        try {
            bs = new ByteArrayOutputStream();
            ImageOutputStream imOut = ImageIO.createImageOutputStream(bs);
            ImageIO.write(bi, formatName, imOut);
            imOut.close();
            return bs.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }


    /**
     * Passing null as the destination asks the filter to create the output image.
     */
    public static BufferedImage jhlabs_filter(BufferedImage bi, AbstractBufferedImageOp jhlabs) {
        return jhlabs.filter(bi, null);
    }

    /**
     * 写入压缩文件
     */
    public static void writeImageFileCompress(BufferedImage bi, File outputfile) {
        // The default 0.75 is passed on as the JPEG compression quality.
        writeImageFileCompress(bi, outputfile, 0.75f);
    }


    /**
     * Always writes baseline JPEG whatever the file's extension, with explicit compression at the
     * given quality (0 to 1) and progressive mode off. The writer lookup sits outside the try, so
     * a missing JPEG writer throws NoSuchElementException to the caller, while errors during
     * writing are only printed.
     */
    public static void writeImageFileCompress(BufferedImage bi, File outputfile, float Quality) {
        ImageWriter imgWrier;
        ImageWriteParam imgWriteParams;

        imgWrier = ImageIO.getImageWritersByFormatName("jpg").next();
        imgWriteParams = new JPEGImageWriteParam(null);
        imgWriteParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // 图像压缩质量0-1
        imgWriteParams.setCompressionQuality(Quality);
        imgWriteParams.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
        try {
            FileOutputStream out = new FileOutputStream(outputfile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // reset clears any earlier output and settings before the shared writer is reused.
            imgWrier.reset();
            ImageOutputStream imageOut = ImageIO.createImageOutputStream(out);
            imgWrier.setOutput(imageOut);
            imgWrier.write(null, new IIOImage(bi, null, null), imgWriteParams);
            // 关闭输出流，确保数据写入文件
            imageOut.close();
            out.close();
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加水印文字,可控制透明度,alph 0~1
     */
    public static void addWatermarkText(BufferedImage bi, Font font, Color color, String text, int x, int y, float alph) {
        // Draws directly onto bi, so the caller's image is changed.
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        // When alph is above 0, SRC_ATOP blends the text at that opacity and only where the
        // destination already has alpha. At 0 or below, the default SrcOver composite draws it
        // fully opaque.
        if (alph > 0) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
                    alph));
        }
        g.drawImage(bi, 0, 0, bi.getWidth(), bi.getHeight(), null);
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, x, y);
        g.dispose();

    }

    /**
     * 添加水印（图片）,可控制透明度,alph 0~1
     */
    public static void addWatermarkPic(BufferedImage bi, BufferedImage icon, int x, int y, float alph) {
        // Paints icon onto bi at (x, y) with the same SRC_ATOP rule as addWatermarkText, so bi
        // itself is modified.
        Graphics2D g = bi.createGraphics();
        if (alph > 0) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
                    alph));
        }
        g.drawImage(icon, x, y, null);
    }


    /**
     * 添加水印文字
     */
    public static void addWatermarkText(BufferedImage bi, String text, int x, int y) {
        // Defaults are the bold 20-point font named in the call, white text and 0.75 opacity.
        addWatermarkText(bi, new Font("宋体", Font.BOLD, 20), Color.WHITE, text, x, y, 0.75f);
    }

    /**
     * 添加水印（图片）
     */
    public static void addWatermarkPic(BufferedImage bi, BufferedImage icon, int x, int y) {
        // Uses an opacity of 0.75.
        addWatermarkPic(bi, icon, x, y, 0.75f);
    }

    /**
     * 获取缩放图片
     */
    public static Image getScaledInstance(BufferedImage bi, int width, int height, int hints) {
        // Returns an AWT Image, not a BufferedImage. A negative width or height lets AWT pick that
        // side to keep the aspect ratio.
        return bi.getScaledInstance(width, height, hints);
    }

    /**
     * 获取截图
     */
    public static BufferedImage getSubimage(BufferedImage bi, int x, int y, int w, int h) {
        // The subimage shares its pixel data with bi, so drawing on one changes the other.
        return bi.getSubimage(x, y, w, h);
    }

    /**
     * Resizes bi into a new image according to the mode in cutConfig and returns it. Returns null
     * when Check.isValid rejects the mode, and the default branch also leaves the result null.
     */
    public static BufferedImage cutPic(BufferedImage bi, CutConfig cutConfig) {
        BufferedImage tag = null;
        int newWidth = cutConfig.getWidth();
        int newHeight = cutConfig.getHeight();
        if (Check.isValid(cutConfig.getCutMode())) {
            //保持图片的原始色彩模型
            int type = bi.getType() == BufferedImage.TYPE_CUSTOM || bi.getType() == BufferedImage.TYPE_BYTE_BINARY
                    || bi.getType() == BufferedImage.TYPE_BYTE_INDEXED ? BufferedImage.TYPE_INT_RGB : bi.getType();
            if (Check.isValid(cutConfig.getFormat())) {
                /**
                 * when color type is 'yuv color model' it would not support
                 * 'alpha' channel, and encode the 'alpha' channel to 'black' when
                 * using 'MemoryImageSource'.
                 * so set 'tag image color type' to 'rgb color model' when need
                 * output 'alpha' channel as 'png' or 'gif'
                 */
                if (BufferedImage.TYPE_4BYTE_ABGR != type
                        && (cutConfig.getFormat().equals("png") || cutConfig.getFormat().equals("gif"))) {
                    type = BufferedImage.TYPE_4BYTE_ABGR;
                }
            }
            int hints = java.awt.Image.SCALE_SMOOTH;

            double ratio = 0d;
            switch (cutConfig.getCutMode()) {
                // Fixed stretches the image to exactly newWidth by newHeight, ignoring the aspect
                // ratio.
                case Fixed:
                    tag = new BufferedImage(newWidth, newHeight, type);
                    tag.getGraphics().drawImage(bi, 0, 0, newWidth, newHeight, null);
                    break;
                // Dividing by the larger ratio fits the whole image inside the box. Example:
                // 800x600 into 400x400 gives ratios 2 and 1.5, so rate is 2 and the output is
                // 400x300.
                case LockRatioSmall:
                    double rate1 = ((double) bi.getWidth()) / (double) newWidth;
                    double rate2 = ((double) bi.getHeight()) / (double) newHeight;
                    double rate = rate1 > rate2 ? rate1 : rate2;
                    newWidth = (int) (((double) bi.getWidth()) / rate);
                    newHeight = (int) (((double) bi.getHeight()) / rate);
                    tag = new BufferedImage(newWidth, newHeight, type);
                    tag.getGraphics().drawImage(bi, 0, 0, newWidth, newHeight, null);
                    break;
                // Dividing by the smaller ratio makes the image cover the box. With the same
                // numbers, ratea is 1.5 and the output is 533x400 (800/1.5 = 533.3, truncated).
                case LockRatioLarge:
                    double rate1a = ((double) bi.getWidth()) / (double) newWidth;
                    double rate2a = ((double) bi.getHeight()) / (double) newHeight;
                    double ratea = rate1a < rate2a ? rate1a : rate2a;
                    newWidth = (int) (((double) bi.getWidth()) / ratea);
                    newHeight = (int) (((double) bi.getHeight()) / ratea);
                    tag = new BufferedImage(newWidth, newHeight, type);
                    tag.getGraphics().drawImage(bi, 0, 0, newWidth, newHeight, null);
                    break;
                // The canvas is exactly newWidth by newHeight and filled with the fill colour; the
                // image is scaled to fit and centred. For 800x600 into 400x400, the height ratio
                // 1.5 is not above the width ratio 2, so the else branch draws it at 400x300 with
                // y = (400 - 300) / 2 = 50.
                case LockRatioFiller:
                    tag = new BufferedImage(newWidth, newHeight, type);
                    Graphics2D graphics2D = tag.createGraphics();
                    graphics2D.setColor(cutConfig.getFillColor());
                    graphics2D.fillRect(0, 0, newWidth, newHeight);
                    ratio = (double) bi.getWidth() / bi.getHeight();
                    if (((double) bi.getHeight()) / (double) newHeight > ((double) bi.getWidth()) / (double) newWidth) {
                        graphics2D.drawImage(bi.getScaledInstance((int) (newHeight * ratio), newHeight, hints), (int) (((double) newWidth - newHeight * ratio) / 2), 0, null);
                    } else {
                        graphics2D.drawImage(bi.getScaledInstance(newWidth, (int) (newWidth / ratio), hints), 0, (int) (((double) newHeight - newWidth / ratio) / 2), null);
                    }
                    break;
                // The branches are swapped relative to LockRatioFiller, so the image covers the
                // canvas and the overflow falls outside it on both sides. For 800x600 into 400x400
                // it is drawn at 533x400 with x = (400 - 533.3) / 2, truncated to -66.
                case LockRatioFill:
                    ratio = (double) bi.getWidth() / bi.getHeight();
                    tag = new BufferedImage(newWidth, newHeight, type);
                    Graphics2D graphics2Da = tag.createGraphics();
                    if (cutConfig.getFillColor() != null) {
                        graphics2Da.setBackground(cutConfig.getFillColor());
                    }
                    if (((double) bi.getHeight()) / (double) newHeight > ((double) bi.getWidth()) / (double) newWidth) {
                        graphics2Da.drawImage(bi.getScaledInstance(newWidth, (int) (newWidth / ratio), hints), 0, (int) (((double) newHeight - newWidth / ratio) / 2), null);
                    } else {
                        graphics2Da.drawImage(bi.getScaledInstance((int) (newHeight * ratio), newHeight, hints), (int) (((double) newWidth - newHeight * ratio) / 2), 0, null);
                    }
                    break;
                default:
                    break;
            }

        }
        return tag;
    }



    /**
     * 通过IO流获取文件扩展名
     */
    public static String getTypeByStream(FileInputStream is) {
        // Reads at most four bytes, which advances the caller's stream. Any bytes not read stay
        // zero, as do all four after an IOException.
        byte[] b = new byte[4];
        try {
            is.read(b, 0, b.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The signatures are matched in order with contains on the hex string of those bytes.
        // Anything unmatched is returned as that hex string itself.
        String type = StreamTool.bytesToHexString(b).toUpperCase();
        if (type.contains("FFD8FF")) {
            return "jpg";
        } else if (type.contains("89504E47")) {
            return "png";
        } else if (type.contains("47494638")) {
            return "gif";
        } else if (type.contains("49492A00")) {
            return "tif";
        } else if (type.contains("424D")) {
            return "bmp";
        } else {
            return type;
        }
    }

    /**
     * 通过byte[]获取文件扩展名
     */
    public static String getTypeByBytes(byte[] bytes) {
        // Arrays.copyOf pads arrays shorter than four bytes with zeros, so short input still gives
        // four bytes to encode. The same signature checks as getTypeByStream then apply.
        String type = StreamTool.bytesToHexString(java.util.Arrays.copyOf(bytes, 4)).toUpperCase();
        if (type.contains("FFD8FF")) {
            return "jpg";
        } else if (type.contains("89504E47")) {
            return "png";
        } else if (type.contains("47494638")) {
            return "gif";
        } else if (type.contains("49492A00")) {
            return "tif";
        } else if (type.contains("424D")) {
            return "bmp";
        } else {
            return type;
        }
    }

    /**
     * bufferedImage转base64
     */
    public static String BufferedImageToBase64(BufferedImage bi, String formatName) {
        // Returns null when encoding throws IOException. An unknown format makes ImageIO.write
        // return false, and the empty buffer is still passed to Base64Util.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String base64Img = null;
        try {
            ImageIO.write(bi, formatName, outputStream);
            base64Img = Base64Util.encodeBase64(outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        return base64Img;
    }

    /**
     * byte转bufferedImage
     */
    public static BufferedImage bytesToBufferedImage(byte[] bytes) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        return ImageIO.read(in);
    }

    /**
     * bufferedImage转byte
     */
    public static byte[] BufferedImageToBytes(BufferedImage bi, String formatName) {
        // Because the return sits inside finally, the method returns b, which is null after a
        // failure, and no throwable from the try leaves the method.
        byte[] b = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, formatName, outputStream);
            b = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            return b;
        }
    }

    /**
     * 从bufferedImage中获取inputstream
     */
    public static InputStream bufferedImageToInputStream(BufferedImage image, String formatName) {
        // Returns null when encoding throws IOException. Otherwise the returned stream reads a
        // copy of the encoded bytes.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, formatName, os);
            return new ByteArrayInputStream(os.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按比例缩放,width、height为缩放倍数,hints未使用
     */
    public static BufferedImage zoomBufferedImage(BufferedImage image, int width, int height, int hints) {
        // Example: width 2 and height 3 double the width and triple the height. A zero factor
        // makes the transform non-invertible, and AffineTransformOp then throws
        // ImagingOpException. Passing null as the destination lets filter create it.
        AffineTransformOp ato = new AffineTransformOp(
                AffineTransform.getScaleInstance(width, height), null);
        return ato.filter(image, null);
    }


}
