/*
 * Wraps the MRZ camera activity layout, whose root is itself the MRZCameraView, so getRoot and
 * mrzCameraView return the same object. Inflation goes through bind, which null-checks and casts
 * the root with no child lookups.
 */
package io.gallero.sdk.ui.mrz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.mrz.R;
import io.gallero.sdk.ui.view.mrz.MRZCameraView;

public final class GalleroSdkActivityMrzCameraBinding implements ViewBinding {
  @NonNull
  private final MRZCameraView rootView;

  @NonNull
  public final MRZCameraView mrzCameraView;

  private GalleroSdkActivityMrzCameraBinding(@NonNull MRZCameraView rootView,
      @NonNull MRZCameraView mrzCameraView) {
    this.rootView = rootView;
    this.mrzCameraView = mrzCameraView;
  }

  @Override
  @NonNull
  public MRZCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and the addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_mrz_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not an MRZCameraView throws ClassCastException here.
    MRZCameraView mrzCameraView = (MRZCameraView) rootView;
    return new GalleroSdkActivityMrzCameraBinding((MRZCameraView) rootView, mrzCameraView
        );
  }
}
