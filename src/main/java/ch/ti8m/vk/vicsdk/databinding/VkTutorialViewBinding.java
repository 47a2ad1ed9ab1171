/*
 * Binds the tutorial view layout: a ConstraintLayout root holding a subtitle TextView, two
 * ImageViews and a text TextView, exposed as public fields. Both inflate overloads create the tree
 * from the layout resource and pass it to bind. bind looks up the four children in a fixed order
 * and builds the binding only when all are present. Otherwise it throws a NullPointerException
 * naming the first id that was not found.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.ti8m.vk.vicsdk.R;

import androidx.viewbinding.ViewBindings;

public final class VkTutorialViewBinding {
    /**
     * Root returned through getRoot and getRootLayout; private and final, so only the constructor
     * sets it.
     */
    private final ConstraintLayout rootView;

    public final TextView subtitle;
    public final ImageView tutorialImage;
    public final ImageView tutorialImagePrimary;
    public final TextView tutorialText;

    private VkTutorialViewBinding(ConstraintLayout rootView, TextView subtitle,
            ImageView tutorialImage, ImageView tutorialImagePrimary, TextView tutorialText) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.tutorialImage = tutorialImage;
        this.tutorialImagePrimary = tutorialImagePrimary;
        this.tutorialText = tutorialText;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static VkTutorialViewBinding inflate(LayoutInflater inflater) {
        // Same as inflating with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is passed as false so the inflater only borrows layout params from the parent;
     * the explicit addView attaches afterwards, and a null parent with attachToParent true fails
     * there.
     */
    public static VkTutorialViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_tutorial_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VkTutorialViewBinding bind(View rootView) {
        // id is reassigned before each lookup, so after a failed lookup it holds that view's id,
        // for example R.id.tutorial_image_primary when subtitle and tutorial_image were found.
        int id;
        id = R.id.subtitle;
        TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitle != null) {
            id = R.id.tutorial_image;
            ImageView tutorialImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tutorialImage != null) {
                id = R.id.tutorial_image_primary;
                ImageView tutorialImagePrimary = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (tutorialImagePrimary != null) {
                    id = R.id.tutorial_text;
                    TextView tutorialText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tutorialText != null) {
                        // Reached only when all four lookups succeed; the cast throws
                        // ClassCastException if the root is not a ConstraintLayout.
                        return new VkTutorialViewBinding((ConstraintLayout) rootView, subtitle, tutorialImage,
                                tutorialImagePrimary, tutorialText);
                    }
                }
            }
        }
        // The message ends with the full resource name of the missing id, in package:type/entry
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
