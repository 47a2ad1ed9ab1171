/*
 * Holds typed references to the views of the barcode scanner layout. inflate builds the layout and
 * passes its root to bind. bind looks up the camera container, the polygons view and the finder
 * overlay by id under that root, and stops at the first one that is missing. A successful binding
 * keeps the three views as final fields and returns the root from getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.gallero.sdk.barcode.ui.BarcodePolygonsView;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import res.R;

/**
 * Views of BarcodeScannerView's layout: the camera, the finder and the barcode polygons.
 */
public final class BarcodeScannerBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final GalleroCameraContainerView galleroCameraView;

  public final BarcodePolygonsView barcodesPolygonView;

  public final FinderOverlayView finderOverlay;

  private BarcodeScannerBinding(FrameLayout rootView, GalleroCameraContainerView galleroCameraView,
      BarcodePolygonsView barcodesPolygonView, FinderOverlayView finderOverlay) {
    this.rootView = rootView;
    this.galleroCameraView = galleroCameraView;
    this.barcodesPolygonView = barcodesPolygonView;
    this.finderOverlay = finderOverlay;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BarcodeScannerBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so after a break id still names the missing view; with
    // no polygons view, for example, the message names barcodes_polygon_view.
    missingId: {
      id = R.id.gallero_camera_view;
      GalleroCameraContainerView galleroCameraView = ViewBindings.findChildViewById(rootView, id);
      if (galleroCameraView == null) {
        break missingId;
      }
      id = R.id.barcodes_polygon_view;
      BarcodePolygonsView barcodesPolygonView = ViewBindings.findChildViewById(rootView, id);
      if (barcodesPolygonView == null) {
        break missingId;
      }
      id = R.id.finder_overlay;
      FinderOverlayView finderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (finderOverlay == null) {
        break missingId;
      }
      // The root is cast to FrameLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new BarcodeScannerBinding((FrameLayout) rootView, galleroCameraView, barcodesPolygonView, finderOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static BarcodeScannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // parent, which bind needs; the root is then added by hand when asked.
    View root = inflater.inflate(R.layout.gallero_barcode_scanner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
