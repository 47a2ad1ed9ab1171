/*
 * A GUI view for result screens that runs element handling inside a ResultContext, bound to its
 * field, when one is set. Static helpers report whether a capture session's GUI currently has an
 * image. Touch input is switched on at construction.
 */
package com.galtelio.android.result.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.galtelio.android.ui.RsGuiView;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSGUI;
import com.galtelio.librecosys.RSIMAGE;
import com.galtelio.librecosys.rslibJNI;

import sdk.capture.core.detect.ResultContext;
import sdk.capture.core.session.CaptureSession;

public class RsResultGuiView extends RsGuiView {
  //----------------------------------------
  // DATA
  //----------------------------------------
  public ResultContext resultChecker;

  public RSFIELD field;


  //----------------------------------------
  // CALLBACKS
  //----------------------------------------
  public static boolean hasImage(final ResultContext capture_in) {
    // Returns false for a missing session or GUI; otherwise asks the native library for the GUI's
    // image pointer and returns true when it is non-zero.
    final CaptureSession session = capture_in.session;

    if (session == null)
      return false;

    final RSGUI GUI = session.gui;

    if (GUI == null)
      return false;

    final long imagePtr = rslibJNI.RSGUI_get_image(GUI.swigCPtr, GUI);
    return (imagePtr == 0L ? null : new RSIMAGE(imagePtr, true)) != null;
  }

  public static boolean checkImageField(final ResultContext capture_in, final RSFIELD field_in) {
    // Evaluates hasImage inside the context with a null field and returns whatever runWithField
    // returns.
    return capture_in.runWithField(null, () -> hasImage(capture_in));
  }

  //----------------------------------------
  // OVERRIDES
  //----------------------------------------
  @Override
  public boolean handleElement(final GuiElement follower_in) {
    // run inside the result context if one is set
    final ResultContext capture = resultChecker;

    // With a context, super.handleElement runs inside runWithField for this view's field, and its
    // result comes back through that call.
    if (capture != null)
      return capture.runWithField(field, () -> super.handleElement(follower_in));

    return super.handleElement(follower_in);
  }

  //----------------------------------------
  // PUBLIC
  //----------------------------------------
  public RsResultGuiView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    // auto-enable touch
    enableTouch();
  }

  public void enableTouch() {
    setTouchable(true);
  }
}
