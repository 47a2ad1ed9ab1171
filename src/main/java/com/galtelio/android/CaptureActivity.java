/*
 * Exposes the shared RsCaptureActivity under this package without adding any behaviour.
 */
package com.galtelio.android;

import com.galtelio.android.capture.ui.RsCaptureActivity;

public class CaptureActivity extends RsCaptureActivity {

}
