package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

/**
 * View binding for the check-in layout; all twelve child views are required.
 */
public final class ActivityCheckInBinding {

    private final ConstraintLayout rootView;

    public final LinearLayout buttonContainer;

    public final LinearLayout checkinErrorView;

    public final ImageView checkinIcon;

    public final VKButton close;

    public final VKButton closeConfirm;

    public final VKButton confirm;

    public final ImageView errorImage;

    public final ProgressBar progress;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final VKButton tryAgain;

    private ActivityCheckInBinding(ConstraintLayout rootView1, LinearLayout buttonContainer,
            LinearLayout checkinErrorView, ImageView checkinIcon, VKButton close,
            VKButton closeConfirm, VKButton confirm, ImageView errorImage, ProgressBar progress,
            TextView textView2, TextView textView3, TextView textView4, VKButton tryAgain) {
        this.rootView = rootView1;
        this.buttonContainer = buttonContainer;
        this.checkinErrorView = checkinErrorView;
        this.checkinIcon = checkinIcon;
        this.close = close;
        this.closeConfirm = closeConfirm;
        this.confirm = confirm;
        this.errorImage = errorImage;
        this.progress = progress;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.tryAgain = tryAgain;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityCheckInBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for layout parameters during inflation; the root is added separately
     * when attachToParent is true, which needs a non-null parent.
     */
    public static ActivityCheckInBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_check_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks children in declaration order, so when several are missing the error names the first
     * one in that order.
     */
    public static ActivityCheckInBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.button_container;
            LinearLayout buttonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.checkin_error_view;
            LinearLayout checkinErrorView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (checkinErrorView == null) {
                break missingId;
            }

            id = R.id.checkin_icon;
            ImageView checkinIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (checkinIcon == null) {
                break missingId;
            }

            id = R.id.close;
            VKButton close = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.close_confirm;
            VKButton closeConfirm = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (closeConfirm == null) {
                break missingId;
            }

            id = R.id.confirm;
            VKButton confirm = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (confirm == null) {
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

            id = R.id.textView2;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.try_again;
            VKButton tryAgain = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (tryAgain == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast fails.
            return new ActivityCheckInBinding((ConstraintLayout) rootView, buttonContainer,
                    checkinErrorView, checkinIcon, close, closeConfirm, confirm, errorImage,
                    progress, textView2, textView3, textView4, tryAgain);
        }
        // Only reached when a lookup returned null; the message carries the full resource name of
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
