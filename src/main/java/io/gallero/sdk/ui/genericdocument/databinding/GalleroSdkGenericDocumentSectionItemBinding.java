/*
 * Binds a small row layout whose LinearLayout root holds a single value text view. Because bind
 * needs only one lookup, it throws right away when that lookup fails instead of breaking out of a
 * labeled block.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.gallero.sdk.ui.genericdocument.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkGenericDocumentSectionItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the root, so this field and getRoot() return one view.
   */
  @NonNull
  public final LinearLayout genericDocumentFieldItem;

  @NonNull
  public final TextView genericDocumentFieldValue;

  private GalleroSdkGenericDocumentSectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout genericDocumentFieldItem,
      @NonNull TextView genericDocumentFieldValue) {
    this.rootView = rootView;
    this.genericDocumentFieldItem = genericDocumentFieldItem;
    this.genericDocumentFieldValue = genericDocumentFieldValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentSectionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This inflates without a parent, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkGenericDocumentSectionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added by hand only when asked. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentSectionItemBinding bind(@NonNull View rootView) {
    // The root layout itself is the field item.
    LinearLayout genericDocumentFieldItem = (LinearLayout) rootView;

    // The root cast above runs first, so a root that is not a LinearLayout throws
    // ClassCastException before the value view is looked up.
    int id = R.id.generic_document_field_value;
    TextView genericDocumentFieldValue = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (genericDocumentFieldValue == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The single cast root is passed twice, once as the root and once as the item view.
    return new GalleroSdkGenericDocumentSectionItemBinding(genericDocumentFieldItem,
        genericDocumentFieldItem, genericDocumentFieldValue);
  }
}
