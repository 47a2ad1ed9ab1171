/*
 * Fakes a back camera for Robolectric tests. install registers the camera, writePagePhoto draws a
 * test picture, and awaitOpen polls until a controller has the camera open and previewing.
 * deliverFrame then converts the picture into the controller's most recently queued callback
 * buffer and fires the preview callback. The calls must come in this order: install, the
 * controller opens the camera, awaitOpen, deliverFrame, because deliverFrame reads the
 * controller's camera and its queued buffers directly.
 */
package com.galtelio.android.camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the camera device (tests): Robolectric's camera shadow opens the back camera; the
 * frames are read from an image file, scaled to the preview size, turned into NV21 and handed to
 * the preview callback in one of the buffers the controller queued.
 */
public final class ImageFileCamera {
    private ImageFileCamera() {
    }

    /** Adds a back-facing camera to the device. */
    public static void install() {
        // Registered under camera id 0, with only the facing set.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
    }

    /** Writes a picture of a light page on a dark desk. */
    public static File writePagePhoto(File file) throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.DARK_GRAY);
        graphics.fillRect(0, 0, 640, 480);
        graphics.setColor(Color.WHITE);
        // The page spans x 160..480 and y 40..440, so it is 320 by 400 pixels, with 160-pixel
        // margins left and right and 40-pixel margins above and below.
        graphics.fillRect(160, 40, 320, 400);
        graphics.dispose();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Waits until the controller's camera is open and previewing. */
    public static void awaitOpen(RsCameraApi1Controller controller) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 10 ms for up to 10 s, and all three conditions must hold at once. The camera
        // field is read again on each pass because the controller sets it later.
        while (controller.camera == null || controller.isBusy() || !shadowOf(controller.camera).isPreviewing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("camera not opened");
            }
            Thread.sleep(10);
        }
    }

    /** Delivers one preview frame read from the image file. */
    public static void deliverFrame(RsCameraApi1Controller controller, File imageFile) throws IOException {
        Camera camera = controller.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage image = ImageIO.read(imageFile);
        List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
        // Uses the last buffer added with addCallbackBuffer, so at least one buffer must already
        // be queued.
        byte[] nv21 = buffers.get(buffers.size() - 1);
        int width = size.width, height = size.height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Nearest-neighbour scaling: with a 640-pixel-wide image and a 320-wide preview, x
                // = 10 samples column 20.
                int rgb = image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                // Fixed-point BT.601 luma with rounding; >> binds after the additions, so the 128
                // is added first. White (255 each) gives (220*255+128)>>8 = 219, plus 16 = 235.
                // The DARK_GRAY desk (64 each) gives 55 + 16 = 71.
                nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                // Chroma is subsampled 2x2, so only even rows and columns write. Values go into
                // the interleaved plane after the width*height luma bytes, each chroma row width
                // bytes long, V first and then U, as NV21 orders them. For white, both come out as
                // 128.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = width * height + (y >> 1) * width + x;
                    nv21[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        // The callback receives the same array that was queued, now filled with the frame.
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
