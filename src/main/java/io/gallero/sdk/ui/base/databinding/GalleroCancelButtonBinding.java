/*
 * Wraps the root LinearLayoutCompat of the gallero_cancel_button layout together with its cancel
 * text and cancel icon button, found by ID. Callers either inflate, which builds the layout and
 * then hands it to bind, or call bind on a view they already hold. Both paths end in the private
 * constructor, and a missing view stops construction with an exception instead of yielding a
 * partly filled object.
 */
package io.gallero.sdk.ui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.base.R;
import io.gallero.sdk.ui.utils.TintableImageButton;

import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of the gallero_cancel_button layout; every field is non-null
 * once bind returns.
 */
public final class GalleroCancelButtonBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final TextView cancelBtn;

  public final TintableImageButton cancelIconBtn;

  private GalleroCancelButtonBinding(LinearLayoutCompat rootView,
      TextView cancelBtn, TintableImageButton cancelIconBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelIconBtn = cancelIconBtn;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static GalleroCancelButtonBinding bind(View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found; for example, if cancelIconBtn is absent, the message ends in that ID's full resource
    // name.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancelIconBtn;
      TintableImageButton cancelIconBtn = (TintableImageButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelIconBtn == null) {
        break missingId;
      }

      return new GalleroCancelButtonBinding((LinearLayoutCompat) rootView, cancelBtn,
          cancelIconBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GalleroCancelButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroCancelButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_cancel_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
