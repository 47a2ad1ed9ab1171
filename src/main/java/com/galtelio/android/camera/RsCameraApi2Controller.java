package com.galtelio.android.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.galtelio.librecosys.RSIMAGE;
import com.galtelio.librecosys.RSIMAGEYUV;
import com.galtelio.librecosys.rslibJNI;

import sdk.core.camera.control.Camera2Backend;
import sdk.core.camera.control.CameraController;
import sdk.core.camera.control.DeviceStateCallback;
import sdk.core.image.ImageFormats;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import com.galtelio.android.camera.RsCameraApi2Controller.SharedImageReader.SharedImageReaderRef;

// Camera controller built on the Camera2 API.
@TargetApi(21)
public class RsCameraApi2Controller extends CameraController {
    // An ImageReader shared by several owners; it is closed when the last
    // reference to it is released.
    public static class SharedImageReader {
        // Number of references currently held on the reader
        public int refCount;

        public ImageReader reader;

        public SharedImageReader(ImageReader _reader) {
            reader = _reader;
        }

        // A counted reference to the above shared object:
        public static class SharedImageReaderRef {
            public SharedImageReader shared;

            /**
             * A null shared object is allowed and yields an empty ref whose getReader() returns
             * null.
             */
            public SharedImageReaderRef(SharedImageReader _shared) {
                shared = _shared;
                if (shared != null) {
                    synchronized (shared) {
                        shared.refCount++;
                    }
                }
            }

            public synchronized void release() {
                if (shared != null) {
                    synchronized (shared) {
                        // Dropping the last reference closes the reader instead of decrementing,
                        // so refCount stays at 1 afterwards; a further copy of a closed shared
                        // object would hand out a closed reader.
                        if (shared.refCount == 1)
                            shared.reader.close();
                        else
                            shared.refCount--;
                    }
                    // Clearing the field makes a second release() on the same ref a no-op, so one
                    // ref can never decrement the count twice.
                    shared = null;
                }
            }

            /**
             * Each copy takes its own count, so the copy must be released separately from the
             * original.
             */
            public SharedImageReaderRef copy() {
                return new SharedImageReaderRef(shared);
            }

            public synchronized ImageReader getReader() {
                return shared != null ? shared.reader : null;
            }


        }
    }

    // Called when a new frame is available in the reader.  The three YUV planes are
    // wrapped into an RSIMAGEYUV and handed to the consumer.
    public static class FrameListener implements ImageReader.OnImageAvailableListener {
        // Receives the frames:
        public interface FrameConsumer {
            // Return 'true' if we have consumed it, 'false' if not
            public boolean consume(RSIMAGEYUV image);
        }
        public FrameListener(SharedImageReaderRef _sharedReaderRef, CameraSession _session, FrameConsumer _consumer){
            sharedReaderRef = _sharedReaderRef;
            session = _session;
            consumer= _consumer;
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // State 6 is the streaming state that startPreview and reconcileSession move the
            // session into; frames in any other state are left in the reader.
            boolean videoState = session.controllerState == 6;
            // Frames are only passed on while the session is streaming; the first
            // few frames are skipped, and so is a frame without three direct planes.
            if (videoState) {
                // A private ref keeps the reader open while this frame is read, even if the
                // session releases its own ref on another thread meanwhile.
                SharedImageReaderRef readerRef = sharedReaderRef.copy();
                RSIMAGEYUV rsImage = null;
                try {
                    ImageReader reader = readerRef.getReader();
                    Image userImage = reader != null ? reader.acquireLatestImage() : null;
                    if (userImage != null) {
                        Image.Plane[] planes = userImage.getPlanes();
                        // A frame is closed and dropped while skipCount is non-zero, so with the
                        // initial 4 the fifth frame is the first passed on.
                        if (planes.length < 3 || skipCount != 0) {
                            if (skipCount > 0)
                                skipCount--;
                            userImage.close();
                        } else {
                            // Get all the bits ready to let the library process the image:
                            ByteBuffer yBuff = planes[0].getBuffer();
                            ByteBuffer uBuff = planes[1].getBuffer();
                            ByteBuffer vBuff = planes[2].getBuffer();
                            // The plane buffers are handed to native code by address, so heap
                            // buffers cannot be used and the frame is dropped.
                            if (!yBuff.isDirect() || !uBuff.isDirect() || !vBuff.isDirect()) {
                                userImage.close();
                            } else {
                                int width = userImage.getWidth();
                                int height = userImage.getHeight();
                                int stride1 = planes[0].getRowStride();
                                int stride2 = planes[1].getRowStride();
                                int stride3 = planes[2].getRowStride();
                                // The refcount takes its own copy of the reader ref, so the reader
                                // outlives both this listener's ref and the finally release below
                                // until all three planes are closed.
                                ImageReaderBufferRefcount refcnt = new ImageReaderBufferRefcount(sharedReaderRef, userImage);
                                ImageReaderBufferRefcount.Ref ref1 = new ImageReaderBufferRefcount.Ref(refcnt);
                                ImageReaderBufferRefcount.Ref ref2 = new ImageReaderBufferRefcount.Ref(refcnt);
                                ImageReaderBufferRefcount.Ref ref3 = new ImageReaderBufferRefcount.Ref(refcnt);
                                // Each plane image holds one Ref; the Image is closed only when
                                // the third of them is closed.
                                RSIMAGE image1 = new RSIMAGE(width, height, stride1, ImageFormats.GRAY, yBuff, ref1);
                                // The chroma planes are sized for 4:2:0 subsampling, e.g. 640x480
                                // gives 320x240 U and V planes; odd sizes round down.
                                RSIMAGE image2 = new RSIMAGE(width/2, height/2, stride2, ImageFormats.GRAY, uBuff, ref2);
                                RSIMAGE image3 = new RSIMAGE(width/2, height/2, stride3, ImageFormats.GRAY, vBuff, ref3);
                                rsImage = new RSIMAGEYUV(rslibJNI.new_RSIMAGEYUV__SWIG_2(RSIMAGE.getCPtr(image1), image1,
                                        RSIMAGE.getCPtr(image2), image2, RSIMAGE.getCPtr(image3), image3), true);
                                // The plane wrappers are deleted once the YUV image has been built
                                // from them; the buffers stay alive through the three Refs until
                                // those are closed.
                                image1.delete();
                                image2.delete();
                                image3.delete();
                            }
                        }
                    }
                } finally {
                    // Releases only the local copy taken above; the refcount inside the frame
                    // still keeps the reader open.
                    readerRef.release();
                }
                if (consumer != null) {
                    // A rejected frame is deleted here, which releases its planes and the Image;
                    // without a consumer the frame is neither deleted nor handed on.
                    if (rsImage != null && consumer.consume(rsImage)) {
                        // The app has adopted the rsImage object, so it is up to the app to delete it now.
                    } else {
                        if (rsImage != null)
                            rsImage.delete();
                    }
                }
            }
        }

        // The consumer which will receive the image frames:
        public FrameConsumer consumer;

        // A shared reference to the actual ImageReader we'll use
        public SharedImageReaderRef sharedReaderRef;

        // The camera session
        public CameraSession session;

        // An initial number of frames to skip over.
        public int skipCount = 4;
    }

    // Abstract form of the backend which we use for accessing the camera:
    public static abstract class CameraBackend {

        // Callback handed to the backend when a camera device is opened.
        public static abstract class DeviceCallback {
        }

        // Callback handed to the backend when a capture session is created.
        public static abstract class SessionCallback {
        }

        // Check whether a usable camera is available
        public abstract boolean isCameraAvailable(Context context) throws CameraAccessException, IllegalStateException;

        // Create a capture session on the given surfaces:
        public abstract boolean createCaptureSession(List<Surface> surfaces, SessionCallback callback, Handler handler)
            throws CameraAccessException, IllegalStateException;

        // Apply the controller state to the current session.
        public abstract void configure(ControllerState s) throws CameraAccessException, IllegalStateException;
    }

    // The ImageReader buffer of a frame is shared by the three plane images.  The image
    // is closed and the reader reference released once the last of them is closed.
    public static class ImageReaderBufferRefcount {
        public static class Ref {
            public Ref(ImageReaderBufferRefcount rc){
                refcount = rc;
                synchronized(rc) {
                    rc.refCount++;
                }
            }

            /**
             * Kept from shrinking since close() is only reached from outside Java code.
             */
            @Keep

            public synchronized void close(){
                if (refcount != null) {
                    synchronized(refcount) {
                        // The last close both closes the Image and drops the reader ref, so the
                        // reader can close only after its last outstanding frame.
                        if (refcount.refCount == 1) {
                            refcount.image.close();
                            refcount.reader.release();
                        } else {
                            refcount.refCount--;
                        }
                    }
                    // Clearing the field makes repeated close() calls on the same Ref harmless.
                    refcount = null;
                }
            }

            public ImageReaderBufferRefcount refcount;
        }

        /**
         * The reader ref is copied, so the caller keeps ownership of the ref it passes in.
         */
        public ImageReaderBufferRefcount(SharedImageReaderRef reader, Image img) {
            this.reader = reader.copy();
            image = img;
        }

        public SharedImageReaderRef reader;
        public Image image;

        // The reference count which we keep for all the references to the objects
        public int refCount;
    }

    // A single attempt to open and run the camera, with its own small state machine.
    public static class CameraSession {
        /**
         * A null array gives an empty result rather than null.
         */
        public static CameraController.FrameSize[] convertSizes(android.util.Size[] sizes) {
            CameraController.FrameSize[] rc = new CameraController.FrameSize[sizes != null ? sizes.length : 0];
            for (int i = 0, end = sizes != null ? sizes.length : 0; i < end; ++i) {
                android.util.Size size = sizes[i];
                rc[i] = new CameraController.FrameSize(size.getWidth(), size.getHeight());
            }
            return rc;
        }

        /**
         * Closing the device runs on its own thread so the caller, which may hold the state lock,
         * is not blocked by the close.
         */
        public static class CameraCloser extends Thread {
            public CameraCloser(CameraBackend _backend) {
                backend = _backend;
            }

            @Override
            public void run() {
                // Only Camera2Backend is ever created by getBackend, so this cast holds for
                // backends obtained there.
                Camera2Backend g2Backend = (Camera2Backend) backend;
                // Drop the session
                if (g2Backend.captureSession != null) {
                    g2Backend.captureSession = null;
                }

                if (g2Backend.cameraDevice != null) {
                    g2Backend.cameraDevice.close();
                    g2Backend.cameraDevice = null;
                }
                g2Backend.requestBuilder = null;
            }

            public CameraBackend backend;
        }

        public CameraController.FrameSize previewSize;

        public SharedImageReaderRef imageReader;

        public ControllerState state;

        public FrameListener.FrameConsumer frameConsumer;

        // State of this session; 0 means closed and 8 means shutting down
        public int controllerState = 1;

        // Whether this camera session has been permanently closed or not:
        public boolean closed = false;

        public CameraBackend.DeviceCallback deviceCallback = new CameraBackend.DeviceCallback() {

        };

        public CameraBackend.SessionCallback sessionCallback = new CameraBackend.SessionCallback() {
            public SharedImageReaderRef readerRef;

        };

        // A session is active unless it is closed or shutting down.
        public final boolean isActive() {
            return controllerState != 0 && controllerState != 8;
        }

        // Clean up any resources associated with the current session:
        public void releaseResources() {
            // Close the device
            CameraBackend backend = state.getBackend();
            // The backend is shared through ControllerState, so closing here closes the device for
            // whichever session opened it.
            if (backend != null) {
                CameraCloser closer = new CameraCloser(backend);
                closer.start();
            }

            // Close the image reader
            if (imageReader != null) {
                ImageReader reader = imageReader.getReader();
                // The listener is removed before releasing, so no frame callback starts on a
                // reader this session no longer holds.
                if (reader != null)
                    reader.setOnImageAvailableListener(null, null);
                imageReader.release();
                imageReader = null;
            }

            // Release the callbacks:
            deviceCallback = null;
            sessionCallback = null;
        }

        /**
         * Idempotent via closed. A session still opening (state 1) is not moved to 8; the opener
         * thread sees closed and finishes it with state 0.
         */
        public final void close2(){
            if (!closed) {
                closed = true;
                if (isActive() && controllerState != 1)
                    controllerState = 8;
                releaseResources();
            }
        }


        public void startPreview() {
            if (state.mode == 6 && isActive()) {
                CameraBackend backend = state.getBackend();
                // Capture settings are applied only in the configured states 3 to 7; errors are
                // dropped and the state stays as it was.
                if (controllerState >= 3 && controllerState <= 7) {
                    try {
                        backend.configure(state);
                    } catch (CameraAccessException | IllegalStateException e) {
                        // Ignored
                    }
                }
            }
        }

        /**
         * Called with the state lock held from the opener thread; the controller lock taken below
         * is the same ReentrantLock, so the nested lock is re-entrant.
         */
        public void onStateChanged(int _controllerState) {

            controllerState = _controllerState;
            // If we have the flag that we're to close, then we shut everything down
            if (closed)
                releaseResources();

            // The controller is held weakly, so a collected controller stops reconciliation
            // without the session keeping it alive.
            RsCameraApi2Controller controller = state.controllerRef.get();
            if (controller != null) {
                controller.state.lock.lock();
                try {
                    controller.reconcileSession();
                } finally {
                    controller.state.lock.unlock();
                }
            }
        }

        public CameraSession(ControllerState _state, FrameListener.FrameConsumer _frameConsumer) {
            state = _state;
            frameConsumer = _frameConsumer;

            // We begin in the opening state:
            controllerState = 1;

            // In another thread, check the permission and the available sizes, then open
            // the camera.  If that doesn't happen, the session is closed.
            Thread opener = new Thread(new Runnable(){
                @Override public void run() {
                    CameraBackend backend = state.getBackend();
                    boolean skip;
                    Context ctxt;
                    // Mode and closed are read under the lock since the application thread changes
                    // them through setMode, pause and close2.
                    state.lock.lock();
                    try {
                        ctxt = state.context;
                        // Nothing to open if the session was closed or no mode is wanted.
                        skip = closed || state.mode == 0;
                    } finally {
                        state.lock.unlock();
                    }

                    if (!skip && ctxt != null) {
                        Handler handler = state.getCallbackHandler();
                        try {
                            // Without the camera permission, wait a second and then
                            // close this session:
                            if (ContextCompat.checkSelfPermission(ctxt, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // The lock is held for the whole one second sleep, so application
                                // calls that take the lock wait until it ends.
                                state.lock.lock();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // Ignored
                                } finally {
                                    state.lock.unlock();
                                }
                            }
                            // See if there's a usable camera:
                            else if (backend.isCameraAvailable(ctxt)) {
                                // Pick a size from those the camera offers for an ImageReader
                                StreamConfigurationMap map = ((Camera2Backend) backend).configurationMap;
                                android.util.Size[] sizes = map != null ? map.getOutputSizes(ImageReader.class) : null;
                                CameraController.FrameSize reprSizes[] = convertSizes(sizes);
                                CameraController.FrameSize repreSize = CameraController.chooseSize(reprSizes, state.previewSize);
                                if (repreSize != null) {
                                    state.lock.lock();
                                    try {
                                        // Checked again under the lock because the session may
                                        // have been closed or the mode cleared during the
                                        // availability query.
                                        skip = closed || state.mode == 0;
                                        if (!skip)
                                            controllerState = 2;
                                    } finally {
                                        state.lock.unlock();
                                    }

                                    if (!skip) {
                                        previewSize = repreSize;

                                        // Open the camera:
                                        Camera2Backend cameraBackend = (Camera2Backend) backend;
                                        DeviceStateCallback callback = new DeviceStateCallback(cameraBackend, deviceCallback);
                                        cameraBackend.cameraManager.openCamera(cameraBackend.cameraId, callback, handler);
                                        // Returning skips the closing code below; further state
                                        // changes then come from the device callback.
                                        return;
                                    }
                                }
                            }
                        } catch (CameraAccessException | IllegalStateException e) {
                            // The session is closed below
                        }
                    }
                    // Every path that does not open the camera ends here, closing the session and
                    // reporting state 0 so reconcileSession can start a new one.
                    state.lock.lock();
                    try {
                        close2();
                        onStateChanged(0);
                    } finally {
                        state.lock.unlock();
                    }
                }
            });
            opener.start();
        }
    }

    // We share controller state between three places:
    // - the application interface
    // - the Android callbacks
    // - the thread we're using to open the camera
    public static class ControllerState {
        public ControllerState(RsCameraApi2Controller controller) {
            controllerRef = new WeakReference<RsCameraApi2Controller>(controller);
        }

        public HandlerThread callbackThread;

        public Handler handler = null;

        public WeakReference<RsCameraApi2Controller> controllerRef;

        public Context context;

        public CameraBackend backend;

        public boolean enabled;

        public int mode = 0;

        public CameraController.FrameSize previewSize;

        public ReentrantLock lock = new ReentrantLock();

        /**
         * A new Handler is built on each call, but all share one callback thread created on first
         * use.
         */
        public Handler getCallbackHandler() {
            if (callbackThread == null) {
                callbackThread = new HandlerThread("CameraCallbacks");
                callbackThread.start();
            }
            return new Handler(callbackThread.getLooper());
        }

        /**
         * Synchronized so the opener thread and the application thread cannot each create a
         * backend.
         */
        public synchronized CameraBackend getBackend() {
            if (backend == null)
                backend = new Camera2Backend();
            return backend;
        }
    }
    // The current camera session, if any
    public CameraSession session;

    // Whether the controller is resumed; while paused the requested mode is kept in savedMode
    public boolean active;

    public int savedMode = 0;

    // State shared with the sessions:
    public ControllerState state;

    public final FrameListener.FrameConsumer frameConsumer;

    public RsCameraApi2Controller(Context ctxt) {
        // Load the native library:
        System.loadLibrary("galtelio");
        // The consumer is created once, so every session sends frames to this controller's
        // onFrame.
        this.frameConsumer = (image) -> this.onFrame(image);

        state = new ControllerState(this);
        // The context is needed to check the camera permission.
        state.context = ctxt;
    }

    @Override
    public int getSensorOrientation() {
        state.lock.lock();
        try {
            // -1 means no session or no sensor orientation known yet.
            if (session == null)
                return -1;
            Camera2Backend backend = (Camera2Backend) session.state.getBackend();
            Integer sensorOrientation = backend.characteristics != null
                ? backend.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) : null;
            int orientation = sensorOrientation != null ? sensorOrientation.intValue() : -1;
            return orientation;
        } finally {
            state.lock.unlock();
        }
    }

    @Override
    public boolean hasFlash() {
        state.lock.lock();
        try {
            if (session == null)
                return false;
            Camera2Backend backend = (Camera2Backend) session.state.getBackend();
            Boolean flashAvailable = backend.characteristics != null
                    ? backend.characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) : null;
            boolean hasFlash = flashAvailable != null ? flashAvailable.booleanValue() : false;
            return hasFlash;
        } finally {
            state.lock.unlock();
        }
    }

    @Override
    public boolean isEnabled() {
        return state.enabled;
    }

    // Save the current mode and stop using the camera:
    @Override
    public void pause() {
        state.lock.lock();
        try {
            if (active) {
                active = false;
                // The mode is saved and cleared so reconcileSession closes the running session;
                // resume restores it.
                savedMode = state.mode;
                state.mode = 0;
                reconcileSession();
            }
        } finally {
            state.lock.unlock();
        }
    }

    // Restore the saved mode:
    @Override
    public void resume() {
        state.lock.lock();
        try {
            if (!active) {
                active = true;
                state.mode = savedMode;
                reconcileSession();
            }
        } finally {
            state.lock.unlock();
        }
    }

    @Override
    public boolean isModeSupported(int mode) {
        // Only mode 0 is reported as supported, although startScan sets mode 6.
        return mode == 0;
    }

    @Override
    public void setEnabled(boolean enabled) {
        state.lock.lock();
        try {
            state.enabled = enabled;
            if (session != null && session.isActive())
                session.startPreview();
        } finally {
            state.lock.unlock();
        }
    }

    @Override
    public void startScan() {
        state.lock.lock();
        try {
            setMode(6);
        } finally {
            state.lock.unlock();
        }
    }

    @Override
    public boolean usesLegacyApi() {
        return false;
    }

    /**
     * Callers must hold state.lock; it reads and replaces session and session state without
     * locking.
     */
    public final void reconcileSession() {
        // First, let go of the session if it is closed or shutting down:
        if (session != null && !session.isActive()) {
            session.close2();
            session = null;
        }

        // Next, start a new session if needed (which launches opening the camera device):
        if (session == null) {
            // With mode 0 or no context, no session is started and session stays null.
            if (state.mode != 0 && state.context != null)
                session = new CameraSession(state, frameConsumer);
        }
        // Otherwise, move the session towards the wanted mode:
        else {
            CameraBackend backend = session.state.getBackend();
            int targetState = session.closed ? 0 : session.state.mode;

            final int capabilities = session.controllerState;
            // State 0 means the session already shut down; the next reconcile drops it and may
            // start a new one.
            if (capabilities == targetState || capabilities == 0) {
                // Nothing to do here:  already there, or the session is closed
            } else  if (targetState == 0) {
                // Only configured states are closed here; in states 1 and 2 the opener thread or
                // the device callback finishes the shutdown.
                if (capabilities >= 3 && capabilities <= 6) {
                    session.close2();
                }
            }
            else {
                switch (targetState) {
                    case 6: {
                        // From state 4 the session moves to 5 and requests streaming; reaching 6
                        // is left to a later state change.
                        if (capabilities == 4) {
                            session.controllerState = 5;
                            session.startPreview();
                        }
                    }
                    break;

                    case 4: {
                        // Streaming is stopped by moving to 7 and aborting captures; return to 4
                        // is left to a later state change.
                        if (capabilities == 6) {
                            session.controllerState = 7;

                            // Abort the running captures:
                            try {
                                Camera2Backend cameraBackend = (Camera2Backend) backend;
                                if (cameraBackend.captureSession != null)
                                    cameraBackend.captureSession.abortCaptures();
                            } catch (CameraAccessException e) {
                                // Ignored
                            } catch (IllegalStateException e) {
                                // Ignored
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    public final void setMode(int _mode) {
        state.lock.lock();
        try {
            // While paused the mode is only stored, so it takes effect on resume.
            if (active)
                state.mode = _mode;
            else
                savedMode = _mode;
            reconcileSession();
        } finally {
            state.lock.unlock();
        }
    }

}
