/*
 * Turns BiometricCallback events into two outcomes for its own Callback: success, or an Error.
 * Availability and setup problems map to the matching ErrorFactory error, and prompt errors carry
 * the system's message. Help, failed-attempt and cancellation events are dropped, so the caller
 * hears only about a final result.
 */
package com.valnevex.authorization.service.biometric;

import android.hardware.biometrics.BiometricPrompt;

import com.valnevex.authorization.service.errorfactory.ErrorFactory;

public class BiometricCallbackHandler implements BiometricCallback {

    public ErrorFactory mErrorFactory;
    public BiometricCallbackHandler.Callback mCallback;

    public BiometricCallbackHandler(ErrorFactory errorFactory, Callback callback) {
        mErrorFactory = errorFactory;
        mCallback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Only forwarded on Android P and newer, and never for a user cancel: with
        // BIOMETRIC_ERROR_USER_CANCELED nothing is sent, and below P no prompt error is forwarded
        // at all.
        if (BiometricUtils.isBiometricPromptEnabled() && errorCode != BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
            mCallback.onError(new Error(errString.toString()));
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, final CharSequence helpString) {
        // Help messages are ignored
    }

    @Override
    public void onAuthenticationFailed() {
        // Failed attempts are ignored
    }

    @Override
    public void onAuthenticationSuccessful() {
        mCallback.onAuthenticationSuccessful();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        mCallback.onError(mErrorFactory.biometricNoEnrolledFingerprints());
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        mCallback.onError(mErrorFactory.biometricPermissionNotGranted());
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        // The error text passed in is not used; the caller gets the factory's generic internal
        // error instead.
        mCallback.onError(mErrorFactory.biometricInternalError());
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        mCallback.onError(mErrorFactory.biometricHardwareUnavailable());
    }

    @Override
    public void onSdkVersionNotSupported() {
        mCallback.onError(mErrorFactory.biometricSdkNotSupport());
    }

    @Override
    public void onAuthenticationCancelled() {
        // Cancellation is ignored
    }

    public interface Callback {
        void onAuthenticationSuccessful();

        void onError(Error error);

    }
}
