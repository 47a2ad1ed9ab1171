package sdk.scan.core.multipage;

import sdk.scan.core.multipage.bitmap.LoadListener;

/** Makes the final page of a finished (cropped, saved) result. */
public class FinalPageHandler extends DetectedPageHandler {
    public FinalPageHandler(boolean finalPage, Page.Result result, float aspect, LoadListener loader, Page.Callback callback) {
        super(finalPage, result, aspect, loader, callback);
    }
}
