/*
 * Cordova host activity whose only own work is loading the configured start page.
 */
package ch.swica.dip;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova host app: loads res/xml/config.xml (its plugins and start page) and the start page
 * into Cordova's web view.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is filled from config.xml during super.onCreate, so this call has to come
        // after it.
        loadUrl(launchUrl);
    }
}
