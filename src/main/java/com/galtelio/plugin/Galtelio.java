/*
 * Cordova plugin that bridges JavaScript to a capture activity. execute handles only
 * "startcapture": it reads options from the first argument, builds a JSON config and intent
 * extras, stores the callback in a field and starts RsMultiCaptureActivity for a result with
 * request code 0. onActivityResult answers that stored callback: result 68 returns image paths as
 * JSON, result 70 and unknown codes send a JSON error through reportError, and cancel codes send
 * the string "canceled". The callback is a single field, so a second execute call replaces the
 * callback that a pending result will answer.
 */
package com.galtelio.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.galtelio.android.multicapture.RsMultiCaptureActivity;

import sdk.capture.locale.Language;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Galtelio extends CordovaPlugin {
    public CallbackContext callbackContext; // Plugin main callback
    public Context appContext;

    /**
     * A null message becomes empty, and a null technicalMessage becomes "Streamshot capture
     * failed"; both go to error() as a JSON string with the keys message and technicalMessage.
     */
    public final void reportError(CallbackContext callbackContext, String message, String technicalMessage){
        try {
            if(message == null)
                message = "";

            if(technicalMessage == null)
                technicalMessage = "Streamshot capture failed";

            callbackContext.error(
                new JSONObject()
                    .put("message", message)
                    .put("technicalMessage", technicalMessage)
                    .toString()

            );
        }
        catch(JSONException err){
            // Hand-written JSON with the same two keys, used when building the object throws.
            this.callbackContext.error("{ \"message\": \"\", \"technicalMessage\": \"Failed to serialize Error Result\" }");
        }
    }


    /**
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True when the action was valid, or false if not.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Stored so that onActivityResult can reply to the same JavaScript call.
        this.callbackContext = callbackContext; // Plugin main callback
        this.appContext = this.cordova.getActivity().getApplicationContext();

        switch(action){
            case "startcapture":

                // Captures are written to the tmp subfolder of the activity's no-backup files
                // directory.
                String storagePath  = cordova.getActivity().getNoBackupFilesDir() + "/" + "tmp";

                try{

                    // A missing key or wrong type throws JSONException, which the catch below
                    // reports through reportError.
                    JSONObject jsonArgs         = args.getJSONObject(0);
                    int jpgQuality              = jsonArgs.getInt("jpgQuality");
                    int dpiTarget               = jsonArgs.getInt("dpiTarget");
                    boolean singlePageMode      = jsonArgs.getBoolean("singlePageMode");
                    // valueOf throws IllegalArgumentException for an unknown key, and the
                    // RuntimeException branch catches it.
                    Language theLanguage = Language.valueOf(
                        jsonArgs.getString("languageKey")
                    );

                    String themeColor           = jsonArgs.getString("scanViewThemeColor");
                    // Accepts either "FF0000" or "#FF0000"; parseColor throws
                    // IllegalArgumentException for malformed values, which is caught below.
                    if(!themeColor.startsWith("#"))
                        themeColor = "#" + themeColor;

                    // Building and toString the config json
                    String config = new JSONObject()
                        .put("jpeg_quality", jpgQuality)
                        .put("dpi_target", dpiTarget)
                        .put("save_full_image", true)
                        .toString();

                    String scanLanguage         = theLanguage.name();
                    Integer scanViewThemeColor  = Color.parseColor(themeColor);

                    Intent csIntent = new Intent(
                        appContext,
                        RsMultiCaptureActivity.class
                    );

                    csIntent.putExtra("rscapturerequest_extra_storage_path",   storagePath);
                    // These extras are put with null values, so the keys exist in the intent but
                    // carry nothing.
                    csIntent.putExtra("rscapturerequest_extra_config_filename", (String)null);
                    csIntent.putExtra("rscapturerequest_extra_application", (String)null);
                    csIntent.putExtra("rscapturerequest_extra_json_config",     config);
                    csIntent.putExtra("rscapturerequest_extra_single_page_mode", singlePageMode);
                    csIntent.putExtra("rscapturerequest_extra_locale", scanLanguage);
                    csIntent.putExtra("rscapturerequest_extra_translations", (Serializable)null);
                    if(scanViewThemeColor != null)
                        csIntent.putExtra("rscapturerequest_extra_primaryColor", scanViewThemeColor);


                    // Passing this plugin makes Cordova route the result to onActivityResult, and
                    // request code 0 matches the check there.
                    cordova.startActivityForResult(this, csIntent, 0);

                } catch(JSONException | RuntimeException e){
                    reportError(this.callbackContext, "", e.getMessage());
                }

                // Returns true even after a reported error, because the failure is delivered
                // through the callback instead.
                return true;
            default:
                // Any other action returns false, which Cordova treats as an invalid action.
                return false;
        }

    }

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView associated with the main activity.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes are ignored, including the superclass call.
        if(requestCode == 0){
            switch(resultCode){
                case 68:{
                    String[] images = null;
                    if(intent != null){
                        images = intent.getStringArrayExtra("rscaptureresult_extra_filenames");
                        String json = intent.getStringExtra("rscaptureresult_extra_json");
                        String html = intent.getStringExtra("rscaptureresult_extra_html");
                        String xml = intent.getStringExtra("rscaptureresult_extra_xml");
                    }

                    List<String> list = Arrays.asList(images);

                    try{
                        // Expects at least three entries: index 0 is returned as imagePath, index
                        // 1 is deleted, and index 2 is returned as fullImagePath. A shorter array
                        // throws IndexOutOfBoundsException, which is reported through reportError.
                        String discardedImagePath = list.get(1);

                        try{
                            // The delete result and any exception are ignored, so the success
                            // reply is still sent.
                            new File(discardedImagePath).delete();
                        }
                        catch (Exception ignored) {
                        }

                        JSONObject imagePaths =
                            new JSONObject()
                                .put("imagePath", list.get(0))
                                .put("fullImagePath", list.get(2));

                        JSONArray jsonArray = new JSONArray()
                            .put(imagePaths);

                        // The payload is a one-element array string, for example
                        // [{"imagePath":"a.jpg","fullImagePath":"c.jpg"}].
                        this.callbackContext.success(jsonArray.toString());
                    } catch(JSONException | RuntimeException err){
                        reportError(this.callbackContext, "", err.getMessage());
                    }

                    break;
                }
                case 70: {
                    String message = null;
                    boolean userError = false;
                    if (intent != null) {
                        message = intent.getStringExtra("rscaptureerror_extra_message");
                        userError = intent.getBooleanExtra("rscaptureerror_extra_userError", false);
                    }

                    // The user-facing message is filled only when userError is set; the technical
                    // field always carries message, and a null message becomes the default text.
                    reportError(this.callbackContext, userError ? message : "", message);
                    break;
                }
                case Activity.RESULT_CANCELED:
                case 69:
                    // Result code 69, like the platform's cancel, reports cancellation as the plain
                    // string "canceled".
                    this.callbackContext.error("canceled");
                    break;
                default:
                    // An unrecognised result code sends an empty message with the default
                    // technical message.
                    reportError(this.callbackContext, "", null);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
