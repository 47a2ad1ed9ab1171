/*
 * Adapts the platform BiometricPrompt callback to BiometricCallback by passing each error, help,
 * failure and success event straight through to the wrapped object.
 */
package com.valnevex.authorization.service.biometric;

import android.hardware.biometrics.BiometricPrompt;

public class BiometricPromptCallback extends BiometricPrompt.AuthenticationCallback {

    /**
     * Receives every forwarded event, so it must be non-null or each callback throws.
     */
    public BiometricCallback biometricCallback;

    public BiometricPromptCallback(BiometricCallback biometricCallback) {
        this.biometricCallback = biometricCallback;
    }

    @Override
    public void onAuthenticationError(int errorCode, final CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        biometricCallback.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, final CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        biometricCallback.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        biometricCallback.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // The AuthenticationResult, including any crypto object in it, is not passed on; the
        // wrapped callback learns only that authentication succeeded.
        super.onAuthenticationSucceeded(result);
        biometricCallback.onAuthenticationSuccessful();
    }
}
