/*
 * Loads an image through ImagesTools as an array of BufferedImage, then edits and writes only the
 * first element. The constructors read the frames and the format name, then record the first
 * frame's width, height and type. Those values stay as read, even after cutPic or jhlabs_filter
 * replaces the frame. The edit methods return this so calls can be chained, and each output method
 * works on whatever frame is current.
 */
package top.ellenor.core.image;

import com.jhlabs.image.AbstractBufferedImageOp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.image.util.SimpleImageException;

public class ImageCompressx {
    private static final Logger log = LoggerFactory.getLogger(ImageCompressx.class);

    private BufferedImage[] img;
    private String format;

    //格式 基本属性
    private int width;
    private int height;
    private int type;


    /**
     * Reads the file twice: once for the frames and once, through a separate stream, for the
     * format name.
     */
    public ImageCompressx(File pic) throws IOException, SimpleImageException {
        img = ImagesTools.getBufferedImagex(pic);
        format = ImagesTools.getTypeByStream(new FileInputStream(pic));
        // 原图的大小
        width = img[0].getWidth();// 原图的大小
        height = img[0].getHeight();// 原图的大小
        type = img[0].getType();
    }

    public ImageCompressx(byte[] bytes) throws IOException, SimpleImageException {
        img = ImagesTools.getBufferedImagex(bytes);
        format = ImagesTools.getTypeByBytes(bytes);
        width = img[0].getWidth();// 原图的大小
        height = img[0].getHeight();// 原图的大小
        type = img[0].getType();
    }

    public ImageCompressx(InputStream input) throws IOException, SimpleImageException {
        // Reads the whole stream into memory and hands it to the byte-array constructor.
        this(input.readAllBytes());
    }

    public BufferedImage[] getImg() {
        return img;
    }

    public String getFormat() {
        return format;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public int getType() {
        return type;
    }

    public void writeImageFile(File outputfile) throws IOException {
        ImagesTools.writeImageFile(img[0], outputfile);
    }

    public InputStream writeImageInputStream(String formatName) throws IOException {
        return ImagesTools.writeImageInputStream(img[0],formatName);
    }
    public byte[] writeImageByte(String formatName) throws IOException {
        return ImagesTools.writeImageByte(img[0],formatName);
    }

    public void writeImageFileCompress(File outputfile) throws IOException {
        ImagesTools.writeImageFileCompress(img[0], outputfile);
    }


    public String toBase64() throws IOException {
        // Encodes with the format found at construction, not one the caller picks.
        return ImagesTools.BufferedImageToBase64(img[0],format);
    }

    public ImageCompressx cutPic(CutConfig cutConfig){
        // Replaces the first frame with the cut result. getWidth and getHeight still report the
        // original size.
        img[0] = ImagesTools.cutPic(img[0], cutConfig);
        return this;
    }

    public ImageCompressx jhlabs_filter(AbstractBufferedImageOp jhlabs){
        img[0] = ImagesTools.jhlabs_filter(img[0],jhlabs);
        return this;
    }

    /**
     * 加水印图片
     */
    public ImageCompressx addWatermarkPic(BufferedImage icon, int x, int y){
        // Passes the frame without reassigning it, unlike cutPic and jhlabs_filter.
        ImagesTools.addWatermarkPic(img[0],icon,x,y);
        return this;
    }

    public ImageCompressx addWatermarkPic(BufferedImage icon, int x, int y,float alpha){
        ImagesTools.addWatermarkPic(img[0],icon,x,y,alpha);
        return this;
    }

    public ImageCompressx addWatermarkText(String text, int x, int y){
        ImagesTools.addWatermarkText(img[0],text,x,y);
        return this;
    }

}
