/*
 * Binds the MC dialog layout: a LinearLayout root holding a license-plate TextView and a confirm
 * Button, which are exposed as final fields. inflate inflates the layout, optionally attaches it
 * to a parent and hands the root to bind. bind looks up each child by id and either builds the
 * binding or throws, naming the first id it could not find.
 */
package io.gallero.sdk.ui.mc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.mc.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkDialogMcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView galleroSdkViewLicensePlateText;

  @NonNull
  public final Button galleroSdkViewMcConfirmButton;

  private GalleroSdkDialogMcBinding(@NonNull LinearLayout rootView,
      @NonNull TextView galleroSdkViewLicensePlateText,
      @NonNull Button galleroSdkViewMcConfirmButton) {
    this.rootView = rootView;
    this.galleroSdkViewLicensePlateText = galleroSdkViewLicensePlateText;
    this.galleroSdkViewMcConfirmButton = galleroSdkViewMcConfirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkDialogMcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkDialogMcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent only supplying layout params. The addView below does
    // the attaching, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.gallero_sdk_dialog_mc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkDialogMcBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    // The lookups run in field order, so when both views are absent the reported id is the
    // license-plate text's.
    missingId: {
      id = R.id.gallero_sdk_view_license_plate_text;
      TextView galleroSdkViewLicensePlateText = ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewLicensePlateText == null) {
        break missingId;
      }

      id = R.id.gallero_sdk_view_mc_confirm_button;
      Button galleroSdkViewMcConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewMcConfirmButton == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      return new GalleroSdkDialogMcBinding((LinearLayout) rootView, galleroSdkViewLicensePlateText,
          galleroSdkViewMcConfirmButton);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
