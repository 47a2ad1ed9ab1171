/*
 * Drives the sign-in screen: it loads the configured start URL, closes with an OK result once a
 * loaded page matches a configured close URL, and offers stored usernames as suggestions. After a
 * username and password are submitted, it uses hardware support, the stored fingerprint setting
 * and the stored password for that name to decide whether to offer saving them, and it saves only
 * when a fingerprint is enrolled. Filling stored credentials into the view and opening the
 * credentials screen both require a biometric check first. The Builder creates any collaborator
 * not injected, and activityResultHandler holds a pending save across a trip to the system
 * fingerprint settings until onSetupFingerprintResult runs it.
 */
package com.valnevex.authorization.modules.authorization;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.valnevex.authorization.constants.Resources;
import com.valnevex.authorization.model.AuthorizationConfiguration;
import com.valnevex.authorization.model.Credentials;
import com.valnevex.authorization.model.InputItem;
import com.valnevex.authorization.service.biometric.BiometricCallbackHandler;
import com.valnevex.authorization.service.biometric.BiometricManager;
import com.valnevex.authorization.service.credentials.CredentialsManager;
import com.valnevex.authorization.service.errorfactory.ErrorFactory;
import com.valnevex.authorization.service.localization.LocalizationService;
import com.valnevex.authorization.service.storedsettings.StoredSettings;
import com.valnevex.authorization.service.urlcomparator.UrlsComparator;

import java.util.List;
import java.util.Optional;

public class AuthorizationPresenter {
    
    /**
     * Operations the presenter needs from its screen; dialog answers come back through the nested
     * callback interfaces, so each decision in onSubmitCredentials continues inside a callback
     * instead of returning a value.
     */
    public interface View {
        void askToSaveCredentials(Boolean update, BinaryCallback callback);
        void askToAskAgain(BinaryCallback callback);
        void showError(Error error);
        void close();
        void setOkResult();
        void openUrl(String url);
        void selectItem(String[] items, SelectItemsCallback callback);
        void setCredentials(Credentials credentials);
        void showFingerPrintUnavailable(SetupFingerprintCallback setupCallback, ConfirmCallback confirmCallback);
        void showSetupFingerprintInstructions();
        void openFingerprintSettings();
        void closeAlerts();
        void openCredentialsActivity();

        interface BinaryCallback {
            void onResult(Boolean value);
        }
        interface SelectItemsCallback {
            void onResult(String item);
            void onManage();
        }
        interface ConfirmCallback {
            void onConfirm();
        }
        interface SetupFingerprintCallback {
            void onSetupFingerprint();
        }
    }

    public interface ActivityResultHandler {
        void onFingerprintAdded();
    }

    /**
     * Set only while the user has been sent to fingerprint settings to finish a save;
     * onSetupFingerprintResult runs it once a fingerprint is available, and it clears itself after
     * saving.
     */
    public ActivityResultHandler activityResultHandler;

    public View mView;
    public AuthorizationConfiguration mConfiguration;
    public CredentialsManager mCredentialsManager;
    public BiometricManager mBiometricManager;
    public StoredSettings mStoredSettings;
    public UrlsComparator mUrlsComparator;
    public ErrorFactory mErrorFactory;

    /**
     * Passes the caller's callback, wrapped in a BiometricCallbackHandler together with the error
     * factory, to the biometric manager's authenticate call.
     */
    private void authorizeViaBiometric(BiometricCallbackHandler.Callback callback) {
        mBiometricManager.authenticate(new BiometricCallbackHandler(mErrorFactory, callback));
    }
    /**
     * Compares the device manufacturer against one fixed name with both sides lowercased;
     * onSubmitCredentials uses it to show manual setup instructions instead of opening the
     * settings page.
     */
    private boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi".toLowerCase());
    }

    /**
     * All three checks must hold; the short-circuit && skips the later checks once one fails.
     */
    public boolean canPrefill() {
        return (
            mCredentialsManager.isExists() &&
            mBiometricManager.isHardwareSupported() &&
            mStoredSettings.getFingerprintEnabled()
        );
    }
    /**
     * Stored credentials are read only after a successful biometric check; if nothing is stored
     * for that username nothing is set and no error is shown, while a failed check shows the error
     * instead.
     */
    public void fill(String username) {
        authorizeViaBiometric(new BiometricCallbackHandler.Callback() {
            @Override
            public void onAuthenticationSuccessful() {
                mCredentialsManager.credentialsFor(username).ifPresent(credentials -> {
                    mView.setCredentials(credentials);
                });
            }
            @Override
            public void onError(Error error) {
                mView.showError(error);
            }
        });
    }
    
    public String getButtonsColor() {
        return mConfiguration.getButtonsColor();
    }
    public String getLanguage() {
        return mConfiguration.getLanguage();
    }
    public InputItem getPasswordInput() {
        return mConfiguration.getPasswordInput();
    }
    // returns the first two stored usernames as a pair
    // missing entries are empty optionals
    public Pair<Optional<String>, Optional<String>> getSuggestions() {
        List<String> usernames = mCredentialsManager.allUsernames();
        if (!usernames.isEmpty()) {
            // if not empty, return the first
            Optional<String> firstUsername = Optional.of(usernames.get(0));
            Optional<String> secondUsername = Optional.empty();
            // For example, usernames ann, bob and cy give (ann, bob), and ann alone gives (ann,
            // empty).
            if (usernames.size() >= 2) {
                secondUsername = Optional.of(usernames.get(1));
            }
            return new Pair<>(firstUsername, secondUsername);
        } else {
            return new Pair<>(Optional.empty(), Optional.empty());
        }
    }
    public InputItem getUsernameInput() {
        return mConfiguration.getUsernameInput();
    }
    public boolean isCloseAvailable() {
        return mConfiguration.isCloseButton();
    }
    /**
     * Every configured close URL is compared with the loaded page; a match records the OK result
     * before closing, and the loop still checks the remaining close URLs.
     */
    public void onPageLoaded(String url) {
        mConfiguration.getCloseUrls().forEach(closeUrl -> {
            if (mUrlsComparator.compare(url, closeUrl)) {
                mView.setOkResult();
                mView.close();
            }
        });
    }
    /**
     * Runs when the user returns from the fingerprint settings; the pending save runs only if a
     * fingerprint is now enrolled, otherwise the handler stays set for a later return.
     */
    public void onSetupFingerprintResult() {
        if (activityResultHandler != null && mBiometricManager.isFingerprintAvailable()) {
            activityResultHandler.onFingerprintAdded();
        }
    }
    /**
     * Decides whether and how to offer saving the submitted pair. It ends silently without
     * biometric hardware, with fingerprint turned off, or when the same password is already stored
     * for that username; a stored username with a different password turns the prompt into an
     * update.
     */
    public void onSubmitCredentials(String username, String password) {
        // don't show any dialog if hardware is not supported
        if (!mBiometricManager.isHardwareSupported()) {
            return;
        }
        // don't show any dialog if user disabled biometric auth in settings
        if (!mStoredSettings.getFingerprintEnabled()) {
            return;
        }
        // check if need to update credentials
        Boolean update = false;
        // The lookup is by username only; a match with a different password sets update to true,
        // while no match leaves it false so the prompt treats the pair as new.
        Optional<Credentials> optionalCredentials = mCredentialsManager.credentialsFor(username);
        if (optionalCredentials.isPresent()) {
            Credentials c = optionalCredentials.get();
            if (c.getPassword().equals(password)) {
                // same user, same password, no need to ask
                return;
            } else {
                update = true;
            }
        }
        // The lambda below needs an effectively final copy, because update may be reassigned
        // above.
        Boolean finalUpdate = update;
        // Everything after the prompt runs in the view's callback, where true means the user
        // agreed to save.
        mView.askToSaveCredentials(update, result -> {
            if (result) {
                // user agreed to save
                if (mBiometricManager.isFingerprintAvailable()) {
                    // can be saved right away
                    mCredentialsManager.save(new Credentials(username, password));
                } else {
                    // ask user to setup fingerprint
                    mView.showFingerPrintUnavailable(() -> {
                        // on setup
                        if (!isXiaomi()) {
                            // redirect to os settings page
                            // credentials are saved once the fingerprint is reported as added
                            activityResultHandler = () -> {
                                mCredentialsManager.save(new Credentials(username, password));
                                mView.closeAlerts();
                                // Cleared so that a later return from settings does nothing unless
                                // another save is pending.
                                activityResultHandler = null;
                            };
                            // The handler must be set before settings open, because
                            // onSetupFingerprintResult reads it when the user comes back.
                            mView.openFingerprintSettings();
                        } else {
                            // display manual setup instruction instead
                            mView.showSetupFingerprintInstructions();
                        }
                    }, () -> {
                        // on confirm
                        if (mBiometricManager.isFingerprintAvailable()) {
                            // fingerprint is available, can save password
                            mCredentialsManager.save(new Credentials(username, password));
                        }
                    });
                }
            } else {
                // Declining an update ends here; declining a new pair asks whether to keep asking,
                // and that answer is stored as the fingerprint setting, so answering no stops
                // later save prompts and makes canPrefill return false.
                if (!finalUpdate) {
                    // if it was new credentials, ask again
                    // in other case - don't ask
                    mView.askToAskAgain(result1 -> {
                        mStoredSettings.setFingerprintEnabled(result1);
                    });
                }
            }
        });
    }
    public void onViewCreated() {
        // Pages reached from this start URL are checked against the close URLs in onPageLoaded.
        mView.openUrl(mConfiguration.getOpenUrl());
    }
    /**
     * Lists every stored username; choosing one goes through fill and its biometric check, and the
     * manage action needs its own biometric check before the credentials screen opens.
     */
    public void passwordsSelected() {
        mView.selectItem(
                mCredentialsManager.allUsernames().toArray(new String[]{}),
                new View.SelectItemsCallback() {
                    @Override
                    public void onManage() {
                        authorizeViaBiometric(new BiometricCallbackHandler.Callback() {
                            @Override
                            public void onAuthenticationSuccessful() {
                                mView.openCredentialsActivity();
                            }
                            @Override
                            public void onError(Error error) {
                                mView.showError(error);
                            }
                        });
                    }
                    @Override
                    public void onResult(String username) {
                        fill(username);
                    }
                }
        );
    }

    /**
     * Private so instances come only from Builder, which fills in any collaborator left unset.
     */
    private AuthorizationPresenter(
            View view,
            AuthorizationConfiguration configuration,
            CredentialsManager credentialsManager,
            BiometricManager biometricManager,
            StoredSettings storedSettings,
            UrlsComparator urlsComparator,
            ErrorFactory errorFactory
    ) {
        mView = view;
        mConfiguration = configuration;
        mCredentialsManager = credentialsManager;
        mBiometricManager = biometricManager;
        mStoredSettings = storedSettings;
        mUrlsComparator = urlsComparator;
        mErrorFactory = errorFactory;
    }

    public static class Builder {

        public Context mContext;
        public View mView;
        public AuthorizationConfiguration mConfiguration;
        public CredentialsManager mCredentialsManager;
        public BiometricManager mBiometricManager;
        public StoredSettings mStoredSettings;
        public UrlsComparator mUrlsComparator;
        public ErrorFactory mErrorFactory;

        public Builder(Context context, View view, AuthorizationConfiguration configuration) {
            mContext = context;
            mView = view;
            mConfiguration = configuration;
        }
        /**
         * Each collaborator still null is created from the context here; the biometric prompt
         * texts and the default error factory are localized for the configured language.
         */
        public AuthorizationPresenter build() {
            LocalizationService localizationService = new LocalizationService(mContext, mConfiguration.getLanguage());
            Resources resources = new Resources(mContext);

            if (mCredentialsManager == null) {
                mCredentialsManager = new CredentialsManager.Builder(mContext).build();
            }
            if (mBiometricManager == null) {
                mBiometricManager = new BiometricManager.BiometricBuilder(mContext)
                        .setTitle(localizationService.localized(resources.string.biometricTitle()))
                        .setSubtitle(localizationService.localized(resources.string.biometricSubtitle()))
                        .setDescription(localizationService.localized(resources.string.biometricDescription()))
                        .setNegativeButtonText(localizationService.localized(resources.string.biometricCancel()))
                        .build();
            }
            if (mStoredSettings == null) {
                mStoredSettings = new StoredSettings(mContext);
            }
            if (mUrlsComparator == null) {
                mUrlsComparator = new UrlsComparator();
            }
            if (mErrorFactory == null) {
                mErrorFactory = new ErrorFactory(localizationService, resources);
            }

            return new AuthorizationPresenter(
                    mView,
                    mConfiguration,
                    mCredentialsManager,
                    mBiometricManager,
                    mStoredSettings,
                    mUrlsComparator,
                    mErrorFactory
            );
        }

        /**
         * Each setter returns the builder for chaining and must be called before build, which only
         * creates a default for fields still null.
         */
        public Builder biometricManager(BiometricManager mBiometricManager) {
            this.mBiometricManager = mBiometricManager;
            return this;
        }

        public Builder credentialsManager(CredentialsManager mCredentialsManager) {
            this.mCredentialsManager = mCredentialsManager;
            return this;
        }

        public Builder errorFactory(ErrorFactory mErrorFactory) {
            this.mErrorFactory = mErrorFactory;
            return this;
        }

        public Builder storedSettings(StoredSettings mStoredSettings) {
            this.mStoredSettings = mStoredSettings;
            return this;
        }

        public Builder urlsComparator(UrlsComparator mUrlsComparator) {
            this.mUrlsComparator = mUrlsComparator;
            return this;
        }
    }
    
}
