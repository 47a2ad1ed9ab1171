/*
 * Binds the license plate finder description: inflate puts the layout's views directly into the
 * caller's parent, and bind treats that parent as the root, requiring one TextView found by id.
 */
package io.gallero.sdk.ui.licenseplate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.licenseplate.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkLicensePlateDescriptionViewBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or the view passed to bind, not a view created by the
   * layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView finderDescription;

  private GalleroSdkLicensePlateDescriptionViewBinding(@NonNull View rootView,
      @NonNull TextView finderDescription) {
    this.rootView = rootView;
    this.finderDescription = finderDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkLicensePlateDescriptionViewBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches to parent, so the new views are parent's children and parent
    // is what gets bound.
    inflater.inflate(R.layout.gallero_sdk_license_plate_description_view, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleroSdkLicensePlateDescriptionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.finder_description;
      // A view with this id that is not a TextView throws ClassCastException here.
      TextView finderDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (finderDescription == null) {
        break missingId;
      }

      return new GalleroSdkLicensePlateDescriptionViewBinding(rootView, finderDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
