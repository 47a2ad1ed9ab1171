/*
 * A WebView that shows the HTML a detection result exposes in its html_result output field. Static
 * helpers read that field from a ResultContext's session, running inside runWithField where
 * needed. setHtml loads the text as base64 data with zoom enabled. Calling setRsContext with a
 * session, or displayField with a field, replaces the page.
 */
package com.galtelio.android.result.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtelio.librecosys.RSDETECT;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.rslibJNI;

import sdk.capture.core.detect.ResultContext;
import sdk.capture.core.session.CaptureSession;
import app.common.core.util.ref.StringHolder;

public class RsResultHtmlView extends WebView implements CaptureSession.SessionAware {
  public static String extractHtml(final RSDETECT result) {
    // Null when there is no result or it lacks the html_result output; the has-field check runs
    // first, so getFieldOut is only called for a field that exists.
    if (result == null || !rslibJNI.RSDETECT_has_field_out(result.swigCPtr, result, "html_result"))
      return null;

    final RSFIELD field = result.getFieldOut("html_result");
    final String html = field.getString();
    // The native field wrapper is deleted once its string has been read; the returned String stays
    // usable.
    field.delete();

    return html;
  }

  public static boolean storeHtmlResult(final StringHolder html, final ResultContext capture) {
    // Writes into the holder because the lambda can pass back only a boolean; it returns true
    // every time, so callers read html.value instead.
    html.value = extractHtml(capture.session.detect);
    return true;
  }

  public static boolean queryHtmlResult(final ResultContext capture, final RSFIELD ignored) {
    final StringHolder html = new StringHolder();
    // The result of runWithField is ignored; a non-null string in the holder is what signals that
    // HTML exists.
    capture.runWithField(null, () -> storeHtmlResult(html, capture));
    return html.value != null;
  }

  public RsResultHtmlView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  //----------------------------------------
  // IMPLEMENTATION
  //----------------------------------------
  private void setHtml(final String html_in) {
    // configure zoom
    WebSettings settings = getSettings();
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    settings.setSupportZoom(true);

    // encode html
    final String html = html_in != null ? html_in : "";
    // Base64 lets loadData take the markup as it is, without characters such as # or % being read
    // as URL syntax; null input shows an empty page.
    final String base64 = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
    loadData(base64, "text/html;charset=UTF-8", "base64");
  }

  //----------------------------------------
  // PUBLIC
  //----------------------------------------
  public void displayField(final ResultContext capture, final RSFIELD field) {
    final StringHolder html = new StringHolder();
    // The HTML is read inside the given field's context, then loaded after runWithField returns.
    capture.runWithField(field, () -> storeHtmlResult(html, capture));
    setHtml(html.value);
  }

  @Override
  public void setRsContext(final CaptureSession capture) {
    // A null session clears the page to empty HTML.
    setHtml(capture != null ? extractHtml(capture.detect) : null);
  }
}
