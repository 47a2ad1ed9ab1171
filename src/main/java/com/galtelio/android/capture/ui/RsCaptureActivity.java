/*
 * Hosts the capture screen. onCreate builds a CaptureConfig from the launching intent and hands
 * it, with a listener, to the RsCaptureFragment in the layout. When the fragment reports the
 * session closed, the listener stores the latest session in RsCommitActivity.sharedSession and
 * starts that activity with request code 0 and the original extras. onActivityResult then finishes
 * with OK, resumes capture on cancel, or finishes with an error. Both volume keys drive the view's
 * CaptureTrigger: pressing sets it and releasing releases it.
 */
package com.galtelio.android.capture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.galtelio.android.R;

import sdk.capture.core.control.CaptureTrigger;
import sdk.capture.core.session.CaptureConfig;
import sdk.capture.core.session.CaptureSession;

public class RsCaptureActivity extends AppCompatActivity {

    /**
     * Close and error handling are posted through runOnUiThread, so they run on the UI thread
     * whatever thread the fragment calls from. onSessionChanged only records the session that
     * launchCommit later hands over.
     */
    public RsCaptureFragment.CaptureListener captureListener = new RsCaptureFragment.CaptureListener() {

        @Override
        public void onSessionChanged(CaptureSession newSession) {
            captureResult = newSession;
        }

        @Override
        public boolean onSessionClosed(CaptureSession newSession) {
            runOnUiThread(this::launchCommit);
            return false;
        }

        @Override
        public void onError(String error) {
            runOnUiThread(() -> failWith(error));
        }

        private void launchCommit() {
            // The session travels through a static field rather than the intent. RsCommitActivity
            // reads it in onCreate and finishes at once if it is null, so it must be set before
            // the start.
            RsCommitActivity.sharedSession = captureResult;
            Intent commitIntent = new Intent(RsCaptureActivity.this, RsCommitActivity.class);
            Intent inputIntent = getIntent();
            if (inputIntent != null) {
                // Copies the launching extras so the commit screen can rebuild the same
                // CaptureConfig, for example to read its outputDir.
                commitIntent.putExtras(inputIntent);
            }
            // Request code 0 is the only one onActivityResult acts on.
            startActivityForResult(commitIntent, 0);
            // Passing 0, 0 turns off the transition animation, so the switch to the commit screen
            // is instant.
            RsCaptureActivity.this.overridePendingTransition(0, 0);
        }

        private void failWith(String error) {
            RsCaptureActivity.finishWithError(RsCaptureActivity.this, error);
        }

    };
    public RsCaptureFragment captureFragment;
    public CaptureSession captureResult;

    /**
     * Shared by the listener and onActivityResult. It reports RESULT_FIRST_USER, adding the error
     * extra only when the message is non-null, so the caller can tell a failure apart from OK and
     * cancel.
     */
    public static void finishWithError(final RsCaptureActivity self, final String error) {
        Intent result = new Intent();
        if (error != null) {
            result.putExtra("com.galtelio.android.capture.error", error);
        }
        self.setResult(RESULT_FIRST_USER, result);
        self.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RsCaptureActivity self = this;
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // pass on OK (e.g. result was committed)
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // commit was aborted, resume capture
                if (captureFragment != null)
                    captureFragment.startCapture();
            } else {
                // commit failed
                final String error = (data != null) ? data.getStringExtra("com.galtelio.android.capture.error") : null;
                // A null error still finishes with RESULT_FIRST_USER, just without the extra.
                finishWithError(self, error);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galtelio_android_captureactivity);

        // Initialize CaptureConfig
        CaptureConfig captureConfig = CaptureConfig.forContext(getApplicationContext());
        // These defaults are set before load reads the launching intent.
        captureConfig.paramsFile = "galtelio_android/rsdetectpar.dump";
        captureConfig.detectFile = null;
        captureConfig.load(getIntent());

        FragmentManager fragmentManager = getSupportFragmentManager();
        captureFragment = (RsCaptureFragment)fragmentManager.findFragmentById(R.id.rscapturefragment);
        if (captureFragment != null) {
            // The session is cleared so the fragment starts without one. The config must be in
            // place before setupCapture copies it into the SessionHost, and the listener before
            // any session callback arrives.
            captureFragment.captureSession = null;
            captureFragment.captureConfig = captureConfig;
            captureFragment.listener = captureListener;
            // Set up now if the view already exists, otherwise in onViewCreated
            if (!captureFragment.pendingInit) {
                View fragmentView = captureFragment.getView();
                // The flag is set even when the view is missing, which is what makes onViewCreated
                // run setupCapture later. If the flag was already set, nothing is done here.
                captureFragment.pendingInit = true;
                if (fragmentView != null)
                    captureFragment.setupCapture(fragmentView);
            }
        }
        // Default result, so leaving by Back or any path that sets no other result reports cancel
        // to the caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onDestroy() {
        // Closes the session the fragment still holds and drops the reference before super tears
        // the activity down.
        if (captureFragment != null && captureFragment.captureSession != null) {
            captureFragment.captureSession.close();
            captureFragment.captureSession = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. Both act as the
            // capture trigger and are consumed, so the volume doesn't change.
            case 24:
            case 25: {
                if (captureFragment != null) {
                    final RsCaptureView view = captureFragment.captureView;
                    CaptureTrigger trigger = (view != null) ? view.getTrigger() : null;
                    if (trigger != null) {
                        // Both fields are written inside one lock on the trigger, so code reading
                        // them under the same lock never sees one set without the other.
                        synchronized (trigger) {
                            trigger.state = 1;
                            trigger.pressed = true;
                        }
                    }
                }
                return true;
            } default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 24:
            case 25: {
                if (captureFragment != null) {
                    final RsCaptureView view = captureFragment.captureView;
                    CaptureTrigger trigger = (view != null) ? view.getTrigger() : null;
                    // Mirrors the press in onKeyDown. The key is consumed even when there is no
                    // view or trigger.
                    if (trigger != null)
                        trigger.release();
                }
                return true;
            } default: {
                return super.onKeyUp(keyCode, event);
            }
        }
    }
}
