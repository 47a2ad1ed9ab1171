/*
 * Binds the VIN scanner activity layout, whose root view is itself the VinScannerCameraView, so
 * the root and the single named view are the same object.
 */
package io.gallero.sdk.ui.vin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.gallero.sdk.ui.view.vin.VinScannerCameraView;
import io.gallero.sdk.ui.vin.R;

public final class GalleroSdkActivityVinScannerBinding {
  private final VinScannerCameraView rootView;

  public final VinScannerCameraView vinScannerCameraView;

  private GalleroSdkActivityVinScannerBinding(VinScannerCameraView rootView,
      VinScannerCameraView vinScannerCameraView) {
    this.rootView = rootView;
    this.vinScannerCameraView = vinScannerCameraView;
  }

  public VinScannerCameraView getRoot() {
    return rootView;
  }

  public static GalleroSdkActivityVinScannerBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the inflated view is left detached.
    return inflate(inflater, null, false);
  }

  public static GalleroSdkActivityVinScannerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the parent only supplies layout params. Attachment
    // happens below, where a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_vin_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkActivityVinScannerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a VinScannerCameraView.
    VinScannerCameraView vinScannerCameraView = (VinScannerCameraView) rootView;

    return new GalleroSdkActivityVinScannerBinding((VinScannerCameraView) rootView,
        vinScannerCameraView);
  }
}
