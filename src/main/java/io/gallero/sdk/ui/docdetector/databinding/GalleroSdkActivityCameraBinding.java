/*
 * Wraps the camera-activity layout, whose root view is itself the document scanner camera view, so
 * callers reach that view through a typed field instead of an id lookup. Both inflate overloads
 * end in bind, which casts the root and builds the holder.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.docdetector.R;

public final class GalleroSdkActivityCameraBinding implements ViewBinding {
  @NonNull
  private final io.gallero.sdk.ui.view.camera.DocumentScannerCameraView rootView;

  @NonNull
  public final io.gallero.sdk.ui.view.camera.DocumentScannerCameraView cameraView;

  private GalleroSdkActivityCameraBinding(
      @NonNull io.gallero.sdk.ui.view.camera.DocumentScannerCameraView rootView,
      @NonNull io.gallero.sdk.ui.view.camera.DocumentScannerCameraView cameraView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public io.gallero.sdk.ui.view.camera.DocumentScannerCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a parent and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation while attaching is left to addView below,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed: cameraView and rootView end up as the same object, and a root of
    // any other class fails here with ClassCastException.
    io.gallero.sdk.ui.view.camera.DocumentScannerCameraView cameraView = (io.gallero.sdk.ui.view.camera.DocumentScannerCameraView) rootView;

    return new GalleroSdkActivityCameraBinding((io.gallero.sdk.ui.view.camera.DocumentScannerCameraView) rootView, cameraView);
  }
}
