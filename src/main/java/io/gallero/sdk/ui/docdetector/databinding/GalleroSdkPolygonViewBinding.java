/*
 * Binds the polygon-editing layout to typed fields so callers can reach its views without repeated
 * lookups. inflate builds the layout from R.layout.gallero_sdk_polygon_view and hands the new root
 * to bind. bind finds each required child by id, stops at the first one that is missing and
 * otherwise creates an instance through the private constructor. Every field is final and set only
 * in that constructor, so a binding holds the full set of views or is not created at all.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.gallero.sdk.ui.EditPolygonImageView;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.MagnifierView;
import io.gallero.sdk.ui.docdetector.R;

import androidx.viewbinding.ViewBindings;

public final class GalleroSdkPolygonViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView detect;

  @NonNull
  public final TextView done;

  @NonNull
  public final ConstraintLayout editViewRootLayout;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final AppCompatTextView hintTextView;

  @NonNull
  public final EditPolygonImageView image;

  @NonNull
  public final MagnifierView magnifier;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView reset;

  @NonNull
  public final TextView rotate;

  @NonNull
  public final FrameLayout topBar;

  /**
   * Private so that instances come only from bind, after every child lookup has returned a view.
   */
  private GalleroSdkPolygonViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomBar, @NonNull TextView cancel, @NonNull TextView detect,
      @NonNull TextView done, @NonNull ConstraintLayout editViewRootLayout,
      @NonNull FadeAnimationView fadeAnimationView, @NonNull AppCompatTextView hintTextView,
      @NonNull EditPolygonImageView image, @NonNull MagnifierView magnifier,
      @NonNull ProgressBar progress, @NonNull TextView reset, @NonNull TextView rotate,
      @NonNull FrameLayout topBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cancel = cancel;
    this.detect = detect;
    this.done = done;
    this.editViewRootLayout = editViewRootLayout;
    this.fadeAnimationView = fadeAnimationView;
    this.hintTextView = hintTextView;
    this.image = image;
    this.magnifier = magnifier;
    this.progress = progress;
    this.reset = reset;
    this.rotate = rotate;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkPolygonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkPolygonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false still lets a non-null parent supply layout params, and it
    // returns the new root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.gallero_sdk_polygon_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because it receives the view here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkPolygonViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the error names the
      // first one. For example, with both cancel and rotate absent, id still holds R.id.cancel
      // when the block is left.
      id = R.id.bottomBar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.detect;
      TextView detect = ViewBindings.findChildViewById(rootView, id);
      if (detect == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // The root itself serves as editViewRootLayout instead of a child lookup. The cast throws
      // ClassCastException if the root is not a ConstraintLayout, and it runs only after the first
      // four lookups have passed.
      ConstraintLayout editViewRootLayout = (ConstraintLayout) rootView;

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (fadeAnimationView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      AppCompatTextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.image;
      EditPolygonImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.magnifier;
      MagnifierView magnifier = ViewBindings.findChildViewById(rootView, id);
      if (magnifier == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.rotate;
      TextView rotate = ViewBindings.findChildViewById(rootView, id);
      if (rotate == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have returned non-null views.
      return new GalleroSdkPolygonViewBinding((ConstraintLayout) rootView, bottomBar, cancel,
          detect, done, editViewRootLayout, fadeAnimationView, hintTextView, image, magnifier,
          progress, reset, rotate, topBar);
    }
    // The numeric id left behind by the break is turned into its resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
