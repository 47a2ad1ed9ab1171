/*
 * Callback for camera failures, together with the error type that carries the message.
 */
package sdk.capture.core.render.source;

/** Where the failures of the frame source (the camera) are reported. */
public interface FrameSource {

    class Error {
        public final String message;
        public final boolean userError;

        public Error(String message) {
            this.message = message;
            // This constructor always marks the error as not the user's.
            this.userError = false;
        }
    }

    void onError(Error error);
}
