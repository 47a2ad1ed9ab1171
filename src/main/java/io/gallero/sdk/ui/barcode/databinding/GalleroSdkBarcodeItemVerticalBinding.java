/*
 * Gives typed access to the views of one vertical barcode list item: the image, the progress bar,
 * the delete icon, the title and the subtitle. There are two ways in: inflate the layout resource,
 * or pass an already inflated view to bind. Both end in bind, which looks up each required child
 * in a fixed order. If one is missing, bind throws a NullPointerException naming the first missing
 * id. The root view is itself the outer FrameLayout, so two fields hold the same object.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.gallero.sdk.ui.barcode.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkBarcodeItemVerticalBinding {
  /**
   * Same object as galleroBarcodeOuterLayout; getRoot hands it back for use as the item's
   * top-level view.
   */
  private final FrameLayout rootView;

  public final LinearLayout batchBarcodeSwipeable;

  public final ImageView image;

  public final ProgressBar progress;

  public final ImageView galleroBarcodeDeleteIcon;

  public final FrameLayout galleroBarcodeOuterLayout;

  public final TextView subtitle;

  public final TextView title;

  private GalleroSdkBarcodeItemVerticalBinding(FrameLayout rootView,
      LinearLayout batchBarcodeSwipeable, ImageView image,
      ProgressBar progress, ImageView galleroBarcodeDeleteIcon,
      FrameLayout galleroBarcodeOuterLayout, TextView subtitle,
      TextView title) {
    this.rootView = rootView;
    this.batchBarcodeSwipeable = batchBarcodeSwipeable;
    this.image = image;
    this.progress = progress;
    this.galleroBarcodeDeleteIcon = galleroBarcodeDeleteIcon;
    this.galleroBarcodeOuterLayout = galleroBarcodeOuterLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleroSdkBarcodeItemVerticalBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  public static GalleroSdkBarcodeItemVerticalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here;
    // attaching happens below, and parent must be non-null whenever attachToParent is true or
    // addView fails.
    View root = inflater.inflate(R.layout.gallero_sdk_barcode_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleroSdkBarcodeItemVerticalBinding bind(View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.batch_barcode_swipeable;
      LinearLayout batchBarcodeSwipeable = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (batchBarcodeSwipeable == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.gallero_barcode_delete_icon;
      ImageView galleroBarcodeDeleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (galleroBarcodeDeleteIcon == null) {
        break missingId;
      }

      // The outer layout is the root itself, not a child, so it needs no lookup or null check; a
      // root that is not a FrameLayout fails this cast with ClassCastException.
      FrameLayout galleroBarcodeOuterLayout = (FrameLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new GalleroSdkBarcodeItemVerticalBinding((FrameLayout) rootView,
          batchBarcodeSwipeable, image, progress, galleroBarcodeDeleteIcon,
          galleroBarcodeOuterLayout, subtitle, title);
    }
    // Only reached through a break, so id is the first id in lookup order that was not found; if
    // both subtitle and title are missing, only subtitle is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
