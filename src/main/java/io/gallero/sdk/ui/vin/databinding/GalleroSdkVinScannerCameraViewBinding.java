/*
 * Binds the VIN camera view layout by resolving nine required descendants of a ConstraintLayout
 * root into public fields, plus the root itself as cameraRootLayout. inflate creates the view and
 * delegates to bind. bind looks up each ID in a fixed order and wraps the permission placeholder
 * in its own nested binding. It fails with a NullPointerException naming the first ID it could not
 * find.
 */
package io.gallero.sdk.ui.vin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;
import io.gallero.sdk.ui.vin.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkVinScannerCameraViewBinding {
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the permission placeholder subtree, not a plain view.
   */
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  /**
   * Same object as rootView; bind casts the root itself rather than looking it up.
   */
  public final ConstraintLayout cameraRootLayout;

  public final Toolbar cameraTopToolbar;

  public final CancelView cancelView;

  public final ConstraintLayout finderBottomPlaceholder;

  public final FinderOverlayView finderOverlay;

  public final CheckableFrameLayout flashBtn;

  public final CheckableImageButton flashIcon;

  public final ConstraintLayout relativeLayout;

  public final GalleroCameraContainerView galleroCameraView;

  private GalleroSdkVinScannerCameraViewBinding(ConstraintLayout rootView,
      GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      ConstraintLayout cameraRootLayout, Toolbar cameraTopToolbar,
      CancelView cancelView, ConstraintLayout finderBottomPlaceholder,
      FinderOverlayView finderOverlay, CheckableFrameLayout flashBtn,
      CheckableImageButton flashIcon, ConstraintLayout relativeLayout,
      GalleroCameraContainerView galleroCameraView) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraRootLayout = cameraRootLayout;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.finderBottomPlaceholder = finderBottomPlaceholder;
    this.finderOverlay = finderOverlay;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.relativeLayout = relativeLayout;
    this.galleroCameraView = galleroCameraView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkVinScannerCameraViewBinding inflate(LayoutInflater inflater) {
    // With no parent, the view is inflated detached, and the root element's layout params are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  public static GalleroSdkVinScannerCameraViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that attachment happens once, below. Passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.gallero_sdk_vin_scanner_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkVinScannerCameraViewBinding bind(View rootView) {
    // Holds the ID most recently tried, so after any failed lookup it names the missing view.
    int id;
    // Labeled block: a complete lookup chain returns from inside it. Any null lookup falls through
    // to the break, skipping the return and reaching the error code after the block.
    missingId: {
      id = R.id.camera_permission_view;
      View cameraPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionView != null) {
        // Delegates to the placeholder's own binding for that subtree's children.
        GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);
        // Cast without a lookup; a root that is not a ConstraintLayout throws ClassCastException
        // here, before the remaining IDs are tried.
        ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;
        id = R.id.cameraTopToolbar;
        Toolbar cameraTopToolbar = ViewBindings.findChildViewById(rootView, id);
        if (cameraTopToolbar != null) {
          id = R.id.cancelView;
          CancelView cancelView = ViewBindings.findChildViewById(rootView, id);
          if (cancelView != null) {
            id = R.id.finder_bottom_placeholder;
            ConstraintLayout finderBottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (finderBottomPlaceholder != null) {
              id = R.id.finder_overlay;
              FinderOverlayView finderOverlay = ViewBindings.findChildViewById(rootView, id);
              if (finderOverlay != null) {
                id = R.id.flashBtn;
                CheckableFrameLayout flashBtn = ViewBindings.findChildViewById(rootView, id);
                if (flashBtn != null) {
                  id = R.id.flash_icon;
                  CheckableImageButton flashIcon = ViewBindings.findChildViewById(rootView, id);
                  if (flashIcon != null) {
                    id = R.id.relativeLayout;
                    ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
                    if (relativeLayout != null) {
                      id = R.id.gallero_camera_view;
                      GalleroCameraContainerView galleroCameraView = ViewBindings.findChildViewById(rootView, id);
                      if (galleroCameraView != null) {
                        // Reached only when all nine lookups return non-null; rootView and
                        // cameraRootLayout are passed as the same object.
                        return new GalleroSdkVinScannerCameraViewBinding((ConstraintLayout) rootView, binding_cameraPermissionView, cameraRootLayout, cameraTopToolbar, cancelView, finderBottomPlaceholder, finderOverlay, flashBtn, flashIcon, relativeLayout, galleroCameraView);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // Example: if finder_overlay is absent, id still equals R.id.finder_overlay, so the message
    // ends with that ID's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
