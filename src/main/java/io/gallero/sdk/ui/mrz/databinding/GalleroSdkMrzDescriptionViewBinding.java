/*
 * Binds a description view that exposes a single TextView, finder_description. Its inflate puts
 * the layout's views straight into the given parent and binds the parent itself, so the parent
 * becomes the binding's root.
 */
package io.gallero.sdk.ui.mrz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.mrz.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkMrzDescriptionViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView finderDescription;

  private GalleroSdkMrzDescriptionViewBinding(@NonNull View rootView,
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
  public static GalleroSdkMrzDescriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to the parent. That is why a non-null parent
    // is required: no overload inflates the layout on its own.
    inflater.inflate(R.layout.gallero_sdk_mrz_description_view, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleroSdkMrzDescriptionViewBinding bind(@NonNull View rootView) {
    int id = R.id.finder_description;
    TextView finderDescription = ViewBindings.findChildViewById(rootView, id);
    if (finderDescription == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // rootView is stored without a cast, so any view that contains a finder_description child can
    // be bound.
    return new GalleroSdkMrzDescriptionViewBinding(rootView, finderDescription);
  }
}
