/*
 * Hosts a capture view and hands bitmaps between a background render thread and the view's drawing
 * through three reusable frames. When the view reports a new size, updateSize works out the
 * rotation between the back camera sensor and the display. It then rebuilds the frame pool,
 * swapping width and height for quarter turns, and releases frameLock. The render loop waits on
 * that semaphore, recycles the ready frame and asks the view to redraw. The view takes readyFrame
 * as drawingFrame and gives it back through releaseFrame. Frame slots and the YUV image are
 * guarded by the fragment's own monitor, which the view also locks.
 */
package com.galtelio.android.multicapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtelio.android.R;
import com.galtelio.librecosys.RSIMAGEYUV;

import java.util.Stack;
import java.util.concurrent.Semaphore;

@SuppressWarnings("unused")
public class CaptureFragment extends Fragment {
  public static final String TAG = CaptureFragment.class.getSimpleName();

  /**
   * Deletes the previous native image before storing the new one under the fragment's monitor, so
   * only one image stays owned; onPause clears it under the same lock.
   */
  public static void replaceYuvImage(final CaptureFragment f, final RSIMAGEYUV yuvImage) {
    synchronized (f) {
      // dispose old image
      final RSIMAGEYUV old = f.yuvImage;
      if (old != null)
        old.delete();

      // set new image
      f.yuvImage = yuvImage;
    }
  }


  /**
   * Off-screen ARGB bitmap that the view draws; width and height are compared with the fragment's
   * frameWidth and frameHeight to decide when the rotation matrix is rebuilt.
   */
  public static class CaptureFrame {
    public final Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;

    public int width;
    public int height;


    public CaptureFrame(final int width_in, final int height_in, final PlaceholderTask task) {
      // init bitmap
      bitmapWidth = width_in;
      bitmapHeight = height_in;
      // The bitmap is allocated 32 pixels wider than the requested width, while bitmapWidth keeps
      // the requested value.
      bitmap = Bitmap.createBitmap(bitmapWidth + 32, bitmapHeight, Bitmap.Config.ARGB_8888);
    }
  }

  //----------------------------------------
  // VIEW
  //----------------------------------------
  public CaptureView captureView;

  // camera info
  public boolean autoRotate = true;
  /**
   * Size the current matrix was built for; CaptureView rebuilds matrix only when a drawn frame's
   * width or height differs from these.
   */
  public int frameWidth = 0;
  public int frameHeight = 0;
  public Matrix matrix = new Matrix();
  /**
   * Clockwise degrees computed by updateSize, used both to swap frame dimensions and to build
   * matrix in CaptureView.
   */
  public int rotation = 0;

  // capture context
  public Context context;

  //----------------------------------------
  // FRAME
  //----------------------------------------
  public Semaphore frameLock = new Semaphore(-1);

  // render thread stuff
  public Thread renderThread = null;

  /**
   * Method reference to renderLoop for a thread to run; renderLoop stops once renderThread no
   * longer refers to the thread running it.
   */
  public final Runnable renderTask = this::renderLoop;

  // data
  public RSIMAGEYUV yuvImage = null;

  public boolean pendingLoad = false;
  public int captureState = 0;
  public int captureMode = 7;

  // frame info
  public CaptureFrame readyFrame;
  /**
   * readyFrame holds the frame waiting to be shown and drawingFrame the one onDraw is painting;
   * onDraw moves the first into the second, and releaseFrame moves it back or into framePool.
   */
  public CaptureFrame currentFrame;
  public CaptureFrame drawingFrame;

  // images
  public Stack<CaptureFrame> framePool = new Stack<>();

  //----------------------------------------
  // RENDER CALLBACK
  //----------------------------------------
  private void updateSize(final int width_in, final int height_in) {
    // get display orientation
    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    if (windowManager != null) {
      final Display defaultDisplay = windowManager.getDefaultDisplay();
      // Display.getRotation gives a quarter-turn index from 0 to 3, so multiplying by 90 gives
      // degrees, for example 1 becomes 90.
      final int displayRotation = 90 * defaultDisplay.getRotation();


      // determine default camera sensor orientation
      Integer sensorOrientation = null;
      final CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

      if (cm != null) {
        try {
          final String[] cameraIdList = cm.getCameraIdList();

          // Only the first back-facing camera counts; if none is found, sensorOrientation stays
          // null and rotation keeps its previous value.
          for (final String cameraId : cameraIdList) {
            final CameraCharacteristics characteristics = cm.getCameraCharacteristics(cameraId);
            final Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

            if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
              sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
              break;
            }
          }
        } catch (final CameraAccessException e) {
          // A camera access failure is only logged, which leaves rotation unchanged.
          e.printStackTrace();
        }
      }

      // calculate rotation
      if (sensorOrientation != null) {
        // Adding 360 keeps the value non-negative before the modulo: sensor 90 with display 0
        // gives 90, sensor 90 with display 90 gives 0, and sensor 0 with display 270 gives (0 -
        // 270 + 360) % 360 = 90.
        rotation = (sensorOrientation - displayRotation + 360) % 360;
      }
    }


    // correctly switch width/height for 90 and 270 rotations
    if (autoRotate && (rotation == 90 || rotation == 270)) {
      // A quarter turn makes the frame's width run along the view's height, so a 1080 by 1920 view
      // gets frames of 1920 by 1080.
      resetFrames(height_in, width_in);
    } else {
      resetFrames(width_in, height_in);
    }


    // break lock
    frameLock.release();
  }

  /**
   * Returns at once when the fragment has no view; otherwise it loops until interrupted, waking
   * each time frameLock is released.
   */
  private void renderLoop() {
    // check if we're in view
    if (getView() == null)
      return;

    try {
      while (!Thread.interrupted()) {
        // frameLock starts at -1 permits, so the first acquire blocks until two releases have
        // happened, for example one from onResume and one from updateSize.
        frameLock.acquire();

        // onPause and onResume clear or replace renderThread, so a stale thread that wakes here
        // leaves the loop; the finally block below still runs once.
        if (renderThread != Thread.currentThread())
          return;

        // Draining folds extra releases into this one pass, so several size changes in a row cause
        // a single recycle and redraw.
        frameLock.drainPermits();
        recycleFrame(null);
        // postInvalidate is used because this runs off the UI thread; onDraw later picks up
        // readyFrame.
        captureView.postInvalidate();
      }
    } catch (final InterruptedException ignored) {
    } finally {
      // Runs after an interrupt and after the stale-thread return, giving the view one last redraw
      // request.
      frameLock.drainPermits();
      recycleFrame(null);
      captureView.postInvalidate();
    }
  }

  //----------------------------------------
  // IMAGING
  //----------------------------------------
  public final synchronized void resetFrames(final int width, final int height) {
    // Because drawingFrame is cleared too, a frame still being painted at the old size fails
    // releaseFrame's identity check and is dropped instead of entering the new pool.
    framePool.clear();

    readyFrame = null;
    currentFrame = null;
    drawingFrame = null;

    // create frames
    framePool.push(new CaptureFrame(width, height, null));
    framePool.push(new CaptureFrame(width, height, null));
    framePool.push(new CaptureFrame(width, height, null));
  }

  /**
   * Synchronized on the fragment, as is onDraw's block, so pool and slots change as one step
   * relative to drawing.
   */
  public final synchronized void recycleFrame(final CaptureFrame skipFrame) {
    // return ready frame to the pool
    if (readyFrame != null)
      framePool.push(readyFrame);

    final CaptureFrame current = currentFrame;
  }

  public final synchronized void releaseFrame(final CaptureFrame frame) {
    // Only the frame recorded as drawingFrame is recycled: it becomes readyFrame again if nothing
    // newer is waiting, else it returns to the pool; any other frame is dropped, and drawingFrame
    // is cleared either way.
    if (frame == drawingFrame) {
      if (readyFrame == null)
        readyFrame = frame;
      else
        framePool.push(frame);
    }

    drawingFrame = null;
  }

  //----------------------------------------
  // FRAGMENT
  //----------------------------------------
  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // Kept for updateSize, which looks up the window and camera services through it.
    this.context = context;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retains this fragment instance across configuration changes, so frames, the YUV image and
    // the semaphore survive activity recreation.
    setRetainInstance(true);
  }

  @NonNull
  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
   return inflater.inflate(R.layout.rs_fragment_multicapture_capture, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();

    // dispose current image
    synchronized (this) {
      // Reads, deletes and clears the native image under the same monitor as replaceYuvImage, so a
      // concurrent replace cannot delete it a second time.
      final RSIMAGEYUV yuvImage = this.yuvImage;

      if (yuvImage != null)
        yuvImage.delete();

      this.yuvImage = null;
    }


    // stop render thread
    if (renderThread != null) {
      // Interrupting makes the render loop's acquire throw, ending it through its finally block.
      renderThread.interrupt();
      renderThread = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // stop previous render thread
    if (renderThread != null) {
      // Any leftover render thread is interrupted and detached before the release below, which
      // counts toward the two releases frameLock needs.
      renderThread.interrupt();
      renderThread = null;
    }

    // release frame lock
    frameLock.release();
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // get capture view
    captureView = view.findViewById(R.id.streamshot_view_rs_camera);
    // onDraw reads frames through this reference and returns early without it; the listener set
    // below routes each size change to updateSize.
    captureView.setCaptureFragment(this);

    captureView.isHardwareAccelerated();

    // listen to size change
    captureView.setSizeChangeListener(this::updateSize);
  }
}
