package sdk.scan.core.multipage;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galtelio.librecosys.RSBOX;
import com.galtelio.librecosys.RSIMAGE;

import sdk.scan.core.multipage.bitmap.BitmapLoader;
import sdk.scan.core.multipage.bitmap.LoadListener;
import sdk.scan.core.multipage.crop.CropOverlay;

import java.io.File;

/**
 * Makes a page of a result whose image was saved: the loader gets the image file, and the
 * callback the page. A final page also owns the files the capture core wrote for it.
 */
public class DetectedPageHandler {
    public final boolean finalPage;
    public final Page.Result result;
    public final float aspect;
    public final LoadListener loader;
    public final Page.Callback callback;

    public DetectedPageHandler(boolean finalPage, Page.Result result, float aspect, LoadListener loader, Page.Callback callback) {
        this.finalPage = finalPage;
        this.result = result;
        this.aspect = aspect;
        this.loader = loader;
        this.callback = callback;
    }

    public void onSaved(String id, File imageFile) {
        RSIMAGE image = result.image;
        Page page = new Page(id);
        page.buffer = result.buffer;
        page.points = result.points;
        page.html = result.html;
        page.cropAspectRatio = aspect;
        page.region = new RSBOX(0, image.getWidth(), 0, image.getHeight());
        page.loader = loader;
        String[] files = result.filenames != null ? result.filenames.getStrings() : null;
        if (finalPage && files != null) {
            page.files = files;
        }
        float[] xy = result.points != null ? result.points.getPoints() : null;
        PointF[] corners = new PointF[4];
        if (!finalPage && xy != null && xy.length >= 8) {
            for (int i = 0; i < 4; i++) {
                corners[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
            }
        }
        page.cropResult = new CropOverlay.CropResult(corners, new RectF(0, 0, image.getWidth(), image.getHeight()));
        ((BitmapLoader) loader).put(id, imageFile);
        callback.onPageReady(page, image);
    }

    public void onError(String message) {
        callback.onError(message);
    }
}
