/*
 * Binds the barcode description layout to typed fields: a ConstraintLayout root with a description
 * TextView inside. inflate builds the layout detached, attaches it only on request and delegates
 * to bind, which resolves the single child by ID.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.gallero.sdk.ui.barcode.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkBarcodeDescriptionViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout finderBottomPlaceholder;

  public final TextView finderDescription;

  private GalleroSdkBarcodeDescriptionViewBinding(ConstraintLayout rootView,
      ConstraintLayout finderBottomPlaceholder, TextView finderDescription) {
    this.rootView = rootView;
    this.finderBottomPlaceholder = finderBottomPlaceholder;
    this.finderDescription = finderDescription;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkBarcodeDescriptionViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkBarcodeDescriptionViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_barcode_description_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkBarcodeDescriptionViewBinding bind(View rootView) {
    int id;
    missingId: {
      // finderBottomPlaceholder is the root view itself, so this field and getRoot return the same
      // ConstraintLayout. The cast throws if the root is another type.
      ConstraintLayout finderBottomPlaceholder = (ConstraintLayout) rootView;

      // This is the only lookup that can fail, so it is the only path that reaches the exception
      // below.
      id = R.id.finder_description;
      TextView finderDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (finderDescription == null) {
        break missingId;
      }

      return new GalleroSdkBarcodeDescriptionViewBinding((ConstraintLayout) rootView, finderBottomPlaceholder, finderDescription);
    }
    // Only the finder_description lookup can break out of the block, so id always names that view
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
