/*
 * Full-screen splash activity that sets its layout, turns off the transition animation and calls
 * finish() within onCreate. While the activity is alive, each resume and each phone-state
 * permission result runs applyState. In the normal state applyState leaves the activity open; in
 * any other state it finishes the activity with a result code. Back presses are ignored, and an
 * open dialog is dismissed on destroy.
 */
package com.galtelio.android.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galtelio.android.R;

import sdk.capture.android.session.LoaderListener;

public class RsLoaderSplashFragment$RsLoaderActivity extends Activity {
    /**
     * Request code matched in onRequestPermissionsResult; only this code updates the permission
     * flags, and other codes go to the superclass.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 43;

    public AlertDialog           dialog;
    public LoaderListener listener = new LoaderListener() {
    };
    private static final int      STATE_NORMAL            = -1;
    private static final int      STATE_DISABLED          = 2;

    /**
     * Starts as STATE_NORMAL, so applyState does nothing until another caller assigns a different
     * state.
     */
    public int                  state                    = STATE_NORMAL;
    public boolean              permissionPending        = false;
    public boolean              permissionDenied         = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.galtelio_android_splashactivity);
        // Passing 0 for both animation resources shows no enter or exit animation.
        overridePendingTransition(0, 0);

        // finish() is requested right after the layout is set, so the activity closes as soon as
        // creation completes.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyState();
    }

    /**
     * STATE_DISABLED (2) finishes with RESULT_FIRST_USER (1), and any other value besides
     * STATE_NORMAL finishes with 2; for example, state 5 gives setResult(2).
     */
    public void applyState() {
        switch(state){
            case STATE_NORMAL:
                break;
            case STATE_DISABLED:
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            default:
                setResult(2);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() { /* prevent back button */ }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();

    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults)
    {
        switch(requestCode){
            case REQUEST_CODE_PHONE_STATE:
                permissionPending = false;
                // An empty grantResults array counts as denied, just like a refusal; only the
                // first entry is checked.
                if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    permissionDenied = true;

                applyState();
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
