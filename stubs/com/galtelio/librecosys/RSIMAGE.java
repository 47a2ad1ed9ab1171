/*
 * Stand-in for the native core's image (librecosys, see rslibJNI): RGBA pixels, four bytes a
 * pixel, rows without padding. JPEG files are written with the JDK's ImageIO.
 */
package com.galtelio.librecosys;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * argb reads RGBA bytes as ARGB for both cropping and JPEG encoding. cropScaled samples source
 * pixels by integer division: 100 source columns into 50 output columns takes every second column.
 * The pointer constructor shares another registered image's pixel array. JPEG output drops alpha
 * and clamps quality to 0–100.
 */
public class RSIMAGE {
    public final long swigCPtr;
    private final int width, height;
    private final byte[] rgba;

    RSIMAGE(int width, int height, byte[] rgba) {
        this.width = width;
        this.height = height;
        this.rgba = rgba;
        swigCPtr = rslibJNI.register(this);
    }

    public RSIMAGE(long ptr, boolean ownsMemory) {
        RSIMAGE image = (RSIMAGE) rslibJNI.lookup(ptr);
        width = image.width;
        height = image.height;
        rgba = image.rgba;
        swigCPtr = ptr;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStride() {
        return width * 4;
    }

    public ByteBuffer getData() {
        return ByteBuffer.wrap(rgba);
    }

    public void release() {
        rslibJNI.free(swigCPtr);
    }

    public void delete() {
        release();
    }

    int argb(int x, int y) {
        int i = (y * width + x) * 4;
        return (rgba[i + 3] & 0xff) << 24 | (rgba[i] & 0xff) << 16 | (rgba[i + 1] & 0xff) << 8 | (rgba[i + 2] & 0xff);
    }

    /** The part from (x0, y0) to (x1, y1), scaled (nearest pixel) to outWidth x outHeight. */
    RSIMAGE cropScaled(int x0, int y0, int x1, int y1, int outWidth, int outHeight) {
        byte[] out = new byte[outWidth * outHeight * 4];
        for (int y = 0; y < outHeight; y++) {
            int sy = y0 + (int) ((long) y * (y1 - y0) / outHeight);
            for (int x = 0; x < outWidth; x++) {
                int sx = x0 + (int) ((long) x * (x1 - x0) / outWidth);
                System.arraycopy(rgba, (sy * width + sx) * 4, out, (y * outWidth + x) * 4, 4);
            }
        }
        return new RSIMAGE(outWidth, outHeight, out);
    }

    byte[] toJpeg(int quality) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb(x, y));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    void writeJpeg(File file, int quality) throws IOException {
        byte[] jpeg = toJpeg(quality);
        try (OutputStream stream = Files.newOutputStream(file.toPath())) {
            stream.write(jpeg);
        }
    }
}
