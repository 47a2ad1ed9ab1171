/*
 * Binds a layout whose root is itself a HealthInsuranceCardCameraView, exposing it both through
 * getRoot() and as hicCameraView. inflate creates the layout and passes it to bind, which only
 * casts the root because there are no child views to look up.
 */
package io.gallero.sdk.ui.ehic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.gallero.sdk.ui.ehic.R;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraView;

public final class GalleroSdkActivityHicCameraBinding {
  @NonNull
  private final HealthInsuranceCardCameraView rootView;

  @NonNull
  public final HealthInsuranceCardCameraView hicCameraView;

  private GalleroSdkActivityHicCameraBinding(@NonNull HealthInsuranceCardCameraView rootView,
      @NonNull HealthInsuranceCardCameraView hicCameraView) {
    this.rootView = rootView;
    this.hicCameraView = hicCameraView;
  }

  @NonNull
  public HealthInsuranceCardCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the new root is returned. When attachToParent is true, the
    // caller must pass a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_hic_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and the root are the same object. The cast throws ClassCastException when the view
    // is of another type.
    HealthInsuranceCardCameraView hicCameraView = (HealthInsuranceCardCameraView) rootView;

    return new GalleroSdkActivityHicCameraBinding((HealthInsuranceCardCameraView) rootView, hicCameraView);
  }
}
