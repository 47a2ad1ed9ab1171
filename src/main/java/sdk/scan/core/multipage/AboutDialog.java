package sdk.scan.core.multipage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galtelio.android.R;

import sdk.capture.core.session.CaptureSession;

/** Says what captures the pages. */
public class AboutDialog extends DialogFragment {
    public Activity activity;
    public CaptureSession session;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.galtelio_android_about_title)
                .setMessage(R.string.galtelio_android_about_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
