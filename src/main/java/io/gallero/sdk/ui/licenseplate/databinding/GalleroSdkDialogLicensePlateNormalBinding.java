/*
 * Binds the normal license plate dialog layout: a LinearLayout root holding the plate text, the
 * country text, and confirm and retry buttons. inflate creates the layout and passes the root to
 * bind. bind finds the four views by id and either returns a binding with all of them or throws,
 * naming the first missing id.
 */
package io.gallero.sdk.ui.licenseplate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.licenseplate.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkDialogLicensePlateNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These four views are non-null once a binding exists, since bind throws before the private
   * constructor is reached otherwise.
   */
  @NonNull
  public final Button galleroSdkViewLicensePlateConfirmButton;

  @NonNull
  public final TextView galleroSdkViewLicensePlateCountry;

  @NonNull
  public final Button galleroSdkViewLicensePlateRetryButton;

  @NonNull
  public final TextView galleroSdkViewLicensePlateText;

  private GalleroSdkDialogLicensePlateNormalBinding(@NonNull LinearLayout rootView,
      @NonNull Button galleroSdkViewLicensePlateConfirmButton,
      @NonNull TextView galleroSdkViewLicensePlateCountry,
      @NonNull Button galleroSdkViewLicensePlateRetryButton,
      @NonNull TextView galleroSdkViewLicensePlateText) {
    this.rootView = rootView;
    this.galleroSdkViewLicensePlateConfirmButton = galleroSdkViewLicensePlateConfirmButton;
    this.galleroSdkViewLicensePlateCountry = galleroSdkViewLicensePlateCountry;
    this.galleroSdkViewLicensePlateRetryButton = galleroSdkViewLicensePlateRetryButton;
    this.galleroSdkViewLicensePlateText = galleroSdkViewLicensePlateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkDialogLicensePlateNormalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are dropped and the dialog root is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkDialogLicensePlateNormalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; adding is up to attachToParent, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_dialog_license_plate_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkDialogLicensePlateNormalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // A break carries control to the throw after the block; the only normal exit is the return
    // inside it.
    missingId: {
      id = R.id.gallero_sdk_view_license_plate_confirm_button;
      // Searches rootView's children and their descendants; a view with this id that is not a
      // Button makes the cast throw ClassCastException.
      Button galleroSdkViewLicensePlateConfirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewLicensePlateConfirmButton == null) {
        break missingId;
      }

      id = R.id.gallero_sdk_view_license_plate_country;
      TextView galleroSdkViewLicensePlateCountry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewLicensePlateCountry == null) {
        break missingId;
      }

      id = R.id.gallero_sdk_view_license_plate_retry_button;
      Button galleroSdkViewLicensePlateRetryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewLicensePlateRetryButton == null) {
        break missingId;
      }

      id = R.id.gallero_sdk_view_license_plate_text;
      // With more than one view missing, the error names only the earliest in this lookup order.
      TextView galleroSdkViewLicensePlateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (galleroSdkViewLicensePlateText == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; any other root type throws here, after all four
      // lookups have succeeded.
      return new GalleroSdkDialogLicensePlateNormalBinding((LinearLayout) rootView,
          galleroSdkViewLicensePlateConfirmButton, galleroSdkViewLicensePlateCountry,
          galleroSdkViewLicensePlateRetryButton, galleroSdkViewLicensePlateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
