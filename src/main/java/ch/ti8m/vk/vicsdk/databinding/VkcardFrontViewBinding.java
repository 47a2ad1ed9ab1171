/*
 * Binds the card-front layout. inflate builds the tree from its layout resource and passes the
 * root to bind, which resolves thirteen child views, among them a RecyclerView and a VKButton. It
 * stores them in public final fields next to the root. bind checks the ids in a fixed order, stops
 * at the first one that is absent, and throws naming that id. The object is created only when
 * every id resolves, so no field is ever null.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

import androidx.viewbinding.ViewBindings;

public final class VkcardFrontViewBinding {
  public final VKButton buttonQr;

  public final FrameLayout buttonQrWrapper;

  public final LinearLayout cardErrorContainer;

  public final TextView cardErrorText;

  public final ConstraintLayout cardFrontHeader;

  public final ImageView cardInfoButton;

  public final LinearLayout cardNotificationContainer;

  public final LinearLayout cardStatusContainer;

  public final TextView cardStatusText;

  public final RecyclerView listitemRecycler;

  public final ImageView rotateCardButton;

  /**
   * Typed as plain View, so bind accepts a view of any class that carries R.id.view.
   */
  public final View view;

  public final LinearLayout vkCardButtonsWrapper;

  private final ConstraintLayout rootView;

  /**
   * Parameter order must match the argument order in bind's final call. Several parameters share a
   * type, so a swapped pair would compile but bind the wrong views.
   */
  private VkcardFrontViewBinding(ConstraintLayout rootView, VKButton buttonQr,
      FrameLayout buttonQrWrapper, LinearLayout cardErrorContainer, TextView cardErrorText,
      ConstraintLayout cardFrontHeader, ImageView cardInfoButton,
      LinearLayout cardNotificationContainer, LinearLayout cardStatusContainer,
      TextView cardStatusText, RecyclerView listitemRecycler, ImageView rotateCardButton, View view,
      LinearLayout vkCardButtonsWrapper) {
    this.rootView = rootView;
    this.buttonQr = buttonQr;
    this.buttonQrWrapper = buttonQrWrapper;
    this.cardErrorContainer = cardErrorContainer;
    this.cardErrorText = cardErrorText;
    this.cardFrontHeader = cardFrontHeader;
    this.cardInfoButton = cardInfoButton;
    this.cardNotificationContainer = cardNotificationContainer;
    this.cardStatusContainer = cardStatusContainer;
    this.cardStatusText = cardStatusText;
    this.listitemRecycler = listitemRecycler;
    this.rotateCardButton = rotateCardButton;
    this.view = view;
    this.vkCardButtonsWrapper = vkCardButtonsWrapper;
  }

  /**
   * Returns the root that every child field lies beneath; after inflate(inflater), the caller must
   * add it to a hierarchy.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VkcardFrontViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VkcardFrontViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflater returns the layout root for bind, not the parent.
    // The parent only shapes the layout parameters, and addView attaches when asked, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.vkcard_front_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves ids in declaration order and stops at the first that is absent. For example, if
   * card_status_text is missing, the eight ids before it pass and the message ends with
   * id/card_status_text. Because button_qr is checked first, a layout that lacks both button_qr
   * and view reports only button_qr.
   */
  public static VkcardFrontViewBinding bind(View rootView) {
    // On the first missing view the block is left with its id still in "id".
    int id;
    missingId: {
      id = R.id.button_qr;
      // The found view must be a VKButton or a subclass; any other class throws ClassCastException
      // here instead of the missing-view exception.
      VKButton buttonQr = ViewBindings.findChildViewById(rootView, id);
      if (buttonQr == null) {
        break missingId;
      }

      id = R.id.button_qr_wrapper;
      FrameLayout buttonQrWrapper = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrWrapper == null) {
        break missingId;
      }

      id = R.id.card_error_container;
      LinearLayout cardErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardErrorContainer == null) {
        break missingId;
      }

      id = R.id.card_error_text;
      TextView cardErrorText = ViewBindings.findChildViewById(rootView, id);
      if (cardErrorText == null) {
        break missingId;
      }

      id = R.id.card_front_header;
      ConstraintLayout cardFrontHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardFrontHeader == null) {
        break missingId;
      }

      id = R.id.card_info_button;
      ImageView cardInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoButton == null) {
        break missingId;
      }

      id = R.id.card_notification_container;
      LinearLayout cardNotificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardNotificationContainer == null) {
        break missingId;
      }

      id = R.id.card_status_container;
      LinearLayout cardStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusContainer == null) {
        break missingId;
      }

      id = R.id.card_status_text;
      TextView cardStatusText = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusText == null) {
        break missingId;
      }

      id = R.id.listitem_recycler;
      RecyclerView listitemRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listitemRecycler == null) {
        break missingId;
      }

      id = R.id.rotate_card_button;
      ImageView rotateCardButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateCardButton == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.vk_card_buttons_wrapper;
      LinearLayout vkCardButtonsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (vkCardButtonsWrapper == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups succeed; the root must itself be a ConstraintLayout,
      // or this cast throws.
      return new VkcardFrontViewBinding((ConstraintLayout) rootView, buttonQr, buttonQrWrapper,
          cardErrorContainer, cardErrorText, cardFrontHeader, cardInfoButton, cardNotificationContainer,
          cardStatusContainer, cardStatusText, listitemRecycler, rotateCardButton, view,
          vkCardButtonsWrapper);
    }
    // Only a break reaches this; the full resource name of the failed id makes the
    // NullPointerException message identify the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
