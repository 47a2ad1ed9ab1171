/*
 * Builds its child views in code and runs the capture loop. attachHost takes the host's session
 * and renderer and starts a 640×480 camera whose frames go to onFrame. onFrame renders each frame,
 * then runs the session's detector in detect or capture mode. A status becomes feedback text, an
 * error becomes a toast, and a capture closes the session. The trigger and the capture flow are
 * shared with the button and clearState under this view's lock.
 */
package com.galtelio.android.capture.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtelio.android.camera.RsCameraApi1Controller;
import com.galtelio.android.ui.ImageListener;
import com.galtelio.android.ui.RsTriggerButton;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSIMAGE;
import com.galtelio.librecosys.RSIMAGEYUV;

import sdk.capture.core.CaptureRequest;
import sdk.capture.core.control.CaptureFlow;
import sdk.capture.core.control.CaptureTrigger;
import sdk.capture.core.render.Renderer;
import sdk.capture.core.session.CaptureSession;
import sdk.capture.core.session.SessionHost;
import sdk.core.base.camera.CameraController;
import sdk.core.base.result.CaptureResult;

import java.util.Map;

/**
 * The camera screen of a capture: the preview, the detector's feedback, the trigger button and
 * a cancel button. Frames of the camera (API 1) go to the session's detector; when the trigger
 * was pressed the next frame is captured and the session closes.
 */
public class RsCaptureView extends FrameLayout implements CaptureSession.Listener, SessionHost.HostView {

    public interface CaptureViewCallback {
        void showToast(Activity activity, String message);
    }

    public final ImageView preview;
    public final TextView feedback;
    public final RsTriggerButton triggerButton;
    public final Button cancelButton;
    public CaptureViewCallback captureCallback;
    public CaptureRequest captureRequest;
    public SessionHost host;
    public CaptureSession session;
    public RsCameraApi1Controller camera;
    public Renderer renderer = new Renderer();
    public CaptureFlow flow;
    /**
     * Final, so the trigger button, clearState and onFrame always share the one trigger.
     */
    public final CaptureTrigger trigger = new CaptureTrigger();
    public boolean released;

    public RsCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        feedback = new TextView(context);
        feedback.setTextColor(Color.WHITE);
        addView(feedback, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        triggerButton = new RsTriggerButton(context, null);
        // A tap presses and releases at once, and onFrame later takes the press through consume.
        triggerButton.setOnClickListener(view -> {
            trigger.press();
            trigger.release();
        });
        addView(triggerButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setCaptureCallback(CaptureViewCallback callback) {
        captureCallback = callback;
    }

    public void setCaptureRequest(CaptureRequest request) {
        captureRequest = request;
        // Without a request or a primary colour, the button keeps its colour.
        if (request != null && request.primaryColor != null) {
            triggerButton.primaryColor = request.primaryColor;
            triggerButton.innerPaint.setColor(request.primaryColor);
        }
    }

    public CaptureTrigger getTrigger() {
        return trigger;
    }

    /** Clears the trigger and the feedback, so a capture starts afresh. */
    public synchronized void clearState() {
        // Runs under the same lock as onFrame's trigger check, so a reset cannot interleave with a
        // frame taking the press.
        trigger.reset();
        feedback.post(() -> feedback.setText(null));
    }

    private RsCaptureFragment fragment() {
        Fragment fragment = FragmentManager.findFragment(this);
        // Null when the enclosing fragment is not a capture fragment, so callers skip the
        // fragment's part.
        return fragment instanceof RsCaptureFragment ? (RsCaptureFragment) fragment : null;
    }

    private RsCaptureFragment.CaptureListener listener() {
        RsCaptureFragment fragment = fragment();
        return fragment != null ? fragment.listener : null;
    }

    /** Takes the host's session (a view made again for a running capture) and starts the camera. */
    @Override
    public void attachHost(SessionHost host) {
        this.host = host;
        // A session already set by onSessionChanged is kept over the host's running one.
        if (session == null) {
            session = host.runningSession;
        }
        renderer = host.renderer;
        renderer.target = preview;
        renderer.prepare();
        // Reset so that a view detached and attached again counts as live.
        released = false;
        camera = new RsCameraApi1Controller();
        camera.desiredSize = new CameraController.Size(640, 480);
        // The cast selects the single-method listener type, so onFrame can serve as the
        // controller's result listener.
        camera.resultListener = (ImageListener) this::onFrame;
        camera.errorListener = (code, message) -> host.reportFrameError(message);
        camera.startCamera();
    }

    /** Keeps the session in the fragment (whose owner closes it) and tells the fragment's listener. */
    @Override
    public void onSessionChanged(CaptureSession session) {
        this.session = session;
        if (captureRequest != null) {
            // Without a capture request, the new session is left as it came.
            session.configure(captureRequest.jsonConfig, captureRequest.storagePath);
        }
        RsCaptureFragment fragment = fragment();
        if (fragment != null) {
            fragment.captureSession = session;
            if (fragment.listener != null) {
                fragment.listener.onSessionChanged(session);
            }
        }
    }

    @Override
    public void onSessionClosed(CaptureSession session) {
        RsCaptureFragment.CaptureListener listener = listener();
        if (listener != null) {
            listener.onSessionClosed(session);
        }
    }

    private void onFrame(CaptureResult frame) {
        RSIMAGEYUV yuv = frame.image;
        try {
            CaptureSession session = this.session;
            // Frames that arrive before a session with a detector exists are dropped, though the
            // finally block still frees them.
            if (session == null || session.detect == null) {
                return;
            }
            RSIMAGE image = yuv.toRgba();
            // The preview is drawn before the hold check, so it keeps moving while a capture flow
            // holds and detection is skipped.
            renderer.render(image);
            boolean capture;
            synchronized (this) {
                if (flow != null && flow.isHolding()) {
                    return;
                }
                // Taking the press and creating the flow happen together under the lock shared
                // with clearState.
                capture = trigger.consume();
                if (capture) {
                    flow = new CaptureFlow();
                }
            }
            RSFIELD params = session.detect.createField();
            params.setImage("img", image);
            RSFIELD result = session.detect.execute(capture ? "capture" : "detect", params);
            if (result == null) {
                String error = session.detect.getErrorMessage();
                // The error is cleared so the next frame starts without it.
                session.detect.clearError();
                Context context = getContext();
                // The toast is posted to the UI thread and needs both a callback and an activity
                // context; otherwise the error is only cleared.
                if (captureCallback != null && context instanceof Activity) {
                    post(() -> captureCallback.showToast((Activity) context, error));
                }
            } else if (capture) {
                flow.markCaptured();
                // A successful capture closes the session through the same path as the session's
                // own close callback.
                onSessionClosed(session);
            } else {
                String status = result.getString("status");
                Map<String, String> phrases = captureRequest != null ? captureRequest.phrases : null;
                // A status with a phrase in the request shows that phrase; any other status is
                // shown as raw text.
                String text = phrases != null && phrases.containsKey(status) ? phrases.get(status) : status;
                feedback.post(() -> feedback.setText(text));
            }
        } finally {
            // Runs on every path, including the early returns, so each frame's image is freed
            // once.
            yuv.delete();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (camera != null) {
            // The controller is dropped so that the next attachHost builds a new one.
            camera.stopCamera();
            camera = null;
        }
        released = true;
    }
}
