package com.valnevex.authorization.service.biometric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * A utility class that provides several validations that are needed before starting the authentication.
 */
public class BiometricUtils {

    /**
     * Check if BiometricPrompt is enabled.
     * @return true  if SDK version Build.VERSION is equal or newer than SDK Build.VERSION_CODES.P
     */
    public static boolean isBiometricPromptEnabled() {
        // BiometricPrompt is available from API 28 (P) onward. Callers use this check to choose
        // between the prompt and the fingerprint path.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /**
     * Check if permission granted to use fingerprint.
     * @return true if permission is granted, false otherwise
     */
    public static boolean isPermissionGranted(Context context) {
        // USE_FINGERPRINT is the permission for the fingerprint API. It is not the permission
        // checked for BiometricPrompt's USE_BIOMETRIC.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if fingerprint sensor exist.
     * @param context Interface to global information about an application environment
     * @return true if sensor exists, false otherwise.
     */
    public static boolean isHardwareSupported(Context context) {
        // This returns null when the platform has no fingerprint service, and that case counts as
        // no hardware.
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * Check if current SDK version is supported.
     *
     * @return always true
     */
    public static boolean isSdkVersionSupported() {
        // Any SDK level passes this check, so onSdkVersionNotSupported is not reached through it.
        return true;
    }

    /**
     * Check if at least one fingerprint is registered.
     *
     * @param context Interface to global information about an application environment
     * @return true if at least one fingerprint is registered, false otherwise.
     */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        // Only enrolled fingerprints are counted; other biometrics, such as face, are not
        // considered.
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();

    }
}
