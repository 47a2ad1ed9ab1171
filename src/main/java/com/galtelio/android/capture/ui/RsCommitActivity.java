/*
 * Shows and commits the result of a finished capture session that RsCaptureActivity leaves in the
 * static sharedSession. onCreate builds an HTML fragment, a GUI fragment, or both, each when its
 * view class accepts the ResultContext, and shows the first. Accept steps through the list; after
 * the last fragment, or at once if there are none, commitResult runs the detector's "commit"
 * action on a background thread. On success finishWithResult returns the JSON string and the JPEG
 * with RESULT_OK, the JPEG as a file path or as raw bytes. On failure it shows a toast, or without
 * fragments finishes with RESULT_FIRST_USER; abort returns RESULT_CANCELED.
 */
package com.galtelio.android.capture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtelio.android.R;
import com.galtelio.android.result.ui.RsResultGuiView;
import com.galtelio.android.result.ui.RsResultHtmlView;
import com.galtelio.librecosys.RSBUFFER;
import com.galtelio.librecosys.RSDETECT;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSGUI;

import sdk.capture.common.ErrorCode;
import sdk.capture.core.detect.ResultContext;
import sdk.capture.core.result.ui.GuiResultFragment;
import sdk.capture.core.result.ui.HtmlResultFragment;
import sdk.capture.core.session.CaptureConfig;
import sdk.capture.core.session.CaptureSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RsCommitActivity extends FragmentActivity {
    /**
     * Hand-off slot written by RsCaptureActivity before it starts this activity. onCreate copies
     * it into session.
     */
    public static CaptureSession sharedSession;
    /**
     * Result screens in display order. showNextResult steps through them by index, and an empty
     * list makes commit errors finish the activity instead of showing a toast.
     */
    public ArrayList<Fragment> resultFragments = new ArrayList<>();
    public CaptureSession session;

    public RsCommitActivity() {
    }

    /**
     * Unlike RsCaptureActivity.finishWithError, this always adds the extra, even when the message
     * is null.
     */
    private void finishWithError(String error) {
        Intent result = new Intent();
        result.putExtra("com.galtelio.android.capture.error", error);
        setResult(RESULT_FIRST_USER, result);
        this.finish();
    }

    public static void onAbortClicked(RsCommitActivity activity, View view) {
        // Buttons are disabled first so a second tap can't act while the activity is finishing.
        // RESULT_CANCELED makes RsCaptureActivity resume capture.
        activity.setButtonsEnabled(false);
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Runs on a thread started from onCreate or showNextResult, so UI work is posted with
     * runOnUiThread. Example: a detector without a "commit" action leaves commitSuccess true and
     * goes straight to finishWithResult.
     */
    public void commitResult() {
        // Without a commit action the result counts as committed
        boolean commitSuccess = true;
        if (session != null) {
            RSDETECT detector = session.detect;
            if (detector != null) {
                if (detector.hasAction("commit")) {
                    detector.doAction("commit", null);
                    // Success is read from the detector's error state after the action, not from a
                    // return value.
                    commitSuccess = !detector.hasError();
                }
            }
        }
        if (commitSuccess) {
            runOnUiThread(this::finishWithResult);
        } else {
            RSDETECT detector = (session != null) ? session.detect : null;
            String err;
            if (detector != null) {
                err = detector.getErrorMessage();
                ErrorCode code = ErrorCode.fromCode(detector.getErrorcode());
                // When the detector gives no message, the message of the ErrorCode looked up from
                // the numeric code is used. clearError then resets the detector before the message
                // is shown.
                if (err == null)
                    err = code.message;
                detector.clearError();
            } else {
                err = "Could not save result.";
            }
            final String message = err;
            runOnUiThread(() -> this.showError(message));
        }
    }

    public void setButtonsEnabled(boolean isEnabled) {
        ImageButton abortButton = (ImageButton) findViewById(R.id.result_bt_abort);
        ImageButton acceptButton = (ImageButton) findViewById(R.id.result_bt_accept);
        acceptButton.setEnabled(isEnabled);
        abortButton.setEnabled(isEnabled);
    }

    private void showError(String err) {
        // With result fragments on screen the buttons are turned back on so the user can try
        // again. Without fragments there is nothing to show, so the activity finishes with the
        // error.
        if (resultFragments.size() > 0) {
            Toast.makeText(RsCommitActivity.this, err, Toast.LENGTH_LONG).show();
            setButtonsEnabled(true);
        } else {
            finishWithError(err);
        }
    }

    /**
     * When session or the intent is null, no result is set here, so finishing reports whatever was
     * set before, RESULT_CANCELED by default.
     */
    public void finishWithResult() {
        if (session != null) {
            Intent result = new Intent();
            Intent intent = this.getIntent();
            if (intent != null) {
                RSDETECT detector = session.detect;
                // Each output field is read only if the detector declares it. Fields and buffers
                // are freed with delete once their data is copied into the intent.
                if (detector != null && detector.hasFieldOut("json_result")) {
                    RSFIELD bresult = session.detect.getFieldOut("json_result");
                    if (bresult != null) {
                        result.putExtra("com.galtelio.android.capture.result.json", bresult.getString());
                        bresult.delete();
                    }
                }
                if (detector != null && detector.hasFieldOut("jpeg_result")) {
                    RSFIELD bresult = session.detect.getFieldOut("jpeg_result");
                    if (bresult != null) {
                        RSBUFFER b = bresult.getBuffer();
                        if (b != null) {
                            byte[] jpegBytes = b.getBytes();
                            // Rebuilds the config from this intent, which carries the capture
                            // activity's extras, to find outputDir.
                            CaptureConfig config = new CaptureConfig(intent);
                            // With an output directory, the JPEG is written to a uniquely named
                            // result*.jpg file there and its absolute path is returned. Otherwise
                            // the bytes go into the intent directly.
                            if (config.outputDir != null) {
                                File dir = new File(config.outputDir);
                                File file;
                                try {
                                    dir.mkdirs();
                                    file = File.createTempFile("result", ".jpg", dir);
                                    try (FileOutputStream stream = new FileOutputStream(file)) {
                                        stream.write(jpegBytes);
                                    }
                                } catch (IOException e) {
                                    // A write failure ends the whole result with the exception
                                    // text, and the JSON already put into the result is not
                                    // returned.
                                    finishWithError(e.toString());
                                    return;
                                }
                                result.putExtra("com.galtelio.android.capture.result.jpeg", file.getAbsolutePath());
                            } else {
                                result.putExtra("com.galtelio.android.capture.result.jpeg", jpegBytes);
                            }
                            b.delete();
                        }
                        bresult.delete();
                    }
                }
                setResult(RESULT_OK, result);
            }
        }
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get Session
        session= sharedSession;
        // Without a shared session there is nothing to show, so the activity finishes before any
        // layout is set.
        if (session == null) {
            finish();
            return;
        }
        setContentView(R.layout.galtelio_android_commitactivity);

        // Get Detector
        RSDETECT detect = session.detect;

        // Get GUI
        RSGUI gui = session.gui;

        // Initialize Fragments (if any)
        boolean hasResultFragment = false;
        resultFragments.clear();
        // The do/while(false) block lets a missing detector or GUI break out to the no-fragment
        // path below.
        do {
            if ( (detect == null) || (gui == null) )
                break;

            // Both fragments share one ResultContext over the session.
            ResultContext detectContext = new ResultContext(session);

            // Create HTML result fragment
            if (RsResultHtmlView.queryHtmlResult(detectContext, null)) {
                HtmlResultFragment frag = new HtmlResultFragment();
                frag.resultContext = detectContext;
                frag.params = null;
                RsResultHtmlView htmlView = frag.view;
                if (htmlView != null) {
                    htmlView.displayField(detectContext, null);
                }
                resultFragments.add(frag);
            }

            // Create GUI result fragment
            if (RsResultGuiView.checkImageField(detectContext, null)) {
                GuiResultFragment frag = new GuiResultFragment();
                frag.resultContext = detectContext;
                frag.params = null;
                RsResultGuiView guiView = frag.view;
                if (guiView != null) {
                    guiView.resultChecker = detectContext;
                    guiView.field = null;
                    guiView.setRsContext(detectContext.session);
                }
                resultFragments.add(frag);
            }

            // Show first result fragment
            if (resultFragments.size() > 0) {
                Fragment frag = resultFragments.get(0);
                FragmentManager manager = this.getSupportFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.replace(R.id.resultview, frag);
                trans.commit();
                hasResultFragment = true;
            }
        } while (false);

        // If there was no fragment shown, commit result in a background thread
        if (!hasResultFragment) {
            // With no result to review, the buttons are disabled and the commit runs at once off
            // the UI thread.
            setButtonsEnabled(false);
            new Thread(this::commitResult).start();
        } else {
            // Initialize abort / accept buttons
            ImageButton abortButton = (ImageButton) findViewById(R.id.result_bt_abort);
            ImageButton acceptButton = (ImageButton) findViewById(R.id.result_bt_accept);
            setButtonsEnabled(true);
            abortButton.setOnClickListener(view -> onAbortClicked(this, view));
            acceptButton.setOnClickListener((View view) -> { this.showNextResult(view); });
        }
    }

    private void showNextResult(View view) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.resultview);
        // indexOf gives -1 when the current fragment isn't in the list, so the first fragment is
        // shown next. Example: with two fragments and the second showing, 1 + 1 is not below 2, so
        // the commit starts.
        final int index = resultFragments.indexOf(current);
        boolean showedFragment;

        // Click on Next
        if ( (index + 1) < resultFragments.size()) {
            Fragment frag = resultFragments.get(index + 1);
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.replace(R.id.resultview, frag);
            // Back-stack entries let Back return to the previous result screen before leaving the
            // activity.
            trans.addToBackStack(null);
            trans.commit();
            showedFragment = true;
        } else {
            showedFragment = false;
        }

        if (!showedFragment) {
            setButtonsEnabled(false);
            new Thread(this::commitResult).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the exit animation, matching the capture activity, which starts this one
        // without an animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes without setting a result if no session is held when the activity resumes.
        if (session == null) {
            finishWithResult();
        }
    }
}
