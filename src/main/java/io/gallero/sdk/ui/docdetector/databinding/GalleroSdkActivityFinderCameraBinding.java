/*
 * Wraps the finder camera-activity layout, whose root view is itself the finder variant of the
 * document scanner camera view, exposing it as a typed field. The inflate overloads load the
 * layout and pass its root to bind, which checks it for null, casts it and builds the holder.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.docdetector.R;

public final class GalleroSdkActivityFinderCameraBinding implements ViewBinding {
  @NonNull
  private final io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView rootView;

  @NonNull
  public final io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView cameraView;

  private GalleroSdkActivityFinderCameraBinding(
      @NonNull io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView rootView,
      @NonNull io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView cameraView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityFinderCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityFinderCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false takes layout params from it, and addView then
    // attaches; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_finder_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityFinderCameraBinding bind(@NonNull View rootView) {
    // The null check gives a NullPointerException naming the argument before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and cameraView become the same object; a root of another class throws
    // ClassCastException here.
    io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView cameraView = (io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView) rootView;

    return new GalleroSdkActivityFinderCameraBinding((io.gallero.sdk.ui.view.camera.FinderDocumentScannerCameraView) rootView, cameraView);
  }
}
