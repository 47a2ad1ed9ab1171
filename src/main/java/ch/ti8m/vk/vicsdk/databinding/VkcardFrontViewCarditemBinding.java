/*
 * Binds one card-item layout whose root is a LinearLayout and exposes its four child views: a
 * CardView, two TextViews and an ImageView. inflate builds the tree and hands the root to bind.
 * bind checks the ids in field order and either returns a complete binding or throws, naming the
 * first id it could not find.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ch.ti8m.vk.vicsdk.R;

import androidx.viewbinding.ViewBindings;

public final class VkcardFrontViewCarditemBinding {
  public final CardView cardFrontBackground;

  public final TextView cardFrontLastFirstName;

  public final ImageView cardImage;

  public final TextView cardMandatoryFlag;

  private final LinearLayout rootView;

  private VkcardFrontViewCarditemBinding(LinearLayout rootView, CardView cardFrontBackground,
      TextView cardFrontLastFirstName, ImageView cardImage, TextView cardMandatoryFlag) {
    this.rootView = rootView;
    this.cardFrontBackground = cardFrontBackground;
    this.cardFrontLastFirstName = cardFrontLastFirstName;
    this.cardImage = cardImage;
    this.cardMandatoryFlag = cardMandatoryFlag;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static VkcardFrontViewCarditemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VkcardFrontViewCarditemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters; attaching is done by addView so that
    // the inflater returns the item root for bind, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.vkcard_front_view_carditem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with card_image missing, the first two lookups succeed, id still holds
   * R.id.card_image at the break, and the message ends with id/card_image; card_mandatory_flag is
   * never looked up.
   */
  public static VkcardFrontViewCarditemBinding bind(View rootView) {
    // On the first missing view the block is left with its id still in "id".
    int id;
    missingId: {
      id = R.id.card_front_background;
      CardView cardFrontBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardFrontBackground == null) {
        break missingId;
      }

      id = R.id.card_front_last_first_name;
      TextView cardFrontLastFirstName = ViewBindings.findChildViewById(rootView, id);
      if (cardFrontLastFirstName == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.card_mandatory_flag;
      TextView cardMandatoryFlag = ViewBindings.findChildViewById(rootView, id);
      if (cardMandatoryFlag == null) {
        break missingId;
      }

      // Constructed only when all four children were found; the root must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new VkcardFrontViewCarditemBinding((LinearLayout) rootView, cardFrontBackground,
          cardFrontLastFirstName, cardImage, cardMandatoryFlag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
