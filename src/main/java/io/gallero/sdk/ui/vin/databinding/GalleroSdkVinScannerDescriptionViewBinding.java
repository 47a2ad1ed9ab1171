/*
 * Binds a layout that is inflated straight into a caller-supplied parent and contains a TextView
 * with ID finder_description; the parent itself becomes the binding's root.
 */
package io.gallero.sdk.ui.vin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.gallero.sdk.ui.vin.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkVinScannerDescriptionViewBinding {
  private final View rootView;

  public final TextView finderDescription;

  private GalleroSdkVinScannerDescriptionViewBinding(View rootView,
      TextView finderDescription) {
    this.rootView = rootView;
    this.finderDescription = finderDescription;
  }

  public View getRoot() {
    return rootView;
  }

  public static GalleroSdkVinScannerDescriptionViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A parent is required because the layout is attached to it and the parent is then bound as
    // the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.gallero_sdk_vin_scanner_description_view, parent);
    return bind(parent);
  }

  /**
   * rootView is searched for finder_description; if it is absent, the error names that ID's
   * resource name.
   */
  public static GalleroSdkVinScannerDescriptionViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.finder_description;
      TextView finderDescription = ViewBindings.findChildViewById(rootView, id);
      if (finderDescription == null) {
        break missingId;
      }

      // rootView is kept as given, with no cast to a narrower type.
      return new GalleroSdkVinScannerDescriptionViewBinding(rootView, finderDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
