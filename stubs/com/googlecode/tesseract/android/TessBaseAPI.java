// Stand-in for tess-two's TessBaseAPI (com.rmtheis:tess-two, whose JNI libraries can't be loaded on
// a JVM), with the members the SDK calls. It hands the work to Tesseract itself through tess4j
// (JNA, the system's libtesseract: Debian's tesseract-ocr). The data path is the folder holding
// the .traineddata files, or, as in tess-two, its parent with a "tessdata" folder.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import com.googlecode.leptonica.android.Pix;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import io.gallero.ocr.model.OcrResultBlock;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import nativeshadows.PageImages;
import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

public class TessBaseAPI {

    public static final class PageSegMode {
        public static final int PSM_OSD_ONLY = 0;
        public static final int PSM_AUTO_OSD = 1;
        public static final int PSM_AUTO_ONLY = 2;
        public static final int PSM_AUTO = 3;
        public static final int PSM_SINGLE_COLUMN = 4;
        public static final int PSM_SINGLE_BLOCK_VERT_TEXT = 5;
        public static final int PSM_SINGLE_BLOCK = 6;
        public static final int PSM_SINGLE_LINE = 7;
        public static final int PSM_SINGLE_WORD = 8;
        public static final int PSM_CIRCLE_WORD = 9;
        public static final int PSM_SINGLE_CHAR = 10;
        public static final int PSM_SPARSE_TEXT = 11;
        public static final int PSM_SPARSE_TEXT_OSD = 12;
        public static final int PSM_RAW_LINE = 13;

        private PageSegMode() {
        }
    }

    public static final class PageIteratorLevel {
        public static final int RIL_BLOCK = 0;
        public static final int RIL_PARA = 1;
        public static final int RIL_TEXTLINE = 2;
        public static final int RIL_WORD = 3;
        public static final int RIL_SYMBOL = 4;

        private PageIteratorLevel() {
        }
    }

    /** The C library's setenv, to set the environment before libtesseract (and its OpenMP) loads. */
    private interface CLibrary extends Library {
        int setenv(String name, String value, int overwrite);
    }

    static {
        // One OpenMP thread a recognition: Tesseract's thread pool spins badly on a busy machine.
        Native.load("c", CLibrary.class).setenv("OMP_THREAD_LIMIT", "1", 0);
    }

    private final TessAPI api = TessAPI.INSTANCE;
    private ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();
    private final List<ResultIterator> iterators = new ArrayList<>();
    private BufferedImage image;
    private boolean recognized;

    /**
     * @return false when Tesseract can't load a language of {@code language} ("eng+deu" form)
     */
    public boolean init(String datapath, String language) {
        File dir = new File(datapath);
        File tessdata = new File(dir, "tessdata");
        if (tessdata.isDirectory()) dir = tessdata;
        if (!dir.isDirectory()) throw new IllegalArgumentException("Data path does not exist: " + datapath);
        return api.TessBaseAPIInit3(handle(), dir.getPath() + File.separator, language) == 0;
    }

    public int getPageSegMode() {
        return api.TessBaseAPIGetPageSegMode(handle());
    }

    public void setPageSegMode(int mode) {
        api.TessBaseAPISetPageSegMode(handle(), mode);
    }

    public void setImage(Bitmap bitmap) {
        setImage(PageImages.INSTANCE.fromBitmap(bitmap));
    }

    public void setImage(Pix pix) {
        setImage(pix.getImage());
    }

    public String getUTF8Text() {
        recognize();
        Pointer text = api.TessBaseAPIGetUTF8Text(handle());
        if (text == null) return "";
        String value = text.getString(0, "UTF-8");
        api.TessDeleteText(text);
        return value;
    }

    public ResultIterator getResultIterator() {
        recognize();
        ResultIterator iterator = new ResultIterator(api, api.TessBaseAPIGetIterator(handle()));
        iterators.add(iterator);
        return iterator;
    }

    /** The image Tesseract reads, of the page's size; null before an image is set. */
    public Pix getThresholdedImage() {
        // Gives the page image as it was set, not binarised, unlike tess-two, whose
        // getThresholdedImage returns Tesseract's thresholded image.
        return image == null ? null : new Pix(image);
    }

    public boolean beginDocument(TessPdfRenderer renderer) {
        renderer.begin();
        // Always true here, where tess-two returns the result of its native begin call.
        return true;
    }

    /** Recognises {@code pix} and adds a page showing the image at {@code imagePath} (the pix itself when empty). */
    public boolean addPageToDocument(Pix pix, String imagePath, TessPdfRenderer renderer) {
        BufferedImage shown = imagePath == null || imagePath.isEmpty() ? pix.getImage() : PageImages.INSTANCE.fromFile(imagePath);
        return addPage(pix, shown, renderer);
    }

    /** Recognises {@code pix} and adds a page showing {@code image}. */
    public boolean addPageToDocument(Pix pix, Pix image, TessPdfRenderer renderer) {
        return addPage(pix, image.getImage(), renderer);
    }

    public boolean endDocument(TessPdfRenderer renderer) {
        renderer.end();
        // Always true here, where tess-two returns the result of its native end call.
        return true;
    }

    /** The PDF of a renderer made without an output path, once its document has ended. */
    public byte[] getOutputBuffer(TessPdfRenderer renderer) {
        return renderer.output();
    }

    public void end() {
        if (handle == null) return;
        clearIterators();
        api.TessBaseAPIEnd(handle);
        api.TessBaseAPIDelete(handle);
        handle = null;
    }

    private boolean addPage(Pix pix, BufferedImage shown, TessPdfRenderer renderer) {
        setImage(pix);
        float scaleX = (float) shown.getWidth() / pix.getWidth();
        float scaleY = (float) shown.getHeight() / pix.getHeight();
        List<OcrResultBlock> words = new ArrayList<>();
        ResultIterator iterator = getResultIterator();
        iterator.begin();
        do {
            String text = iterator.getUTF8Text(PageIteratorLevel.RIL_WORD);
            int[] box = iterator.getBoundingBox(PageIteratorLevel.RIL_WORD);
            if (text == null || box.length != 4) continue;
            Rect rect = new Rect(Math.round(box[0] * scaleX), Math.round(box[1] * scaleY), Math.round(box[2] * scaleX), Math.round(box[3] * scaleY));
            words.add(new OcrResultBlock(text, new RectF(), rect, iterator.confidence(PageIteratorLevel.RIL_WORD), OcrResultBlock.OcrResultBlockType.WORD));
        } while (iterator.next(PageIteratorLevel.RIL_WORD));
        renderer.writer().addPage(shown, words);
        // Always true here; tess-two returns whether its native add-page call succeeded.
        return true;
    }

    private void setImage(BufferedImage image) {
        clearIterators();
        this.image = image;
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 3);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                pixels.put((byte) (rgb >> 16)).put((byte) (rgb >> 8)).put((byte) rgb);
            }
        }
        pixels.flip();
        api.TessBaseAPISetImage(handle(), pixels, width, height, 3, width * 3);
        recognized = false;
    }

    private void recognize() {
        if (image == null) throw new IllegalStateException("No image set");
        if (!recognized && api.TessBaseAPIRecognize(handle(), null) != 0) throw new IllegalStateException("Recognition failed");
        recognized = true;
    }

    private void clearIterators() {
        for (ResultIterator iterator : iterators) iterator.delete();
        iterators.clear();
    }

    private ITessAPI.TessBaseAPI handle() {
        if (handle == null) throw new IllegalStateException("TessBaseAPI was ended");
        return handle;
    }
}
