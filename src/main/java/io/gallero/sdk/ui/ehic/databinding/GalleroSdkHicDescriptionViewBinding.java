/*
 * Binds a layout that is inflated straight into a parent supplied by the caller, so that parent
 * serves as the root and no separate root view is created. inflate adds the layout's views to the
 * parent, and bind then finds the single description TextView beneath it.
 */
package io.gallero.sdk.ui.ehic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.gallero.sdk.ui.ehic.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkHicDescriptionViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView finderDescription;

  private GalleroSdkHicDescriptionViewBinding(@NonNull View rootView,
      @NonNull TextView finderDescription) {
    this.rootView = rootView;
    this.finderDescription = finderDescription;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the views must be added to a parent, which bind
   * then searches.
   */
  @NonNull
  public static GalleroSdkHicDescriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the layout's views are added to
    // parent, and parent becomes the rootView of the binding.
    inflater.inflate(R.layout.gallero_sdk_hic_description_view, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleroSdkHicDescriptionViewBinding bind(@NonNull View rootView) {
    // With only one required view, a missing id throws at once with its resource name, and no
    // labeled block is needed.
    int id = R.id.finder_description;
    TextView finderDescription = ViewBindings.findChildViewById(rootView, id);
    if (finderDescription == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GalleroSdkHicDescriptionViewBinding(rootView, finderDescription);
  }
}
