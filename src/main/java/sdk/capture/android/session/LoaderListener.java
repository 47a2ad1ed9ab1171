package sdk.capture.android.session;

/** Listens to the capture loader screen. */
public interface LoaderListener {
}
