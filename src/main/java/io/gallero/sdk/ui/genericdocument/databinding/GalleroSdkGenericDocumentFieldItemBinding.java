/*
 * Gives typed access to the views of one field row: the field type and value text, a field image,
 * and a confidence area made of a frame, an icon and a text. The inflate methods build the row and
 * pass its root to bind, which checks the child views in order and returns the holder. The row's
 * own LinearLayout root is also exposed as the item view.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.gallero.sdk.ui.genericdocument.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkGenericDocumentFieldItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView genericDocumentFieldConfidence;

  @NonNull
  public final ImageView genericDocumentFieldConfidenceImage;

  @NonNull
  public final FrameLayout genericDocumentFieldConfidenceLayout;

  @NonNull
  public final ImageView genericDocumentFieldImage;

  /**
   * This is the same object as the root, not a separate child, so this field and getRoot() return
   * one view.
   */
  @NonNull
  public final LinearLayout genericDocumentFieldItem;

  @NonNull
  public final TextView genericDocumentFieldType;

  @NonNull
  public final TextView genericDocumentFieldValue;

  /**
   * The constructor is private, so a holder exists only after bind has found every view.
   */
  private GalleroSdkGenericDocumentFieldItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView genericDocumentFieldConfidence,
      @NonNull ImageView genericDocumentFieldConfidenceImage,
      @NonNull FrameLayout genericDocumentFieldConfidenceLayout,
      @NonNull ImageView genericDocumentFieldImage,
      @NonNull LinearLayout genericDocumentFieldItem, @NonNull TextView genericDocumentFieldType,
      @NonNull TextView genericDocumentFieldValue) {
    this.rootView = rootView;
    this.genericDocumentFieldConfidence = genericDocumentFieldConfidence;
    this.genericDocumentFieldConfidenceImage = genericDocumentFieldConfidenceImage;
    this.genericDocumentFieldConfidenceLayout = genericDocumentFieldConfidenceLayout;
    this.genericDocumentFieldImage = genericDocumentFieldImage;
    this.genericDocumentFieldItem = genericDocumentFieldItem;
    this.genericDocumentFieldType = genericDocumentFieldType;
    this.genericDocumentFieldValue = genericDocumentFieldValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentFieldItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This inflates without a parent, so the row gets no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkGenericDocumentFieldItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added by hand only when asked. Passing parent still lets
    // the inflater derive layout params from it, and parent must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_field_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentFieldItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id naming that lookup, and the return at the
    // end of the block is skipped.
    missingId: {
      id = R.id.generic_document_field_confidence;
      TextView genericDocumentFieldConfidence = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldConfidence == null) {
        break missingId;
      }

      id = R.id.generic_document_field_confidence_image;
      ImageView genericDocumentFieldConfidenceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldConfidenceImage == null) {
        break missingId;
      }

      id = R.id.generic_document_field_confidence_layout;
      FrameLayout genericDocumentFieldConfidenceLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldConfidenceLayout == null) {
        break missingId;
      }

      id = R.id.generic_document_field_image;
      ImageView genericDocumentFieldImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldImage == null) {
        break missingId;
      }

      // No lookup happens at this step, because the item is the root itself, so id is not changed
      // and nothing can break here. A cast failure at this point throws ClassCastException, not
      // the missing-view error.
      LinearLayout genericDocumentFieldItem = (LinearLayout) rootView;

      id = R.id.generic_document_field_type;
      TextView genericDocumentFieldType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldType == null) {
        break missingId;
      }

      id = R.id.generic_document_field_value;
      TextView genericDocumentFieldValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genericDocumentFieldValue == null) {
        break missingId;
      }

      // All four earlier lookups and the item cast have succeeded by this point, so the rootView
      // cast repeats one that has already passed.
      return new GalleroSdkGenericDocumentFieldItemBinding((LinearLayout) rootView,
          genericDocumentFieldConfidence, genericDocumentFieldConfidenceImage,
          genericDocumentFieldConfidenceLayout, genericDocumentFieldImage, genericDocumentFieldItem,
          genericDocumentFieldType, genericDocumentFieldValue);
    }
    // Only the first missing view reaches this line. For example, if the confidence text and the
    // value text are both absent, id still holds generic_document_field_confidence.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
