/*
 * Binds the card selection button layout to a ConstraintLayout root plus ten public references.
 * One of these, cardSelectionButton, is the root itself; the other nine are children found by id.
 * inflate builds the tree from the layout resource and hands it to bind. bind resolves the nine
 * children one after another through ViewFinder.findChildView, with ids taken from R.ViewIds. It
 * constructs the binding only if every lookup yields a view, and otherwise throws naming the first
 * id that came back null.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.ti8m.vk.vicsdk.R;

import j3.ViewFinder;

public final class CardSelectionButtonViewBinding {
    /**
     * Private root; after bind it is the same object as cardSelectionButton.
     */
    private final ConstraintLayout rootView;

    /**
     * Not looked up by id: bind assigns the root itself, so this field and getRootLayout return
     * the same ConstraintLayout.
     */
    public final ConstraintLayout cardSelectionButton;
    public final ImageView cardSmallMandatoryFlag;
    public final TextView cardSmallMandatoryFlagText;
    public final CardView cardView;
    public final ImageView cardViewBackground;
    public final TextView selectCardExpired;
    public final TextView selectCardExpiryDate;
    public final ImageView selectCardImage;
    public final TextView selectCardName;
    public final TextView selectCardOwnerName;

    /**
     * Only bind calls this, and only after all nine lookups returned non-null, so no public field
     * is null once constructed.
     */
    private CardSelectionButtonViewBinding(ConstraintLayout rootView, ConstraintLayout cardSelectionButton,
            ImageView cardSmallMandatoryFlag, TextView cardSmallMandatoryFlagText,
            CardView cardView, ImageView cardViewBackground, TextView selectCardExpired,
            TextView selectCardExpiryDate, ImageView selectCardImage, TextView selectCardName,
            TextView selectCardOwnerName) {
        this.rootView = rootView;
        this.cardSelectionButton = cardSelectionButton;
        this.cardSmallMandatoryFlag = cardSmallMandatoryFlag;
        this.cardSmallMandatoryFlagText = cardSmallMandatoryFlagText;
        this.cardView = cardView;
        this.cardViewBackground = cardViewBackground;
        this.selectCardExpired = selectCardExpired;
        this.selectCardExpiryDate = selectCardExpiryDate;
        this.selectCardImage = selectCardImage;
        this.selectCardName = selectCardName;
        this.selectCardOwnerName = selectCardOwnerName;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attachment, so the root carries no layout params from
     * a container.
     */
    public static CardSelectionButtonViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CardSelectionButtonViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false is passed so the inflater only borrows the parent's layout params; attaching is
        // done by the addView below, which throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.card_selection_button_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CardSelectionButtonViewBinding bind(View rootView) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException before the missing-view check can report anything.
        ConstraintLayout cardSelectionButton = (ConstraintLayout) rootView;
        // id is overwritten before each lookup and never after a failure, so it always ends
        // holding the id whose lookup returned null.
        int id;
        id = R.ViewIds.card_small_mandatory_flag;
        // bind treats a null result from ViewFinder.findChildView as a missing view. The nested
        // ifs end, and control falls through to the exception below with id still set.
        ImageView cardSmallMandatoryFlag = (ImageView) ViewFinder.findChildView(rootView, id);
        if (cardSmallMandatoryFlag != null) {
            id = R.ViewIds.card_small_mandatory_flag_text;
            TextView cardSmallMandatoryFlagText = (TextView) ViewFinder.findChildView(rootView, id);
            if (cardSmallMandatoryFlagText != null) {
                id = R.ViewIds.card_view;
                CardView cardView = (CardView) ViewFinder.findChildView(rootView, id);
                if (cardView != null) {
                    id = R.ViewIds.card_view_background;
                    ImageView cardViewBackground = (ImageView) ViewFinder.findChildView(rootView, id);
                    if (cardViewBackground != null) {
                        id = R.ViewIds.select_card_expired;
                        TextView selectCardExpired = (TextView) ViewFinder.findChildView(rootView, id);
                        if (selectCardExpired != null) {
                            id = R.ViewIds.select_card_expiry_date;
                            TextView selectCardExpiryDate = (TextView) ViewFinder.findChildView(rootView, id);
                            if (selectCardExpiryDate != null) {
                                id = R.ViewIds.select_card_image;
                                ImageView selectCardImage = (ImageView) ViewFinder.findChildView(rootView, id);
                                if (selectCardImage != null) {
                                    id = R.ViewIds.select_card_name;
                                    TextView selectCardName = (TextView) ViewFinder.findChildView(rootView, id);
                                    if (selectCardName != null) {
                                        id = R.ViewIds.select_card_owner_name;
                                        TextView selectCardOwnerName = (TextView) ViewFinder.findChildView(rootView, id);
                                        if (selectCardOwnerName != null) {
                                            // The root is passed twice, once as rootView and once
                                            // as cardSelectionButton, so the two always refer to
                                            // the same view.
                                            return new CardSelectionButtonViewBinding(
                                                    (ConstraintLayout) rootView,
                                                    cardSelectionButton,
                                                    cardSmallMandatoryFlag,
                                                    cardSmallMandatoryFlagText,
                                                    cardView,
                                                    cardViewBackground,
                                                    selectCardExpired,
                                                    selectCardExpiryDate,
                                                    selectCardImage,
                                                    selectCardName,
                                                    selectCardOwnerName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every view up to select_card_name is found but select_card_owner_name
        // returns null, id is R.ViewIds.select_card_owner_name here, and the message ends with
        // that resource's full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
