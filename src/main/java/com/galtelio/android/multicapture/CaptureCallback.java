/*
 * Holds a capture fragment reference for a capture source callback.
 */
package com.galtelio.android.multicapture;

import app.common.core.capture.CaptureSource;

public class CaptureCallback implements CaptureSource.Callback {
  public CaptureFragment fragment;
}
