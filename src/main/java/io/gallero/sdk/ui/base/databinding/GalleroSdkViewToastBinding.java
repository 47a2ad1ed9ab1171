/*
 * Binds the toast layout, a FrameLayout root wrapping one text view, so callers can reach the text
 * directly. inflate creates the layout from its resource and passes it to bind. bind throws a
 * NullPointerException naming the ID if the text view is absent, and a ClassCastException if the
 * root is not a FrameLayout.
 */
package io.gallero.sdk.ui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.base.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkViewToastBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView galleroSdkViewToastText;

  private GalleroSdkViewToastBinding(FrameLayout rootView,
      TextView galleroSdkViewToastText) {
    this.rootView = rootView;
    this.galleroSdkViewToastText = galleroSdkViewToastText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkViewToastBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.gallero_sdk_view_toast_text;
      TextView galleroSdkViewToastText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewToastText == null) {
        break missingId;
      }

      return new GalleroSdkViewToastBinding((FrameLayout) rootView, galleroSdkViewToastText);
    }
    // getResourceName gives the package-qualified name of the missing ID for the message, rather
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GalleroSdkViewToastBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleroSdkViewToastBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_view_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
