package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

/**
 * View binding for the tutorial layout; buttonClose is an ImageView, not a VKButton.
 */
public final class ActivityTutorialBinding {

    private final ConstraintLayout rootView;

    public final ImageView buttonClose;

    public final VKButton buttonContinue;

    public final VKButton buttonFinish;

    public final TextView title;

    public final RecyclerView tutorialRecycler;

    private ActivityTutorialBinding(ConstraintLayout rootView1, ImageView buttonClose,
            VKButton buttonContinue, VKButton buttonFinish, TextView title,
            RecyclerView tutorialRecycler) {
        this.rootView = rootView1;
        this.buttonClose = buttonClose;
        this.buttonContinue = buttonContinue;
        this.buttonFinish = buttonFinish;
        this.title = title;
        this.tutorialRecycler = tutorialRecycler;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityTutorialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root to parent only when asked; true with a null
     * parent throws.
     */
    public static ActivityTutorialBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any missing child stops the lookup at once, with id naming that child.
     */
    public static ActivityTutorialBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.button_close;
            ImageView buttonClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }

            id = R.id.button_continue;
            VKButton buttonContinue = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonContinue == null) {
                break missingId;
            }

            id = R.id.button_finish;
            VKButton buttonFinish = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonFinish == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tutorial_recycler;
            RecyclerView tutorialRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (tutorialRecycler == null) {
                break missingId;
            }

            return new ActivityTutorialBinding((ConstraintLayout) rootView, buttonClose,
                    buttonContinue, buttonFinish, title, tutorialRecycler);
        }
        // Resolves the missing ID to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
