/*
 * Binds the barcode camera activity layout, whose root view is itself a BarcodeCameraView, to
 * typed fields. inflate builds the layout detached, adds it to the parent only when asked, and
 * then hands it to bind. bind rejects null and casts the root, so getRoot and barcodeCameraView
 * refer to the same view.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.gallero.sdk.ui.barcode.R;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView;

public final class GalleroSdkActivityBarcodeCameraBinding {
  private final BarcodeCameraView rootView;

  public final BarcodeCameraView barcodeCameraView;

  private GalleroSdkActivityBarcodeCameraBinding(BarcodeCameraView rootView,
      BarcodeCameraView barcodeCameraView) {
    this.rootView = rootView;
    this.barcodeCameraView = barcodeCameraView;
  }

  public BarcodeCameraView getRoot() {
    return rootView;
  }

  public static GalleroSdkActivityBarcodeCameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkActivityBarcodeCameraBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then adding the view manually makes root the
    // inflated view rather than the parent. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_barcode_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkActivityBarcodeCameraBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given root is not a BarcodeCameraView.
    BarcodeCameraView barcodeCameraView = (BarcodeCameraView) rootView;

    return new GalleroSdkActivityBarcodeCameraBinding((BarcodeCameraView) rootView, barcodeCameraView);
  }
}
