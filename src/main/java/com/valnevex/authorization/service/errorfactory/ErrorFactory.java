/*
 * Builds Error objects whose messages are localized text. Each public method picks a string
 * resource id from mResources.string and passes it to errorWithMessageId, which resolves it
 * through mLocalizationService. The lookup happens at call time, so an error made after
 * updateLanguage on the shared LocalizationService carries text in the new language.
 */
package com.valnevex.authorization.service.errorfactory;

import com.valnevex.authorization.constants.Resources;
import com.valnevex.authorization.service.localization.LocalizationService;

public class ErrorFactory {

    public LocalizationService mLocalizationService;
    public Resources mResources;

    public ErrorFactory(LocalizationService localizationService, Resources resources) {
        mLocalizationService = localizationService;
        mResources = resources;
    }

    /**
     * Resolves the id against the service's current configuration context and wraps the text;
     * every public factory goes through here.
     */
    private Error errorWithMessageId(int messageId) {
        return new Error(mLocalizationService.localized(messageId));
    }

    public Error biometricHardwareUnavailable() {
        return errorWithMessageId(mResources.string.biometricHardwareUnavailable());
    }

    public Error biometricInternalError() {
        return errorWithMessageId(mResources.string.biometricInternalError());
    }

    public Error biometricNoEnrolledFingerprints() {
        return errorWithMessageId(mResources.string.biometricNoEnrolledFingerprints());
    }

    public Error biometricPermissionNotGranted() {
        return errorWithMessageId(mResources.string.biometricPermissionNotGranted());
    }

    public Error biometricSdkNotSupport() {
        return errorWithMessageId(mResources.string.biometricSdkNotSupport());
    }
}
