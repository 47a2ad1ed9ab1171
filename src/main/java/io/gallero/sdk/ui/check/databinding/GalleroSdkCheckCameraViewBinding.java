/*
 * Binds the check camera screen layout: a ConstraintLayout root holding the toolbar, cancel view,
 * camera container, finder overlay and placeholder, flash button and icon, hint, progress bar,
 * fade animation view and an included permission placeholder. bind looks each child up by ID in a
 * fixed order and stops at the first absent one, reporting its resource name. The permission
 * placeholder is not kept as a view but handed to
 * GalleroSdkCameraViewPermissionPlaceholderBinding.bind, so its own children are checked too.
 * cameraRootLayout is the root itself. inflate creates the layout from its resource and routes it
 * through the same bind.
 */
package io.gallero.sdk.ui.check.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.check.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkCheckCameraViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included placeholder; its getRoot is the included view found under
   * camera_permission_view, not this layout's root.
   */
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  /**
   * Same object as rootView and getRoot, not a separate child.
   */
  public final ConstraintLayout cameraRootLayout;

  public final Toolbar cameraTopToolbar;

  public final CancelView cancelView;

  public final FadeAnimationView fadeAnimationView;

  public final ConstraintLayout finderCenterPlaceholder;

  public final FinderOverlayView finderOverlay;

  public final CheckableFrameLayout flashBtn;

  public final CheckableImageButton flashIcon;

  public final AppCompatTextView hint;

  public final ProgressBar progressView;

  public final GalleroCameraContainerView galleroCameraView;

  private GalleroSdkCheckCameraViewBinding(ConstraintLayout rootView,
      GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      ConstraintLayout cameraRootLayout, Toolbar cameraTopToolbar,
      CancelView cancelView, FadeAnimationView fadeAnimationView,
      ConstraintLayout finderCenterPlaceholder, FinderOverlayView finderOverlay,
      CheckableFrameLayout flashBtn, CheckableImageButton flashIcon,
      AppCompatTextView hint, ProgressBar progressView,
      GalleroCameraContainerView galleroCameraView) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraRootLayout = cameraRootLayout;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.fadeAnimationView = fadeAnimationView;
    this.finderCenterPlaceholder = finderCenterPlaceholder;
    this.finderOverlay = finderOverlay;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.hint = hint;
    this.progressView = progressView;
    this.galleroCameraView = galleroCameraView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkCheckCameraViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.camera_permission_view;
      // Kept as a plain View because it is only passed to the nested bind, which casts it to
      // LinearLayout itself.
      View cameraPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      // Runs before any other lookup here, so a missing description, icon or button inside the
      // placeholder throws from the nested bind with that child's ID, even if the toolbar is
      // missing as well.
      GalleroSdkCameraViewPermissionPlaceholderBinding binding = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

      // The root layout itself is the camera root layout
      ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;

      // From here on, each step sets id first, then looks up and checks. That order keeps id
      // pointing at the view that failed; for example, a missing hint leaves id at R.id.hint when
      // the block is left.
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

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = (FadeAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (fadeAnimationView == null) {
        break missingId;
      }

      id = R.id.finder_center_placeholder;
      ConstraintLayout finderCenterPlaceholder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (finderCenterPlaceholder == null) {
        break missingId;
      }

      id = R.id.finder_overlay;
      FinderOverlayView finderOverlay = (FinderOverlayView) ViewBindings.findChildViewById(rootView, id);
      if (finderOverlay == null) {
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

      id = R.id.hint;
      AppCompatTextView hint = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.gallero_camera_view;
      // Last lookup; control reaches the constructor below only if all eleven null checks pass, so
      // no partly bound object is returned.
      GalleroCameraContainerView galleroCameraView = (GalleroCameraContainerView) ViewBindings.findChildViewById(rootView, id);
      if (galleroCameraView == null) {
        break missingId;
      }

      return new GalleroSdkCheckCameraViewBinding((ConstraintLayout) rootView, binding,
          cameraRootLayout, cameraTopToolbar, cancelView, fadeAnimationView,
          finderCenterPlaceholder, finderOverlay, flashBtn, flashIcon, hint, progressView,
          galleroCameraView);
    }
    // Reached only through a break, when id holds the ID of the missing view; the nested
    // placeholder's failures throw from its own bind and never arrive here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GalleroSdkCheckCameraViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkCheckCameraViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; the view is added afterward
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_check_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
