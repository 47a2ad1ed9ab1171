/*
 * Turns core frames into bitmaps and posts them to the preview ImageView between prepare and stop.
 */
package sdk.capture.core.render;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galtelio.librecosys.RSIMAGE;

/** Draws the camera frames into the preview while running. */
public class Renderer {
    public ImageView target;
    private boolean running;

    public synchronized void prepare() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
        ImageView view = target;
        if (view != null) {
            // Clearing is posted because the view may only be changed on its own thread.
            view.post(() -> view.setImageDrawable(null));
        }
    }

    public void render(RSIMAGE image) {
        // The view is read once, so the check and the post use the same one; frames arriving
        // outside prepare and stop are dropped.
        ImageView view = target;
        synchronized (this) {
            if (!running || view == null) {
                return;
            }
        }
        // ARGB_8888 takes 4 bytes per pixel, so the image data must hold at least width × height ×
        // 4 bytes; for example, 640×480 needs 1,228,800.
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(image.getData());
        view.post(() -> view.setImageBitmap(bitmap));
    }
}
