package app.listener;

/**
 * Callback that delivers an image result with a license status and the previous palette name.
 */
public interface ImageListener {
    void onImage(LicenseStatus status, SdkFeature image, String previousPalette);
}
