/*
 * Binds the generic text finder description: inflate adds the layout's views straight into the
 * caller's parent, and bind then uses that parent as the root, looking up the one required
 * TextView by id.
 */
package io.gallero.sdk.ui.generictext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.generictext.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkGenericTextDescriptionViewBinding implements ViewBinding {
  /**
   * Either the parent passed to inflate or the view given to bind, not a view the layout itself
   * creates.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView finderDescription;

  private GalleroSdkGenericTextDescriptionViewBinding(@NonNull View rootView,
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
  public static GalleroSdkGenericTextDescriptionViewBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the content to parent, so the new views become its
    // children and parent is the view to bind.
    inflater.inflate(R.layout.gallero_sdk_generic_text_description_view, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleroSdkGenericTextDescriptionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.finder_description;
      TextView finderDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (finderDescription == null) {
        break missingId;
      }

      return new GalleroSdkGenericTextDescriptionViewBinding(rootView, finderDescription);
    }
    // Reached only when finder_description was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
