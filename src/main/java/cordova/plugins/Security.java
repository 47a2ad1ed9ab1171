/*
 * Cordova plugin that checks at plugin initialization whether the application is built debuggable
 * and, if so, calls finishAffinity to close the current activity and those below it in the task.
 */
package cordova.plugins;

import android.content.pm.ApplicationInfo;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class Security extends CordovaPlugin {

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
  }

  @Override
  public void pluginInitialize() {
    Boolean inDevMode;

    // True exactly when the FLAG_DEBUGGABLE bit is set in the application's flags.
    inDevMode = (webView.getContext().
      getApplicationContext().
      getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    String inDevLog = "inDevMode: " + Boolean.FALSE;

    if(inDevMode){
      cordova.getActivity().finishAffinity();
    }

  }

}
