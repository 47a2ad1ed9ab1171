/*
 * Keeps a capture session in a fragment without UI and routes its events. A caller gets the host
 * with obtain, fills captureConfig or captureSession and the callbacks, then calls start. start
 * opens the session on a later main-thread turn and announces it to sessionListener. Frame errors
 * go through reportFrameError, and views queued in pendingViews are attached when the fragment
 * resumes.
 */
package sdk.capture.core.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import sdk.capture.core.render.Renderer;
import sdk.capture.core.render.source.FrameSource;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment, kept under a tag in its parent's child fragments, that holds a capture
 * session and the views that show it. Views wait in pendingViews until the host is resumed.
 */
public class SessionHost extends Fragment {

    public interface SessionCallback {
        void onError(String message);
    }

    /** A view that runs on a resumed host. */
    public interface HostView {
        void attachHost(SessionHost host);
    }

    public Context context;
    public ContextHolder contextHolder = new ContextHolder();
    public Renderer renderer = new Renderer();
    public CaptureConfig captureConfig;
    public SessionCallback sessionCallback;
    /** The session the caller hands in, if any. */
    public CaptureSession captureSession;
    /** The session that runs: the one handed in, or the one opened by start(). */
    public CaptureSession runningSession;
    public FrameSource frameSource;
    public CaptureSession.Listener sessionListener;
    /**
     * Weak references, so the host does not keep a queued view alive; the list is guarded by the
     * host's lock.
     */
    public final List<WeakReference<HostView>> pendingViews = new ArrayList<>();
    public boolean started;

    /** The host under the tag in the parent's child fragments, added when missing. */
    public static SessionHost obtain(Fragment parent, String tag) {
        FragmentManager fragments = parent.getChildFragmentManager();
        // The tag must only ever hold a SessionHost, or this cast fails.
        SessionHost host = (SessionHost) fragments.findFragmentByTag(tag);
        if (host == null) {
            host = new SessionHost();
            // commitNow adds the fragment at once, so a second obtain with the same tag finds it
            // instead of adding another.
            fragments.beginTransaction().add(host, tag).commitNow();
        }
        return host;
    }

    /**
     * Opens the session (unless one was given) and tells the session listener, after the caller
     * (a screen being created) has returned.
     */
    public void start() {
        // The post runs open after the current main-thread message, so fields the caller sets
        // after start in that same message are seen by open.
        new Handler(Looper.getMainLooper()).post(this::open);
    }

    private void open() {
        // A handed-in session is used as is; otherwise captureConfig must be set by the time open
        // runs.
        runningSession = captureSession;
        if (runningSession == null) {
            try {
                runningSession = CaptureSession.open(captureConfig);
            } catch (IOException | RuntimeException e) {
                if (sessionCallback != null) {
                    sessionCallback.onError(e.getMessage());
                }
                return;
            }
        }
        if (sessionListener != null) {
            sessionListener.onSessionChanged(runningSession);
        }
    }

    /** Reports a failure of the frame source, to the frame source handler when there is one. */
    public void reportFrameError(String message) {
        // The frame source handler takes precedence; with neither set, the error is dropped.
        if (frameSource != null) {
            frameSource.onError(new FrameSource.Error(message));
        } else if (sessionCallback != null) {
            sessionCallback.onError(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        List<WeakReference<HostView>> views;
        synchronized (this) {
            // Copies and clears under the lock so that attachHost runs without it; a view queued
            // during these calls waits for the next resume.
            views = new ArrayList<>(pendingViews);
            pendingViews.clear();
        }
        for (WeakReference<HostView> reference : views) {
            HostView view = reference.get();
            // Views already collected are skipped, and each queued view is attached only once.
            if (view != null) {
                view.attachHost(this);
            }
        }
    }
}
