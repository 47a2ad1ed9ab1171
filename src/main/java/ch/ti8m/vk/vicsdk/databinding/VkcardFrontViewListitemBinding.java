/*
 * Binds one list-item layout whose root is a LinearLayout and exposes four children: a barcode
 * ImageView, two TextViews and a VKTextView for the value. inflate builds the tree and passes the
 * root to bind. bind resolves each id in order and returns a binding only when all four are
 * present; otherwise it throws with the name of the first missing id.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKTextView;

import androidx.viewbinding.ViewBindings;

public final class VkcardFrontViewListitemBinding {
  public final ImageView cardBarcode;

  public final TextView cardBarcodeText;

  public final TextView cardFrontLabel;

  public final VKTextView cardFrontValue;

  private final LinearLayout rootView;

  private VkcardFrontViewListitemBinding(LinearLayout rootView, ImageView cardBarcode,
      TextView cardBarcodeText, TextView cardFrontLabel, VKTextView cardFrontValue) {
    this.rootView = rootView;
    this.cardBarcode = cardBarcode;
    this.cardBarcodeText = cardBarcodeText;
    this.cardFrontLabel = cardFrontLabel;
    this.cardFrontValue = cardFrontValue;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static VkcardFrontViewListitemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VkcardFrontViewListitemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflater returns the item root rather than the parent;
    // addView attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.vkcard_front_view_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if card_front_label is absent, both barcode lookups pass and the message ends with
   * id/card_front_label. If card_front_value exists but is a plain TextView, the assignment throws
   * ClassCastException instead.
   */
  public static VkcardFrontViewListitemBinding bind(View rootView) {
    // On the first missing view the block is left with its id still in "id".
    int id;
    missingId: {
      id = R.id.card_barcode;
      ImageView cardBarcode = ViewBindings.findChildViewById(rootView, id);
      if (cardBarcode == null) {
        break missingId;
      }

      id = R.id.card_barcode_text;
      TextView cardBarcodeText = ViewBindings.findChildViewById(rootView, id);
      if (cardBarcodeText == null) {
        break missingId;
      }

      id = R.id.card_front_label;
      TextView cardFrontLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardFrontLabel == null) {
        break missingId;
      }

      id = R.id.card_front_value;
      VKTextView cardFrontValue = ViewBindings.findChildViewById(rootView, id);
      if (cardFrontValue == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new VkcardFrontViewListitemBinding((LinearLayout) rootView, cardBarcode, cardBarcodeText,
          cardFrontLabel, cardFrontValue);
    }
    // Converts the id left by the break into its full resource name, so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
