/*
 * Binds the camera permission placeholder layout: a LinearLayout root holding a description text,
 * an icon and an enable-camera button. bind looks these three children up in a fixed order and
 * stops at the first one that is absent. The permission view field is simply the root itself, so
 * cameraPermissionView and getRoot return the same object. inflate builds the layout from its
 * resource and routes it through bind, which GalleroSdkCheckCameraViewBinding also calls directly
 * on its included copy of this layout.
 */
package io.gallero.sdk.ui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.base.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkCameraViewPermissionPlaceholderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView cameraPermissionDescription;

  public final ImageView cameraPermissionIcon;

  public final LinearLayout cameraPermissionView;

  public final Button enableCameraBtn;

  private GalleroSdkCameraViewPermissionPlaceholderBinding(LinearLayout rootView,
      TextView cameraPermissionDescription, ImageView cameraPermissionIcon,
      LinearLayout cameraPermissionView, Button enableCameraBtn) {
    this.rootView = rootView;
    this.cameraPermissionDescription = cameraPermissionDescription;
    this.cameraPermissionIcon = cameraPermissionIcon;
    this.cameraPermissionView = cameraPermissionView;
    this.enableCameraBtn = enableCameraBtn;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkCameraViewPermissionPlaceholderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.camera_permission_description;
      TextView cameraPermissionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionDescription == null) {
        break missingId;
      }

      id = R.id.camera_permission_icon;
      ImageView cameraPermissionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionIcon == null) {
        break missingId;
      }

      // The root layout itself is the permission view
      LinearLayout cameraPermissionView = (LinearLayout) rootView;

      // The root cast just above has already run, so a root that is not a LinearLayout fails with
      // ClassCastException before this button is even looked up.
      id = R.id.enable_camera_btn;
      Button enableCameraBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (enableCameraBtn == null) {
        break missingId;
      }

      return new GalleroSdkCameraViewPermissionPlaceholderBinding((LinearLayout) rootView,
          cameraPermissionDescription, cameraPermissionIcon, cameraPermissionView, enableCameraBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GalleroSdkCameraViewPermissionPlaceholderBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkCameraViewPermissionPlaceholderBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params, then adds the
    // view itself when asked; passing attachToParent true with a null parent fails with
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.gallero_sdk_camera_view_permission_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
