/*
 * A builder collects the prompt's texts and the context. authenticate then runs the checks and
 * shows either the system biometric prompt or the older fingerprint flow. Both flows report to the
 * same BiometricCallback, so callers get one set of callbacks whichever flow ran.
 */
package com.valnevex.authorization.service.biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Checks the device's biometric state and shows the system prompt. The checks run in the order the
 * callback lists them; the first that fails is reported and no prompt is shown.
 */
public class BiometricManager {

    public Context mContext;
    public String mTitle;
    public String mSubtitle;
    public String mDescription;
    public String mNegativeButtonText;

    /**
     * Private, so instances come only from BiometricBuilder; texts that were never set stay null.
     */
    private BiometricManager(BiometricBuilder builder) {
        mContext = builder.mContext;
        mTitle = builder.mTitle;
        mSubtitle = builder.mSubtitle;
        mDescription = builder.mDescription;
        mNegativeButtonText = builder.mNegativeButtonText;
    }

    public boolean isHardwareSupported() {
        return BiometricUtils.isHardwareSupported(mContext);
    }

    public boolean isFingerprintAvailable() {
        return BiometricUtils.isFingerprintAvailable(mContext);
    }

    public void authenticate(BiometricCallback callback) {
        if (!BiometricUtils.isSdkVersionSupported()) {
            callback.onSdkVersionNotSupported();
        } else if (!BiometricUtils.isPermissionGranted(mContext)) {
            callback.onBiometricAuthenticationPermissionNotGranted();
        } else if (!isHardwareSupported()) {
            callback.onBiometricAuthenticationNotSupported();
        } else if (!isFingerprintAvailable()) {
            callback.onBiometricAuthenticationNotAvailable();
        } else if (BiometricUtils.isBiometricPromptEnabled()) {
            displayBiometricPrompt(callback);
        } else {
            displayFingerprintAuthentication(callback);
        }
    }

    private void displayBiometricPrompt(BiometricCallback callback) {
        try {
            // Tapping the negative button reports a cancel, not an error. Results arrive on the
            // context's main executor through BiometricPromptCallback.
            new BiometricPrompt.Builder(mContext)
                    .setTitle(mTitle)
                    .setSubtitle(mSubtitle)
                    .setDescription(mDescription)
                    .setNegativeButton(mNegativeButtonText, mContext.getMainExecutor(),
                            (dialog, which) -> callback.onAuthenticationCancelled())
                    .build()
                    .authenticate(new CancellationSignal(), mContext.getMainExecutor(), new BiometricPromptCallback(callback));
        } catch (RuntimeException e) {
            // Runtime exceptions from building or starting the prompt become an internal error.
            // For example, build throws when the title or negative button text was never set.
            callback.onBiometricAuthenticationInternalError(e.getMessage());
        }
    }

    /**
     * Before Android P there is no system prompt: the sensor is read through the fingerprint API.
     */
    private void displayFingerprintAuthentication(BiometricCallback callback) {
        // No crypto object and no flags are passed, so success only proves a known finger, not
        // access to a key.
        FingerprintManagerCompat.from(mContext).authenticate(null, 0, new androidx.core.os.CancellationSignal(),
                new FingerprintManagerCompat.AuthenticationCallback() {
                    // An error ends the attempt. A failed match only rejects that finger, and the
                    // sensor keeps listening.
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        callback.onAuthenticationError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        // The result is not passed on; with no crypto object it carries nothing
                        // needed.
                        callback.onAuthenticationSuccessful();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                }, null);
    }

    /**
     * Setters return the builder for chaining, and fields never set stay null in the manager.
     */
    public static class BiometricBuilder {

        public Context mContext;
        public String mTitle;
        public String mSubtitle;
        public String mDescription;
        public String mNegativeButtonText;

        public BiometricBuilder(Context context) {
            // The context serves every check and both flows, and the system prompt takes its main
            // executor from it.
            mContext = context;
        }

        public BiometricBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            mSubtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            mNegativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
