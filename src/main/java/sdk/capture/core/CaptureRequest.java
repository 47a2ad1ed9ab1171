/*
 * Reads a capture request from an Intent's extras into public fields in one pass at construction,
 * so extras changed later are not seen. CaptureConfig.load reads the storage path, JSON config and
 * config filename from the same keys.
 */
package sdk.capture.core;

import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the caller asks of a capture, read from the "rscapturerequest_extra_*" extras of the
 * intent that starts the capture screen.
 */
public class CaptureRequest {
    public String language;
    public HashMap<String, String> phrases;
    /**
     * corePath, paramsFile, filenameFormat and splitScreen are not read from the intent; they stay
     * null unless assigned.
     */
    public String corePath;
    public String paramsFile;
    public String detectFile;
    public String filenameFormat;
    public Integer splitScreen;
    public boolean singlePage;
    public String storagePath;
    public String jsonConfig;
    public Integer primaryColor;

    @SuppressWarnings("unchecked")
    public CaptureRequest(Intent intent) {
        language = intent.getStringExtra("rscapturerequest_extra_locale");
        // A missing extra means multi-page mode (false).
        singlePage = intent.getBooleanExtra("rscapturerequest_extra_single_page_mode", false);
        storagePath = intent.getStringExtra("rscapturerequest_extra_storage_path");
        jsonConfig = intent.getStringExtra("rscapturerequest_extra_json_config");
        detectFile = intent.getStringExtra("rscapturerequest_extra_config_filename");
        Serializable translations = intent.getSerializableExtra("rscapturerequest_extra_translations");
        // Any other Serializable leaves phrases null, and the cast does not check that keys and
        // values are Strings, so a wrong entry fails only where it is read.
        if (translations instanceof HashMap) {
            phrases = (HashMap<String, String>) translations;
        }
        // hasExtra keeps a missing colour null, so colour 0, which is transparent black, stays
        // distinguishable from having no colour.
        if (intent.hasExtra("rscapturerequest_extra_primaryColor")) {
            primaryColor = intent.getIntExtra("rscapturerequest_extra_primaryColor", 0);
        }
    }
}
