package sdk.scan.core.multipage;

import com.galtelio.librecosys.RSFIELD;

/** Told when a document is made of the pages, or why not. */
public interface DocumentCallback {
    void onError(String errorMessage);

    void onDocument(RSFIELD result, String[] files);
}
