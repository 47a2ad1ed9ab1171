/*
 * Gives typed access to the views of a barcode dialog layout: a LinearLayout root holding confirm
 * and retry buttons and a text view. Callers inflate the layout or pass a view to bind. bind looks
 * up the three children in order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.gallero.sdk.ui.barcode.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkDialogBarcodeNormalBinding {
  private final LinearLayout rootView;

  public final Button galleroSdkViewBarcodeConfirmButton;

  public final Button galleroSdkViewBarcodeRetryButton;

  public final TextView galleroSdkViewBarcodeText;

  private GalleroSdkDialogBarcodeNormalBinding(LinearLayout rootView,
      Button galleroSdkViewBarcodeConfirmButton,
      Button galleroSdkViewBarcodeRetryButton, TextView galleroSdkViewBarcodeText) {
    this.rootView = rootView;
    this.galleroSdkViewBarcodeConfirmButton = galleroSdkViewBarcodeConfirmButton;
    this.galleroSdkViewBarcodeRetryButton = galleroSdkViewBarcodeRetryButton;
    this.galleroSdkViewBarcodeText = galleroSdkViewBarcodeText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkDialogBarcodeNormalBinding inflate(LayoutInflater inflater) {
    // Inflates standalone, with no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  public static GalleroSdkDialogBarcodeNormalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a true attachToParent adds the root through addView afterwards,
    // so parent must not be null in that case.
    View root = inflater.inflate(R.layout.gallero_sdk_dialog_barcode_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkDialogBarcodeNormalBinding bind(View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Confirm, retry and then text are checked in this order, and the first null ends the block
    // without building a binding.
    missingId: {
      id = R.id.gallero_sdk_view_barcode_confirm_button;
      Button galleroSdkViewBarcodeConfirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewBarcodeConfirmButton == null) {
        break missingId;
      }

      id = R.id.gallero_sdk_view_barcode_retry_button;
      Button galleroSdkViewBarcodeRetryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewBarcodeRetryButton == null) {
        break missingId;
      }

      id = R.id.gallero_sdk_view_barcode_text;
      TextView galleroSdkViewBarcodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewBarcodeText == null) {
        break missingId;
      }

      // The root is cast without a lookup, so bind requires a LinearLayout root and otherwise
      // throws ClassCastException.
      return new GalleroSdkDialogBarcodeNormalBinding((LinearLayout) rootView,
          galleroSdkViewBarcodeConfirmButton, galleroSdkViewBarcodeRetryButton,
          galleroSdkViewBarcodeText);
    }
    // Reached only through a break; if the retry button and the text are both missing, the retry
    // button is named since it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
