/*
 * Binds the check camera activity layout, a FrameLayout root holding one CheckCameraView. The
 * single-argument inflate leaves the view unattached and applies no parent layout params. Both
 * inflate forms end in bind's lookup, which throws a NullPointerException naming the ID when the
 * camera view is absent.
 */
package io.gallero.sdk.ui.check.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.check.R;
import io.gallero.sdk.ui.view.check.CheckCameraView;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkActivityCheckCameraBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final CheckCameraView checkCameraView;

  private GalleroSdkActivityCheckCameraBinding(FrameLayout rootView,
      CheckCameraView checkCameraView) {
    this.rootView = rootView;
    this.checkCameraView = checkCameraView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkActivityCheckCameraBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.checkCameraView;
      // The lookup searches beneath the root; a view with this ID that is not a CheckCameraView
      // makes the cast throw ClassCastException.
      CheckCameraView checkCameraView = (CheckCameraView) ViewBindings.findChildViewById(rootView, id);
      if (checkCameraView == null) {
        break missingId;
      }

      return new GalleroSdkActivityCheckCameraBinding((FrameLayout) rootView, checkCameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GalleroSdkActivityCheckCameraBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  public static GalleroSdkActivityCheckCameraBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_activity_check_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
