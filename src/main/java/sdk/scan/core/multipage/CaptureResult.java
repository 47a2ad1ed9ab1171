package sdk.scan.core.multipage;

import com.galtelio.librecosys.RSFIELD;

/** A finished capture: the document's files, JSON, HTML and XML, or an error. */
public class CaptureResult {

    public static class Error {
        public final int code;
        public final long timestamp;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public final String[] filenames;
    public final String json;
    public final String html;
    public final String xml;
    public final Error error;

    public CaptureResult(RSFIELD document, Error error) {
        RSFIELD files = document != null ? document.getVector("filenamevec") : null;
        filenames = files != null ? files.getStrings() : null;
        json = document != null ? document.getString("json") : null;
        html = document != null ? document.getString("html") : null;
        xml = document != null ? document.getString("xml") : null;
        this.error = error;
    }
}
