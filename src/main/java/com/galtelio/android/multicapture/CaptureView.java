/*
 * Draws the fragment's latest frame and reports size changes to a listener. When autoRotate is
 * set, the frame is drawn through the fragment's rotation matrix. onDraw takes readyFrame under
 * the fragment's monitor, paints it, and hands it back through releaseFrame. The layer is
 * hardware-backed from construction.
 */
package com.galtelio.android.multicapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class CaptureView extends View {
  public interface SizeChangeListener {
    void onSizeChange(int width, int height);
  }

  // data
  public CaptureFragment fragment;
  public SizeChangeListener sizeChangeListener;

  // flags
  public boolean blocked;

  public CaptureView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public final void initView() {
    // change layer type
    setLayerType(LAYER_TYPE_HARDWARE, null);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(final Canvas canvas) {
    if (blocked)
      return;

    // get fragment
    final CaptureFragment f = fragment;

    if (f == null)
      return;


    // check if we have anything to display
    CaptureFragment.CaptureFrame frame;

    // Taking the frame and clearing readyFrame in one synchronized step means recycleFrame on the
    // render thread cannot push it into the pool while it is painted.
    synchronized (f) {
      frame = f.readyFrame;
      f.drawingFrame = frame;
      f.readyFrame = null;
    }


    // leave if we don't have anything to draw
    if (frame == null)
      return;


    // draw new frame
    try {
      // update matrix
      if (frame.width != f.frameWidth || frame.height != f.frameHeight) {
        f.frameWidth = frame.width;
        f.frameHeight = frame.height;

        // check if we need to auto-rotate
        if (f.autoRotate) {
          final Matrix m = f.matrix;
          final int rotation = f.rotation;
          final int width = f.frameWidth;
          final int height = f.frameHeight;

          // Rotating about the origin moves the image out of the positive quadrant, and each
          // translation moves it back: at 90 degrees a point (x, y) goes to (-y, x), so shifting
          // by the frame height brings x back into 0..height.
          m.reset();
          m.postRotate(rotation, 0f, 0f);

          if (rotation == 90)
            m.postTranslate(height, 0);
          else if (rotation == 180)
            m.postTranslate(width, height);
          else if (rotation == 270)
            m.postTranslate(0, width);
        }
      }

      if (f.autoRotate)
        canvas.drawBitmap(frame.bitmap, f.matrix, null);
      else
        canvas.drawBitmap(frame.bitmap, 0f, 0f, null);
    } finally {
      // The frame is returned even if drawing throws, so it is not lost from the fragment's frame
      // cycle.
      f.releaseFrame(frame);
    }
  }

  @Override
  public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // update listener
    final SizeChangeListener listener = sizeChangeListener;

    // The fragment's listener rebuilds its frames and releases frameLock on each size change.
    if (listener != null)
      listener.onSizeChange(w, h);
  }

  public void setBlocked(final boolean blocked_in) {
    blocked = blocked_in;
  }

  public void setCaptureFragment(final CaptureFragment fragment_in) {
    fragment = fragment_in;
  }

  public void setSizeChangeListener(final SizeChangeListener listener) {
    sizeChangeListener = listener;
  }
}
