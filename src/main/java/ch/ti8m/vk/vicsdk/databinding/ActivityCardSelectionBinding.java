package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

/**
 * View binding for the card selection layout; every field is non-null once bind returns.
 */
public final class ActivityCardSelectionBinding {

    private final ConstraintLayout rootView;

    public final VKButton cardSelectionCancelBtn;

    public final LinearLayout cardSelectionErrorView;

    public final LinearLayout cardSelectionLoadingView;

    public final TextView cardSelectionParagraph;

    public final RecyclerView cardSelectionRecycler;

    public final TextView cardSelectionTitle;

    public final VKButton cardSelectionTryAgainBtn;

    public final ImageView errorImage;

    public final ProgressBar progress;

    private ActivityCardSelectionBinding(ConstraintLayout rootView1, VKButton cardSelectionCancelBtn,
            LinearLayout cardSelectionErrorView, LinearLayout cardSelectionLoadingView,
            TextView cardSelectionParagraph, RecyclerView cardSelectionRecycler,
            TextView cardSelectionTitle, VKButton cardSelectionTryAgainBtn, ImageView errorImage,
            ProgressBar progress) {
        this.rootView = rootView1;
        this.cardSelectionCancelBtn = cardSelectionCancelBtn;
        this.cardSelectionErrorView = cardSelectionErrorView;
        this.cardSelectionLoadingView = cardSelectionLoadingView;
        this.cardSelectionParagraph = cardSelectionParagraph;
        this.cardSelectionRecycler = cardSelectionRecycler;
        this.cardSelectionTitle = cardSelectionTitle;
        this.cardSelectionTryAgainBtn = cardSelectionTryAgainBtn;
        this.errorImage = errorImage;
        this.progress = progress;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityCardSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with attachToParent false and added by hand afterwards, so bind always
     * runs on the layout root; passing true with a null parent throws.
     */
    public static ActivityCardSelectionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_card_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in order and stops at the first missing one; id then holds that
     * view's ID for the error message.
     */
    public static ActivityCardSelectionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.card_selection_cancel_btn;
            VKButton cardSelectionCancelBtn = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionCancelBtn == null) {
                break missingId;
            }

            id = R.id.card_selection_error_view;
            LinearLayout cardSelectionErrorView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionErrorView == null) {
                break missingId;
            }

            id = R.id.card_selection_loading_view;
            LinearLayout cardSelectionLoadingView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionLoadingView == null) {
                break missingId;
            }

            id = R.id.card_selection_paragraph;
            TextView cardSelectionParagraph = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionParagraph == null) {
                break missingId;
            }

            id = R.id.card_selection_recycler;
            RecyclerView cardSelectionRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionRecycler == null) {
                break missingId;
            }

            id = R.id.card_selection_title;
            TextView cardSelectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionTitle == null) {
                break missingId;
            }

            id = R.id.card_selection_try_again_btn;
            VKButton cardSelectionTryAgainBtn = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (cardSelectionTryAgainBtn == null) {
                break missingId;
            }

            id = R.id.error_image;
            ImageView errorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (errorImage == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root throws
            // ClassCastException.
            return new ActivityCardSelectionBinding((ConstraintLayout) rootView, cardSelectionCancelBtn,
                    cardSelectionErrorView, cardSelectionLoadingView, cardSelectionParagraph,
                    cardSelectionRecycler, cardSelectionTitle, cardSelectionTryAgainBtn, errorImage,
                    progress);
        }
        // Reached only by a break, when a required view is absent; the message names the resource,
        // not just the number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
