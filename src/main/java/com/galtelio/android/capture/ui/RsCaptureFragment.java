/*
 * Wires a capture view to a SessionHost obtained under the key "rssession0". setupCapture copies
 * the config, session, frame source and callbacks that the activity supplied into the host. It
 * then finds the RsCaptureView, attaches it to the host or queues it weakly until the host is
 * resumed, and starts the host once. Session errors reach the listener through sessionCallback,
 * and toast requests from the view go through captureCallback. startCapture resets the view's
 * state, flow and renderer; it runs on every resume and when the activity resumes capture.
 */
package com.galtelio.android.capture.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galtelio.android.R;

import sdk.capture.core.CaptureRequest;
import sdk.capture.core.control.CaptureFlow;
import sdk.capture.core.render.Renderer;
import sdk.capture.core.render.source.FrameSource;
import sdk.capture.core.session.CaptureConfig;
import sdk.capture.core.session.CaptureSession;
import sdk.capture.core.session.ContextHolder;
import sdk.capture.core.session.SessionHost;

import java.lang.ref.WeakReference;

public class RsCaptureFragment extends Fragment {

    /**
     * Implemented by the hosting activity. onError receives messages forwarded from
     * sessionCallback.
     */
    public interface CaptureListener {

        void onSessionChanged(CaptureSession newSession);

        boolean onSessionClosed(CaptureSession oldSession);

        void onError(String error);
    }

    public CaptureConfig captureConfig;
    public CaptureListener listener;
    public FrameSource frameSource;
    public CaptureRequest captureRequest;
    public CaptureSession captureSession;
    public SessionHost sessionHost;
    public RsCaptureView captureView;
    /**
     * Set by the activity. When true, onViewCreated runs setupCapture, which covers the case where
     * the activity configures the fragment before its view exists.
     */
    public boolean pendingInit = false;
    /**
     * Errors are dropped while no listener is set.
     */
    public SessionHost.SessionCallback sessionCallback = new SessionHost.SessionCallback() {
        @Override
        public void onError(String message) {
            if (listener != null)
                listener.onError(message);
        }
    };

    public RsCaptureView.CaptureViewCallback captureCallback = new RsCaptureView.CaptureViewCallback() {
        @Override
        public void showToast(final Activity activity, final String message) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    };

    public RsCaptureFragment() {
    }

    public final void setupCapture(View fragmentView) {
        // The host is tied to this fragment under a fixed key and kept in sessionHost.
        SessionHost host = SessionHost.obtain(this, "rssession0");
        sessionHost = host;

        // Initialize Session
        Context ctx = host.context = requireActivity().getApplicationContext();
        ContextHolder holder = host.contextHolder;
        if (holder != null) {
            holder.context = ctx;
        }
        Renderer renderer = host.renderer;
        if (renderer != null) {
            renderer.prepare();
        }
        // These references are copied as they are now, so fields reassigned on the fragment after
        // this call don't reach the host.
        host.captureConfig = captureConfig;
        host.sessionCallback = sessionCallback;
        host.captureSession = captureSession;
        host.frameSource = frameSource;

        // Initialize View
        captureView = (RsCaptureView)fragmentView.findViewById(R.id.galtelio_android_capture_captureview);
        RsCaptureView view = captureView;
        if (view != null) {
            // Cancel in the view goes to the activity's back handling, which finishes the capture
            // screen with its default RESULT_CANCELED.
            view.setCancelListener(cancelView -> getActivity().onBackPressed());
            view.setCaptureCallback(this.captureCallback);
            view.setCaptureRequest(this.captureRequest);
            synchronized (host) {
                // Attach right away if the host is resumed, otherwise queue the view
                synchronized (host) {
                    // A queued view is held by a WeakReference, so the queue doesn't keep it alive
                    // once it is discarded.
                    if (host.isResumed()) {
                        view.attachHost(host);
                    } else {
                        host.pendingViews.add(new WeakReference<>(view));
                    }
                }
                // The view becomes the host's session listener only if it implements
                // CaptureSession.Listener.
                if (view instanceof CaptureSession.Listener) {
                    host.sessionListener = view;
                }
            }
        }
        // The started flag keeps start() from running a second time if obtain returns a host that
        // was already started.
        if (!host.started) {
            host.started = true;
            host.start();
        }
    }

    public void startCapture() {
        RsCaptureView captureViewLocal = captureView;
        if (captureViewLocal == null)
            return;
        // Locks the view while it resets: the state is cleared, the flow is stopped, and a
        // released renderer is stopped and marked not released.
        synchronized (captureViewLocal) {
            captureViewLocal.clearState();
            final CaptureFlow flow = captureViewLocal.flow;
            if (flow != null) {
                flow.stop();
            }
            if (captureViewLocal.released) {
                captureViewLocal.renderer.stop();
                captureViewLocal.released = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.galtelio_android_capturefragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first. startCapture returns at once while
        // setupCapture hasn't found a view.
        startCapture();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        // Completes setup that the activity deferred because the view did not yet exist.
        if (pendingInit)
            setupCapture(fragmentView);
    }
}
