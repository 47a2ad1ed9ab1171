/*
 * setRsContext supplies a session whose native GUI image is copied into a bitmap on every draw.
 * Touches reach handleElement only while touchable is on.
 */
package com.galtelio.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtelio.librecosys.RSGUI;
import com.galtelio.librecosys.RSIMAGE;
import com.galtelio.librecosys.rslibJNI;

import sdk.capture.core.session.CaptureSession;

/** Draws the image of a session's result GUI and passes touched elements to handleElement. */
public class RsGuiView extends View implements CaptureSession.SessionAware {

    /** A touched point of the GUI. */
    public static class GuiElement {
        public final float x;
        public final float y;

        public GuiElement(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public CaptureSession session;
    public boolean touchable;

    public RsGuiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public void setRsContext(CaptureSession session) {
        this.session = session;
        // postInvalidate lets the session be set from any thread.
        postInvalidate();
    }

    /** Handles a touched element; true when it was used. */
    public boolean handleElement(GuiElement element) {
        // The base view uses no element; a subclass overrides this to act on touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchable && event.getAction() == MotionEvent.ACTION_UP) {
            return handleElement(new GuiElement(event.getX(), event.getY()));
        }
        // While touchable is on, every event is consumed so the gesture reaches its ACTION_UP;
        // otherwise the view behaves as a plain view.
        return touchable || super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        RSGUI gui = session != null ? session.gui : null;
        long imagePtr = gui != null ? rslibJNI.RSGUI_get_image(gui.swigCPtr, gui) : 0L;
        // A missing session, GUI or image gives a zero pointer and an empty draw.
        if (imagePtr == 0L) {
            return;
        }
        RSIMAGE image = new RSIMAGE(imagePtr, true);
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // The bytes are copied as they are, so the image must hold four bytes per pixel in bitmap
        // order. It is drawn unscaled at the top left.
        bitmap.copyPixelsFromBuffer(image.getData());
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
