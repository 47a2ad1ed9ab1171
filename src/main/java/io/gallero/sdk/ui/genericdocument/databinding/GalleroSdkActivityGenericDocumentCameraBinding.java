/*
 * Wraps the activity layout that holds a document camera view and a field list view, and gives
 * typed access to both. Either inflate method builds the view tree and passes its root to bind.
 * bind finds the two children and builds the holder, and it can also be called on a view that was
 * inflated elsewhere.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.gallero.sdk.ui.genericdocument.R;
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView;
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkActivityGenericDocumentCameraBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GenericDocumentCameraView genericDocumentCameraView;

  @NonNull
  public final GenericDocumentFieldListView genericDocumentListView;

  /**
   * The constructor is private, so instances come only from bind, and both fields are non-null
   * once an object exists.
   */
  private GalleroSdkActivityGenericDocumentCameraBinding(@NonNull FrameLayout rootView,
      @NonNull GenericDocumentCameraView genericDocumentCameraView,
      @NonNull GenericDocumentFieldListView genericDocumentListView) {
    this.rootView = rootView;
    this.genericDocumentCameraView = genericDocumentCameraView;
    this.genericDocumentListView = genericDocumentListView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityGenericDocumentCameraBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityGenericDocumentCameraBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachRoot false and then added by hand, while passing parent
    // still lets the inflater take layout params from it. parent must be non-null whenever
    // attachToParent is true, because it is dereferenced.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_generic_document_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityGenericDocumentCameraBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A break skips the return, and id still holds the lookup that just failed, so the code after
    // the block can name it.
    missingId: {
      id = R.id.genericDocumentCameraView;
      GenericDocumentCameraView genericDocumentCameraView = (GenericDocumentCameraView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentCameraView == null) {
        break missingId;
      }

      id = R.id.genericDocumentListView;
      GenericDocumentFieldListView genericDocumentListView = (GenericDocumentFieldListView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentListView == null) {
        break missingId;
      }
      // Casting the root to FrameLayout throws ClassCastException if bind is given a view of
      // another type.
      return new GalleroSdkActivityGenericDocumentCameraBinding((FrameLayout) rootView, genericDocumentCameraView,
          genericDocumentListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
