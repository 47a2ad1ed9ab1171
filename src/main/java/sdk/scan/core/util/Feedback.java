package sdk.scan.core.util;

import android.app.Activity;
import android.widget.Toast;

/** Feedback to the user during a capture. */
public final class Feedback {
    private Feedback() {
    }

    /** Shows a message for a while (0 short, 1 long) without stopping the capture. */
    public static class Popup {
        public Popup(Activity activity, String message, int duration) {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, duration).show());
        }
    }
}
