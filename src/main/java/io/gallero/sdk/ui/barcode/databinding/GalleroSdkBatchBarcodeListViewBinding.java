/*
 * Gives typed access to the views of the batch barcode list screen: the bottom sheet with its peek
 * view and arrow, the codes count, the clear and submit buttons, the empty-state text and the
 * RecyclerView that lists codes. The layout can be inflated here, or an existing view can be
 * passed to bind. Either way, bind fills every field at once and fails fast if any required child
 * is absent. The coordinator root doubles as listRootLayout, so the object is only built when all
 * nine looked-up children exist.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.gallero.sdk.ui.barcode.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkBatchBarcodeListViewBinding {
  /**
   * Holds the same CoordinatorLayout object as listRootLayout.
   */
  private final CoordinatorLayout rootView;

  public final FrameLayout batchBarcodeBottomContentView;

  public final ConstraintLayout batchBarcodeBottomPeekView;

  public final LinearLayout batchBarcodeBottomSheet;

  public final ImageView batchBarcodeBottomSheetPeekArrow;

  public final Button batchBarcodeClearButton;

  public final TextView batchBarcodeCodesCount;

  public final Button batchBarcodeSubmitButton;

  public final TextView batchBarcodeVerticalEmptyView;

  public final RecyclerView batchBarcodeVerticalRecyclerView;

  public final CoordinatorLayout listRootLayout;

  private GalleroSdkBatchBarcodeListViewBinding(CoordinatorLayout rootView,
      FrameLayout batchBarcodeBottomContentView,
      ConstraintLayout batchBarcodeBottomPeekView,
      LinearLayout batchBarcodeBottomSheet,
      ImageView batchBarcodeBottomSheetPeekArrow, Button batchBarcodeClearButton,
      TextView batchBarcodeCodesCount, Button batchBarcodeSubmitButton,
      TextView batchBarcodeVerticalEmptyView,
      RecyclerView batchBarcodeVerticalRecyclerView,
      CoordinatorLayout listRootLayout) {
    this.rootView = rootView;
    this.batchBarcodeBottomContentView = batchBarcodeBottomContentView;
    this.batchBarcodeBottomPeekView = batchBarcodeBottomPeekView;
    this.batchBarcodeBottomSheet = batchBarcodeBottomSheet;
    this.batchBarcodeBottomSheetPeekArrow = batchBarcodeBottomSheetPeekArrow;
    this.batchBarcodeClearButton = batchBarcodeClearButton;
    this.batchBarcodeCodesCount = batchBarcodeCodesCount;
    this.batchBarcodeSubmitButton = batchBarcodeSubmitButton;
    this.batchBarcodeVerticalEmptyView = batchBarcodeVerticalEmptyView;
    this.batchBarcodeVerticalRecyclerView = batchBarcodeVerticalRecyclerView;
    this.listRootLayout = listRootLayout;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkBatchBarcodeListViewBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving layout params to whoever adds the root
    // later.
    return inflate(inflater, null, false);
  }

  public static GalleroSdkBatchBarcodeListViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; parent only provides layout params, and
    // addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_batch_barcode_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkBatchBarcodeListViewBinding bind(View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Each lookup either stores its view or breaks out of this block, so the constructor call at
    // the end runs only when every required child was found.
    missingId: {
      id = R.id.batch_barcode_bottom_content_view;
      // A view found under this id but of another class makes the cast throw ClassCastException
      // rather than reporting a missing id.
      FrameLayout batchBarcodeBottomContentView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeBottomContentView == null) {
        break missingId;
      }

      id = R.id.batch_barcode_bottom_peek_view;
      ConstraintLayout batchBarcodeBottomPeekView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeBottomPeekView == null) {
        break missingId;
      }

      id = R.id.batch_barcode_bottom_sheet;
      LinearLayout batchBarcodeBottomSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeBottomSheet == null) {
        break missingId;
      }

      id = R.id.batch_barcode_bottom_sheet_peek_arrow;
      ImageView batchBarcodeBottomSheetPeekArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeBottomSheetPeekArrow == null) {
        break missingId;
      }

      id = R.id.batch_barcode_clear_button;
      Button batchBarcodeClearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeClearButton == null) {
        break missingId;
      }

      id = R.id.batch_barcode_codes_count;
      TextView batchBarcodeCodesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeCodesCount == null) {
        break missingId;
      }

      id = R.id.batch_barcode_submit_button;
      Button batchBarcodeSubmitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeSubmitButton == null) {
        break missingId;
      }

      id = R.id.batch_barcode_vertical_empty_view;
      TextView batchBarcodeVerticalEmptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeVerticalEmptyView == null) {
        break missingId;
      }

      id = R.id.batch_barcode_vertical_recycler_view;
      RecyclerView batchBarcodeVerticalRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeVerticalRecyclerView == null) {
        break missingId;
      }

      // The root is not looked up: it is cast directly, so it must be a CoordinatorLayout, and the
      // cast happens only after all child lookups succeed.
      CoordinatorLayout listRootLayout = (CoordinatorLayout) rootView;

      // The root cast is repeated for the rootView field, so rootView and listRootLayout end up as
      // the same instance.
      return new GalleroSdkBatchBarcodeListViewBinding((CoordinatorLayout) rootView,
          batchBarcodeBottomContentView, batchBarcodeBottomPeekView, batchBarcodeBottomSheet,
          batchBarcodeBottomSheetPeekArrow, batchBarcodeClearButton, batchBarcodeCodesCount,
          batchBarcodeSubmitButton, batchBarcodeVerticalEmptyView, batchBarcodeVerticalRecyclerView,
          listRootLayout);
    }
    // id still holds the first failing lookup, e.g. if the clear button and the submit button are
    // both absent, the clear button's resource name is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
