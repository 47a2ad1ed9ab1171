/*
 * Holds typed references to the views of a camera screen layout: a camera container, a finder
 * overlay and its centre placeholder, a top toolbar, a flash button with its icon, a cancel view,
 * a toast view and an included permission placeholder. The inflate methods build the view tree and
 * hand its root to bind. bind checks each view in a fixed order and then fills the holder. The
 * included placeholder is exposed through its own binding object instead of as a raw view.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.genericdocument.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;
import io.gallero.sdk.ui.view.widget.ToastView;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkGenericDocumentCameraViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a binding for the included placeholder layout, so its children are reached through
   * this object rather than through fields here.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  @NonNull
  public final Toolbar cameraTopToolbar;

  @NonNull
  public final CancelView cancelView;

  @NonNull
  public final FrameLayout finderCenterPlaceholder;

  @NonNull
  public final FinderOverlayView finderOverlay;

  @NonNull
  public final CheckableFrameLayout flashBtn;

  @NonNull
  public final CheckableImageButton flashIcon;

  @NonNull
  public final ToastView genericDocumentToastView;

  @NonNull
  public final GalleroCameraContainerView galleroCameraView;

  /**
   * The constructor is private, so only bind creates instances, after every view has been found.
   */
  private GalleroSdkGenericDocumentCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull Toolbar cameraTopToolbar, @NonNull CancelView cancelView,
      @NonNull FrameLayout finderCenterPlaceholder, @NonNull FinderOverlayView finderOverlay,
      @NonNull CheckableFrameLayout flashBtn, @NonNull CheckableImageButton flashIcon,
      @NonNull ToastView genericDocumentToastView,
      @NonNull GalleroCameraContainerView galleroCameraView) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.finderCenterPlaceholder = finderCenterPlaceholder;
    this.finderOverlay = finderOverlay;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.genericDocumentToastView = genericDocumentToastView;
    this.galleroCameraView = galleroCameraView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This inflates with no parent, so the root has no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachRoot is passed as false, and attaching is done separately by addView, so bind receives
    // the layout root rather than the parent. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Each failed check leaves the block with id still set to the resource that was not found, and
    // the line after the block turns that id into its name.
    missingId: {
      id = R.id.camera_permission_view;
      View cameraPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found, before the toolbar is checked.
      // Anything that nested bind throws leaves this method before any later view here is
      // examined.
      GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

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

      id = R.id.finder_center_placeholder;
      FrameLayout finderCenterPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (finderCenterPlaceholder == null) {
        break missingId;
      }

      id = R.id.finder_overlay;
      FinderOverlayView finderOverlay = (FinderOverlayView) ViewBindings.findChildViewById(rootView, id);
      if (finderOverlay == null) {
        break missingId;
      }

      // The checks run in a fixed order, and only the first absence is reported. For example, if
      // both flash_icon and gallero_camera_view are missing, id holds flash_icon when the break
      // happens, so the message names flash_icon alone.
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

      id = R.id.generic_document_toast_view;
      ToastView genericDocumentToastView = (ToastView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentToastView == null) {
        break missingId;
      }

      id = R.id.gallero_camera_view;
      GalleroCameraContainerView galleroCameraView = (GalleroCameraContainerView) ViewBindings.findChildViewById(rootView, id);
      if (galleroCameraView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a root of any other type throws
      // ClassCastException even though every lookup succeeded.
      return new GalleroSdkGenericDocumentCameraViewBinding((ConstraintLayout) rootView,
          binding_cameraPermissionView, cameraTopToolbar, cancelView, finderCenterPlaceholder,
          finderOverlay, flashBtn, flashIcon, genericDocumentToastView, galleroCameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
