/*
 * Binds the barcode camera view layout, rooted at a ConstraintLayout, to typed fields. The fields
 * cover the scanner view, the permission placeholder, the toolbar, the cancel view and the flash
 * controls. inflate creates the layout detached, attaches it only on request and calls bind. bind
 * looks up each child by ID in a fixed order and stops at the first missing one, reporting its
 * resource name. The permission placeholder is exposed through its own nested binding rather than
 * as a raw view.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.gallero.sdk.barcode.ui.BarcodeScannerView;
import io.gallero.sdk.ui.barcode.R;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkBarcodeCameraViewBinding {
  private final ConstraintLayout rootView;

  public final BarcodeScannerView barcodeScannerView;

  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  public final ConstraintLayout cameraRootLayout;

  public final Toolbar cameraTopToolbar;

  public final CancelView cancelView;

  public final CheckableFrameLayout flashBtn;

  public final CheckableImageButton flashIcon;

  private GalleroSdkBarcodeCameraViewBinding(ConstraintLayout rootView,
      BarcodeScannerView barcodeScannerView,
      GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      ConstraintLayout cameraRootLayout, Toolbar cameraTopToolbar, CancelView cancelView,
      CheckableFrameLayout flashBtn, CheckableImageButton flashIcon) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraRootLayout = cameraRootLayout;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkBarcodeCameraViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkBarcodeCameraViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_barcode_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkBarcodeCameraViewBinding bind(View rootView) {
    int id;
    // id is overwritten before each lookup, and breaking out leaves it on the view that was not
    // found. For example, a missing flash icon leaves R.id.flash_icon, and that resource name is
    // used in the exception below.
    missingId: {
      id = R.id.barcode_scanner_view;
      BarcodeScannerView barcodeScannerView = (BarcodeScannerView) ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerView == null) {
        break missingId;
      }

      id = R.id.camera_permission_view;
      // The placeholder is fetched as a plain View and then passed to its own binding class's
      // bind. As a result, cameraPermissionView holds that nested binding rather than the view.
      View cameraPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

      // cameraRootLayout is the root itself, not a child lookup, so it needs no null check. It
      // refers to the same object that getRoot returns.
      ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;

      id = R.id.cameraTopToolbar;
      Toolbar cameraTopToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (cameraTopToolbar == null) {
        break missingId;
      }

      id = R.id.cancelView;
      CancelView cancelView = (CancelView) ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.flashBtn;
      CheckableFrameLayout flashBtn = (CheckableFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flashBtn == null) {
        break missingId;
      }

      id = R.id.flash_icon;
      CheckableImageButton flashIcon = (CheckableImageButton) ViewBindings.findChildViewById(rootView, id);
      if (flashIcon == null) {
        break missingId;
      }

      // This line is reached only after all six child lookups succeed. The root cast throws if the
      // layout root is not a ConstraintLayout.
      return new GalleroSdkBarcodeCameraViewBinding((ConstraintLayout) rootView, barcodeScannerView, binding_cameraPermissionView, cameraRootLayout, cameraTopToolbar, cancelView, flashBtn, flashIcon);
    }
    // getResourceName turns the numeric ID left in id into its full resource name, so the message
    // identifies the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
