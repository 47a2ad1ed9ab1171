/*
 * Wraps the inflated license plate camera layout, whose root is itself a LicensePlateCameraView,
 * giving callers that view with its own type. Both inflate overloads end in bind, which rejects a
 * null root and casts it.
 */
package io.gallero.sdk.ui.licenseplate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.licenseplate.R;
import io.gallero.sdk.ui.view.licenseplate.LicensePlateCameraView;

public final class GalleroSdkActivityLicensePlateCameraBinding implements ViewBinding {
  @NonNull
  private final LicensePlateCameraView rootView;

  /**
   * Same instance as rootView; getRoot and this field return one object.
   */
  @NonNull
  public final LicensePlateCameraView licensePlateCameraView;

  private GalleroSdkActivityLicensePlateCameraBinding(@NonNull LicensePlateCameraView rootView,
      @NonNull LicensePlateCameraView licensePlateCameraView) {
    this.rootView = rootView;
    this.licensePlateCameraView = licensePlateCameraView;
  }

  @Override
  @NonNull
  public LicensePlateCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityLicensePlateCameraBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityLicensePlateCameraBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; the optional addView below attaches, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_license_plate_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityLicensePlateCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is some other view type.
    LicensePlateCameraView licensePlateCameraView = (LicensePlateCameraView) rootView;

    return new GalleroSdkActivityLicensePlateCameraBinding((LicensePlateCameraView) rootView,
        licensePlateCameraView);
  }
}
