/*
 * Wraps the inflated generic text camera layout, whose root is itself a TextDataCameraView, so
 * callers get that view with its own type. Both inflate overloads end in bind, which rejects a
 * null root and casts it.
 */
package io.gallero.sdk.ui.generictext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.generictext.R;
import io.gallero.sdk.ui.view.generictext.TextDataCameraView;

public final class GalleroSdkActivityGenericTextCameraBinding implements ViewBinding {
  @NonNull
  private final TextDataCameraView rootView;

  /**
   * Same object as rootView, so getRoot and this field return one instance.
   */
  @NonNull
  public final TextDataCameraView genericTextCameraView;

  private GalleroSdkActivityGenericTextCameraBinding(@NonNull TextDataCameraView rootView,
      @NonNull TextDataCameraView genericTextCameraView) {
    this.rootView = rootView;
    this.genericTextCameraView = genericTextCameraView;
  }

  @Override
  @NonNull
  public TextDataCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityGenericTextCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityGenericTextCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_generic_text_camera, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityGenericTextCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type makes this cast throw ClassCastException.
    TextDataCameraView genericTextCameraView = (TextDataCameraView) rootView;

    return new GalleroSdkActivityGenericTextCameraBinding((TextDataCameraView) rootView,
        genericTextCameraView);
  }
}
