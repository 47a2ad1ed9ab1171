/*
 * Wraps the MC camera activity layout, whose root view is itself the MedicalCertificateCameraView,
 * so getRoot and mcCameraView hand back the same object. Both inflate overloads lead into bind,
 * which only null-checks and casts the root and looks up no children.
 */
package io.gallero.sdk.ui.mc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.mc.R;
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraView;

public final class GalleroSdkActivityMcCameraBinding implements ViewBinding {
  @NonNull
  private final MedicalCertificateCameraView rootView;

  @NonNull
  public final MedicalCertificateCameraView mcCameraView;

  private GalleroSdkActivityMcCameraBinding(@NonNull MedicalCertificateCameraView rootView,
      @NonNull MedicalCertificateCameraView mcCameraView) {
    this.rootView = rootView;
    this.mcCameraView = mcCameraView;
  }

  @Override
  @NonNull
  public MedicalCertificateCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityMcCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityMcCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it, and attaching is
    // left to the explicit addView below. So attachToParent true needs a non-null parent, or
    // addView fails.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_mc_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityMcCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    MedicalCertificateCameraView mcCameraView = (MedicalCertificateCameraView) rootView;
    return new GalleroSdkActivityMcCameraBinding((MedicalCertificateCameraView) rootView, mcCameraView
        );
  }
}
