package com.valnevex.authorization.service.biometric;

/**
 * An interface that can be implemented to receive the authentication status.
 */
public interface BiometricCallback {

    /**
     * Called when an unrecoverable error has been encountered and the operation is complete. No
     * further callbacks will be made on this object.
     */
    void onAuthenticationError(int errorCode, final CharSequence errString);

    /**
     * Called when a recoverable error has been encountered during authentication. The help
     * string is provided to give the user guidance for what went wrong.
     */
    void onAuthenticationHelp(int helpCode, final CharSequence helpString);

    /**
     * Called when a biometric is valid but not recognized.
     */
    void onAuthenticationFailed();

    /**
     * Called when a biometric (e.g. fingerprint, face, etc.) is recognized, indicating that
     * the user has presented a valid biometric.
     */
    void onAuthenticationSuccessful();

    /**
     * Called when biometric authentication is not available, e.g. no fingerprint is enrolled.
     */
    void onBiometricAuthenticationNotAvailable();

    /**
     * Called when permission for using authentication credentials is not granted.
     */
    void onBiometricAuthenticationPermissionNotGranted();

    /**
     * Called when the biometric objects of the device could not be initiated.
     */
    void onBiometricAuthenticationInternalError(String error);

    /**
     * Called when biometric hardware is not supported.
     */
    void onBiometricAuthenticationNotSupported();

    /**
     * Called when current SDK version is not supported.
     */
    void onSdkVersionNotSupported();

    /**
     * Called when the authentication process is cancelled.
     */
    void onAuthenticationCancelled();
}
