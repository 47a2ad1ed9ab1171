/*
 * Holds typed references to a list layout built on a CoordinatorLayout: a bottom sheet with a peek
 * area and arrow, text for the confidence and the field count, clear and submit buttons, and a
 * vertical RecyclerView. The inflate methods build the tree and pass its root to bind. bind checks
 * the eight views in a fixed order and constructs the holder only when all of them are present.
 * The fields are final, so the holder keeps the views it found at bind time.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.gallero.sdk.ui.genericdocument.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkGenericDocumentListViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout genericDocumentBottomPeekView;

  @NonNull
  public final LinearLayout genericDocumentBottomSheet;

  @NonNull
  public final ImageView genericDocumentBottomSheetPeekArrow;

  @NonNull
  public final Button genericDocumentClearButton;

  @NonNull
  public final TextView genericDocumentConfidenceView;

  @NonNull
  public final TextView genericDocumentFieldsCount;

  @NonNull
  public final Button genericDocumentSubmitButton;

  @NonNull
  public final RecyclerView genericDocumentVerticalRecyclerView;

  /**
   * The constructor is private, so instances are created only by bind, once every view has been
   * found.
   */
  private GalleroSdkGenericDocumentListViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout genericDocumentBottomPeekView,
      @NonNull LinearLayout genericDocumentBottomSheet,
      @NonNull ImageView genericDocumentBottomSheetPeekArrow,
      @NonNull Button genericDocumentClearButton,
      @NonNull TextView genericDocumentConfidenceView,
      @NonNull TextView genericDocumentFieldsCount,
      @NonNull Button genericDocumentSubmitButton,
      @NonNull RecyclerView genericDocumentVerticalRecyclerView) {
    this.rootView = rootView;
    this.genericDocumentBottomPeekView = genericDocumentBottomPeekView;
    this.genericDocumentBottomSheet = genericDocumentBottomSheet;
    this.genericDocumentBottomSheetPeekArrow = genericDocumentBottomSheetPeekArrow;
    this.genericDocumentClearButton = genericDocumentClearButton;
    this.genericDocumentConfidenceView = genericDocumentConfidenceView;
    this.genericDocumentFieldsCount = genericDocumentFieldsCount;
    this.genericDocumentSubmitButton = genericDocumentSubmitButton;
    this.genericDocumentVerticalRecyclerView = genericDocumentVerticalRecyclerView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root has no container layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachRoot is always false here, and attaching is done with addView, so bind receives the
    // layout's own root. A null parent together with attachToParent true would be dereferenced.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // When a check fails, the break jumps past the return with id set to the failed lookup, and
    // the two lines after the block build the error from it.
    missingId: {
      id = R.id.generic_document_bottom_peek_view;
      ConstraintLayout genericDocumentBottomPeekView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentBottomPeekView == null) {
        break missingId;
      }

      id = R.id.generic_document_bottom_sheet;
      LinearLayout genericDocumentBottomSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentBottomSheet == null) {
        break missingId;
      }

      id = R.id.generic_document_bottom_sheet_peek_arrow;
      ImageView genericDocumentBottomSheetPeekArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentBottomSheetPeekArrow == null) {
        break missingId;
      }

      id = R.id.generic_document_clear_button;
      Button genericDocumentClearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentClearButton == null) {
        break missingId;
      }

      id = R.id.generic_document_confidence_view;
      TextView genericDocumentConfidenceView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentConfidenceView == null) {
        break missingId;
      }

      id = R.id.generic_document_fields_count;
      TextView genericDocumentFieldsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldsCount == null) {
        break missingId;
      }

      // Lookups stop at the first absence. For example, if both the submit button and the recycler
      // view are missing, id is left at generic_document_submit_button, and only that name appears
      // in the message.
      id = R.id.generic_document_submit_button;
      Button genericDocumentSubmitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentSubmitButton == null) {
        break missingId;
      }

      id = R.id.generic_document_vertical_recycler_view;
      RecyclerView genericDocumentVerticalRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentVerticalRecyclerView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout here, so a root of another type throws
      // ClassCastException after all lookups succeed.
      return new GalleroSdkGenericDocumentListViewBinding((CoordinatorLayout) rootView,
          genericDocumentBottomPeekView, genericDocumentBottomSheet,
          genericDocumentBottomSheetPeekArrow, genericDocumentClearButton,
          genericDocumentConfidenceView, genericDocumentFieldsCount, genericDocumentSubmitButton,
          genericDocumentVerticalRecyclerView);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact
    // missing resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
