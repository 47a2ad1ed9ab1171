/*
 * Gives typed access to the document scanner layout's camera container, contour polygon view and
 * finder overlay. inflate creates the layout and passes the root to bind, which resolves each view
 * by id in turn. The first missing view ends the search with a NullPointerException naming its
 * resource. Otherwise the three views and the root become final fields of a new binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.gallero.sdk.docdetection.ui.ContourPolygonView;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import res.R;

/**
 * Views of DocumentScannerView's layout: the camera, the detected polygon and the finder.
 */
public final class DocumentScannerBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final GalleroCameraContainerView galleroCameraView;

  public final ContourPolygonView polygonView;

  public final FinderOverlayView finderOverlay;

  private DocumentScannerBinding(FrameLayout rootView, GalleroCameraContainerView galleroCameraView,
      ContourPolygonView polygonView, FinderOverlayView finderOverlay) {
    this.rootView = rootView;
    this.galleroCameraView = galleroCameraView;
    this.polygonView = polygonView;
    this.finderOverlay = finderOverlay;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DocumentScannerBinding bind(View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it pointing at the view that failed; a
    // missing finder, for example, reports finder_overlay.
    missingId: {
      id = R.id.galleroCameraView;
      GalleroCameraContainerView galleroCameraView = ViewBindings.findChildViewById(rootView, id);
      if (galleroCameraView == null) {
        break missingId;
      }
      id = R.id.polygonView;
      ContourPolygonView polygonView = ViewBindings.findChildViewById(rootView, id);
      if (polygonView == null) {
        break missingId;
      }
      id = R.id.finder_overlay;
      FinderOverlayView finderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (finderOverlay == null) {
        break missingId;
      }
      // Casting to FrameLayout assumes the layout's root is one; another root type throws
      // ClassCastException.
      return new DocumentScannerBinding((FrameLayout) rootView, galleroCameraView, polygonView, finderOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DocumentScannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate's return value as the inflated root rather than parent;
    // attaching then happens separately when attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_document_scanner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
