/*
 * Collects what CaptureSession.open needs: the context for reading assets, the parameter and
 * detector file names, the output directory and the JSON settings.
 */
package sdk.capture.core.session;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * How a capture session is set up: the detector files (assets), the output directory and the
 * JSON output settings ({jpeg_quality, dpi_target, save_full_image}).
 */
public class CaptureConfig {
    public Context context;
    public String corePath;
    public String paramsFile;
    public String detectFile;
    public String filenameFormat;
    public HashMap<String, String> phrases;
    public Integer splitScreen;
    public String outputDir;
    public String jsonConfig;

    /**
     * Leaves context and paramsFile null, though CaptureSession.open needs both.
     */
    public CaptureConfig(Intent intent) {
        load(intent);
    }

    private CaptureConfig(Context context) {
        this.context = context;
    }

    /**
     * Sets only the context; the other fields start null, so set paramsFile before opening a
     * session.
     */
    public static CaptureConfig forContext(Context context) {
        return new CaptureConfig(context);
    }

    /** Takes the output directory, the JSON settings and the detector file given in the intent. */
    public void load(Intent intent) {
        // A null intent changes nothing.
        if (intent == null) {
            return;
        }
        // outputDir and jsonConfig are overwritten even when the extra is missing, becoming null,
        // whereas detectFile keeps its old value in that case.
        outputDir = intent.getStringExtra("rscapturerequest_extra_storage_path");
        jsonConfig = intent.getStringExtra("rscapturerequest_extra_json_config");
        String configFile = intent.getStringExtra("rscapturerequest_extra_config_filename");
        if (configFile != null) {
            detectFile = configFile;
        }
    }
}
