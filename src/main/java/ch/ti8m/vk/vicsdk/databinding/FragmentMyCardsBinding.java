/*
 * Binds the my-cards fragment layout: a FrameLayout root holding a RecyclerView, a LinearLayout
 * and a ProgressBar. inflate creates the tree and passes it to bind. bind resolves the three
 * children in order and either builds the binding or throws, naming the first id not found.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ch.ti8m.vk.vicsdk.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMyCardsBinding {
    /**
     * Root returned by getRoot and getRootLayout; set once in the constructor.
     */
    private final FrameLayout rootView;

    public final RecyclerView cardRecycler;
    public final LinearLayout noCardsView;
    public final ProgressBar progress;

    private FragmentMyCardsBinding(FrameLayout rootView, RecyclerView cardRecycler,
            LinearLayout noCardsView, ProgressBar progress) {
        this.rootView = rootView;
        this.cardRecycler = cardRecycler;
        this.noCardsView = noCardsView;
        this.progress = progress;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public FrameLayout getRootLayout() {
        return rootView;
    }

    public static FragmentMyCardsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the parent only provides layout params; addView then
     * attaches when asked, which throws if parent is null.
     */
    public static FragmentMyCardsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_my_cards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMyCardsBinding bind(View rootView) {
        // id keeps the last id tried. If, say, card_recycler and no_cards_view are found but
        // progress is not, the message names progress.
        int id;
        id = R.id.card_recycler;
        RecyclerView cardRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (cardRecycler != null) {
            id = R.id.no_cards_view;
            LinearLayout noCardsView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noCardsView != null) {
                id = R.id.progress;
                ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progress != null) {
                    // The FrameLayout cast throws ClassCastException if the root passed to bind is
                    // another view type.
                    return new FragmentMyCardsBinding((FrameLayout) rootView, cardRecycler, noCardsView, progress);
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if the id does not belong to these
        // resources, replacing the missing-view message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
