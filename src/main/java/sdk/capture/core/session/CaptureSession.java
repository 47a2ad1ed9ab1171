/*
 * Wraps one capture's detector and result GUI from the capture core. open builds the detector from
 * the text of one or two asset files and then pushes the output settings through configure, and
 * ResultContext later applies fields through the same detector. release drops both objects, after
 * which ResultContext, which checks detect, stops applying fields.
 */
package sdk.capture.core.session;

import android.content.res.AssetManager;

import com.galtelio.librecosys.RSDETECT;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSGUI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A capture with its detector and result GUI from the capture core. */
public class CaptureSession {

    /** Told when a session starts and when it closes with a capture. */
    public interface Listener {
        void onSessionChanged(CaptureSession session);

        void onSessionClosed(CaptureSession session);
    }

    /** A view that shows the results of a session. */
    public interface SessionAware {
        void setRsContext(CaptureSession session);
    }

    public RSDETECT detect;
    public RSGUI gui;

    /**
     * Opens a session: the detector reads its parameters from the config's asset files and takes
     * the config's output directory and JSON settings.
     */
    public static CaptureSession open(CaptureConfig config) throws IOException {
        AssetManager assets = config.context.getAssets();
        // paramsFile is required; read throws for a null name, so open then fails with
        // IOException.
        String parameters = read(assets, config.paramsFile);
        if (config.detectFile != null) {
            // The detector file's text is appended after a newline, so both files reach RSDETECT
            // as one parameter text.
            parameters += "\n" + read(assets, config.detectFile);
        }
        CaptureSession session = new CaptureSession();
        session.detect = new RSDETECT(parameters);
        session.gui = new RSGUI();
        session.configure(config.jsonConfig, config.outputDir);
        return session;
    }

    private static String read(AssetManager assets, String name) throws IOException {
        if (name == null) {
            throw new IOException("No detector parameter file");
        }
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads until read returns -1 (or 0), copying the whole asset 4096 bytes at a time,
            // whatever its size.
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            // Decodes as UTF-8 only after all bytes are in, so multibyte characters split across
            // chunks stay intact.
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Gives the detector the JSON output settings and the output directory (those not null). */
    public void configure(String jsonConfig, String outputDir) {
        // Needs detect, so it works only before release.
        RSFIELD fields = detect.createField();
        fields.setString("json_config", jsonConfig);
        fields.setString("output_dir", outputDir);
        detect.apply(fields);
    }

    /**
     * Only drops the references; nothing here closes the core objects.
     */
    public void release() {
        detect = null;
        gui = null;
    }

    public void close() {
        release();
    }
}
