/*
 * Binds the barcode view layout, whose ConstraintLayout root holds a barcode ImageView and a
 * close-button ImageView. inflate builds the tree from the layout resource, and bind looks up both
 * children in order, failing on the first one it cannot find.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.ti8m.vk.vicsdk.R;

import androidx.viewbinding.ViewBindings;

public final class BarcodeViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView vkCardBarcode;
    public final ImageView vkCardBarcodeViewCloseButton;

    private BarcodeViewBinding(ConstraintLayout rootView, ImageView vkCardBarcode,
            ImageView vkCardBarcodeViewCloseButton) {
        this.rootView = rootView;
        this.vkCardBarcode = vkCardBarcode;
        this.vkCardBarcodeViewCloseButton = vkCardBarcodeViewCloseButton;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static BarcodeViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets false and addView attaches afterwards, so the parent's layout params still
     * apply; attachToParent true with a null parent throws at addView.
     */
    public static BarcodeViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.barcode_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BarcodeViewBinding bind(View rootView) {
        int id;
        id = R.id.vk_card_barcode;
        ImageView vkCardBarcode = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (vkCardBarcode != null) {
            id = R.id.vk_card_barcode_view_close_button;
            ImageView vkCardBarcodeViewCloseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (vkCardBarcodeViewCloseButton != null) {
                // Reached only when both lookups succeed; the cast throws ClassCastException if
                // the given root is not a ConstraintLayout.
                return new BarcodeViewBinding((ConstraintLayout) rootView, vkCardBarcode, vkCardBarcodeViewCloseButton);
            }
        }
        // id still holds the id of the lookup that returned null, so the message names that view,
        // for example vk_card_barcode_view_close_button when only the barcode image was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
