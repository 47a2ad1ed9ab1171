/*
 * Binds the batch barcode camera layout to typed fields: a FrameLayout root holding a camera view
 * and a batch list view. inflate creates the layout detached, adds it to the parent only on
 * request, and passes it to bind. bind looks up each child by ID and throws if one is absent.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.gallero.sdk.ui.barcode.R;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView;
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListView;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkActivityBatchBarcodeCameraBinding {
  private final FrameLayout rootView;

  public final BarcodeCameraView barcodeCameraView;

  public final BatchBarcodeListView batchBarcodeListView;

  private GalleroSdkActivityBatchBarcodeCameraBinding(FrameLayout rootView,
      BarcodeCameraView barcodeCameraView, BatchBarcodeListView batchBarcodeListView) {
    this.rootView = rootView;
    this.barcodeCameraView = barcodeCameraView;
    this.batchBarcodeListView = batchBarcodeListView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkActivityBatchBarcodeCameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkActivityBatchBarcodeCameraBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_activity_batch_barcode_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkActivityBatchBarcodeCameraBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return. Because id keeps the last ID
    // tried, the error can name the view that is missing.
    missingId: {
      id = R.id.barcodeCameraView;
      BarcodeCameraView barcodeCameraView = (BarcodeCameraView) ViewBindings.findChildViewById(rootView, id);
      if (barcodeCameraView == null) {
        break missingId;
      }

      id = R.id.batchBarcodeListView;
      BatchBarcodeListView batchBarcodeListView = (BatchBarcodeListView) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeListView == null) {
        break missingId;
      }

      // This line is reached only when both children were found. The root cast throws if the
      // layout root is not a FrameLayout.
      return new GalleroSdkActivityBatchBarcodeCameraBinding((FrameLayout) rootView, barcodeCameraView, batchBarcodeListView);
    }
    // For example, if batchBarcodeListView is not found, id still holds R.id.batchBarcodeListView,
    // and its full resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
