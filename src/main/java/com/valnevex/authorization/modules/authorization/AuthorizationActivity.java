/*
 * Hosts a web login page and acts as the view for AuthorizationPresenter. onCreate reads a
 * serialized AuthorizationConfiguration from the launching Intent, builds the presenter, alert,
 * localization and resource helpers, lays out the UI and hands the WebView to WebViewManager. Page
 * loads, form submits and keyboard changes flow from WebViewManager and the keyboard listener into
 * presenter calls. The presenter answers through the View methods, which show localized alerts,
 * fill fields or open other screens. Each result this class sets, whether canceled or ok, carries
 * the WebView's current URL under "webviewUrl".
 */
package com.valnevex.authorization.modules.authorization;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valnevex.authorization.constants.Constants;
import com.valnevex.authorization.constants.Resources;
import com.valnevex.authorization.model.AuthorizationConfiguration;
import com.valnevex.authorization.model.Credentials;
import com.valnevex.authorization.modules.credentials.CredentialsActivity;
import com.valnevex.authorization.service.alertmanager.AlertManager;
import com.valnevex.authorization.service.localization.LocalizationService;
import com.valnevex.authorization.service.webview.WebViewCallbackHandler;
import com.valnevex.authorization.service.webview.WebViewManager;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.util.Optional;

public class AuthorizationActivity extends AppCompatActivity implements AuthorizationPresenter.View {

    public WebView mWebView;
    /**
     * Suggestion bar shown above the soft keyboard; only setKeyboardViewVisibility switches it on
     * or off.
     */
    public LinearLayout mKeyboardView;
    public Button mFirstSuggestionButton;
    public Button mSecondSuggestionButton;
    public View mSuggestionsDivider;

    public WebViewManager mWebViewManager;
    public AlertManager mAlertManager;
    public LocalizationService mLocalizationService;
    public Resources mResources;
    public AuthorizationPresenter mPresenter;

    /**
     * Set in onCreate and cleared in onDestroy, so closeIfOpened can reach the live instance from
     * static code; it is set before the configuration check, so an instance that returned early is
     * reachable too.
     */
    public static AuthorizationActivity authorizationActivity;

    /**
     * Finishes the current instance, if there is one, with a canceled result that carries its
     * current URL.
     */
    public static void closeIfOpened() {
        AuthorizationActivity activity = authorizationActivity;
        if (activity != null) {
            activity.setCancelResult();
            authorizationActivity.finish();
        }
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authorizationActivity = this;

        Intent intent = getIntent();
        // The configuration must arrive as a Serializable extra; without it onCreate returns
        // before the presenter, helpers or views are built.
        AuthorizationConfiguration configuration = (AuthorizationConfiguration) intent.getSerializableExtra("authorizationConfiguration");
        if (configuration == null) {
            return;
        }

        // The presenter comes before the helpers because LocalizationService is given the
        // presenter's language.
        mPresenter = new AuthorizationPresenter.Builder(this, this, configuration).build();

        mAlertManager = new AlertManager(this, configuration.getButtonsColor());
        mLocalizationService = new LocalizationService(this, mPresenter.getLanguage());
        mResources = new Resources(this);

        // setupUI must run first because it finds mWebView, which setupWebView wraps;
        // onViewCreated comes last so the presenter acts on a fully built view.
        setupUI();
        setupWebView();

        mPresenter.onViewCreated();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {

        authorizationActivity = null;
        super.onDestroy();
    }
    //endregion

    //region Callbacks
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // openFingerprintSettings starts its screen with this request code, so this handles
        // returning from the fingerprint or security settings screen.
        if (requestCode == Constants.FINGERPRINT_SETUP_REQUEST_CODE) {
            mPresenter.onSetupFingerprintResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only when no earlier page remains does it
        // set a canceled result and leave.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setCancelResult();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(mResources.menu.authorizationMenu(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == mResources.id.actionDone()) {
            // Done also reports a cancel, not success; close then uses the base back handler,
            // skipping the history check in onBackPressed.
            setCancelResult();
            close();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu when a page switches language, so the Done title
        // follows the current language.
        menu.findItem(mResources.id.actionDone()).setTitle(mLocalizationService.localized(mResources.string.doneButtonTitle()));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void close() {
        // Goes straight to the base back handler, so it never steps back through WebView history
        // and sets no result of its own.
        super.onBackPressed();
    }

    @Override
    public void closeAlerts() {
        mAlertManager.closeOpenedAlerts();
    }

    @Override
    public void askToAskAgain(AuthorizationPresenter.View.BinaryCallback callback) {
        mAlertManager.showBinaryAlert(mLocalizationService.localized(mResources.string.askToAskAgain()),
                mLocalizationService.localized(mResources.string.askAgain()),
                mLocalizationService.localized(mResources.string.neverAsk()),
                callback::onResult
        );
    }

    @Override
    public void askToSaveCredentials(Boolean update, AuthorizationPresenter.View.BinaryCallback callback) {
        // The update flag picks both the message and the action button, for example true gives the
        // update-password pair and false the save-password pair; the negative button reads "not
        // now" in both cases.
        String updateMessage = update ? mLocalizationService.localized(mResources.string.askToUpdatePassword()) :
                mLocalizationService.localized(mResources.string.askToSavePassword());
        String actionButton = update ? mLocalizationService.localized(mResources.string.updatePassword()) :
                mLocalizationService.localized(mResources.string.savePassword());
        mAlertManager.showBinaryAlert(updateMessage,
                actionButton,
                mLocalizationService.localized(mResources.string.notNow()),
                callback::onResult);
    }

    @Override
    public void selectItem(String[] items, AuthorizationPresenter.View.SelectItemsCallback callback) {
        // The chosen item goes back through onResult, while the extra manage-passwords button
        // calls onManage instead.
        mAlertManager.showSelectItemAlert(mLocalizationService.localized(mResources.string.selectPassword()),
                items,
                new AlertManager.AlertButton(mLocalizationService.localized(mResources.string.managePasswords()), dialog -> callback.onManage()),
                callback::onResult);
    }

    @Override
    public void setCredentials(Credentials credentials) {
        mWebViewManager.fillFields(credentials);
    }

    @Override
    public void setOkResult() {
        // Sets RESULT_OK with the current URL but does not finish; closing is left to a separate
        // call.
        Intent intent = new Intent();
        intent.putExtra("webviewUrl", mWebView.getUrl());
        this.setResult(RESULT_OK, intent);
    }

    @Override
    public void showError(Error error) {
        mAlertManager.showAlert(error.getMessage(), mLocalizationService.localized(mResources.string.ok()));
    }

    @Override
    public void showFingerPrintUnavailable(AuthorizationPresenter.View.SetupFingerprintCallback setup,
                                           AuthorizationPresenter.View.ConfirmCallback doneCallback) {
        // The Done button runs the confirm callback and then dismisses the alert itself, whereas
        // the settings button only starts setup.
        mAlertManager.showAlert(mLocalizationService.localized(mResources.string.fingerprintUnavailable()),
                false,
                new AlertManager.AlertButton(mLocalizationService.localized(mResources.string.openFingerprintSettings()),
                        dialog -> setup.onSetupFingerprint()),
                new AlertManager.AlertButton(mLocalizationService.localized(mResources.string.doneButtonTitle()), dialog -> {
                    doneCallback.onConfirm();
                    dialog.dismiss();
                }),
                null
        );
    }

    @Override
    public void openCredentialsActivity() {
        // Passes the presenter's language and button color along so the credentials screen
        // matches; it is started without waiting for a result.
        Intent intent = new Intent(this, CredentialsActivity.class);
        intent.putExtra("language", mPresenter.getLanguage());
        intent.putExtra("buttonsColor", mPresenter.getButtonsColor());
        startActivity(intent);
    }

    @Override
    public void openFingerprintSettings() {
        try {
            // From API level 28 the fingerprint enroll screen opens, and earlier versions get the
            // general security settings; both share one request code, so onActivityResult reaches
            // the presenter either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                startActivityForResult(intent, Constants.FINGERPRINT_SETUP_REQUEST_CODE);
            } else {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivityForResult(intent, Constants.FINGERPRINT_SETUP_REQUEST_CODE);
            }
        } catch (Exception e) {
            // If starting the settings screen throws, for example when nothing can handle the
            // intent, open alerts are closed and written setup instructions are shown instead.
            closeAlerts();
            showSetupFingerprintInstructions();
        }
    }

    @Override
    public void openUrl(String urlString) {
        mWebView.loadUrl(urlString);
    }

    //endregion

    //region WebView Setup
    private void setupWebView() {
        mWebViewManager = new WebViewManager(mWebView, new WebViewCallbackHandler() {
            @Override
            public void onSubmit(String username, String password) {

                // The soft keyboard is hidden before the presenter receives the submitted username
                // and password.
                hideKeyboard();
                mPresenter.onSubmitCredentials(username, password);
            }

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onPageLoaded(String pageUrl) {
                AuthorizationActivity activity = AuthorizationActivity.this;
                // The keyboard counts as shown when the hidden part of the root view exceeds 15%
                // of its height: a 2000 px root with a 1200 px visible frame gives 800 > 300,
                // shown, while a 1900 px frame gives 100, not shown. Checking at load time brings
                // up the bar when the keyboard is already open on the new page.
                Rect r = new Rect();
                View contentView = activity.findViewById(android.R.id.content).getRootView();

                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.height();
                boolean isKeyboardShown = keypadHeight > screenHeight * 0.15;

                if (isKeyboardShown) {
                    setKeyboardViewVisibility(true);
                }

                // A "lang" query parameter on the loaded URL, such as "?lang=de", switches the
                // localization language and rebuilds the menu; a URL without one keeps the current
                // language.
                Uri uri = Uri.parse(pageUrl);

                String language;
                if ((language = uri.getQueryParameter("lang")) != null) {
                    mLocalizationService.updateLanguage(AuthorizationActivity.this, language);
                    invalidateOptionsMenu();
                }
                mPresenter.onPageLoaded(pageUrl);
            }
        });
        // Runs only after the callback handler is attached; the presenter's username and password
        // descriptors tell the manager which page fields to work with.
        mWebViewManager.configureWebView(this, mPresenter.getUsernameInput(), mPresenter.getPasswordInput());
    }
    //endregion

    //region UI Setup
    private void setupUI() {
        setContentView(mResources.layout.activityAuthorization());

        if (getSupportActionBar() != null) {
            // The action bar, which holds the Done item, is hidden when the presenter reports that
            // closing is not available.
            if (!mPresenter.isCloseAvailable()) {
                getSupportActionBar().hide();
            }
        }
        mWebView = findViewById(mResources.id.valnevexWebView());
        mKeyboardView = findViewById(mResources.id.itemKeyboardView());
        ImageButton passwordsButton = findViewById(mResources.id.btnPasswords());
        passwordsButton.setOnClickListener(view -> {
            mPresenter.passwordsSelected();
        });
        mFirstSuggestionButton = findViewById(mResources.id.btnFirstSuggestion());
        mSecondSuggestionButton = findViewById(mResources.id.btnSecondSuggestion());
        mSuggestionsDivider = findViewById(mResources.id.itemSuggestionsDivider());

        // Listen for soft keyboard visibility changes to show or hide the suggestions bar
        KeyboardVisibilityEventListener keyboardListener = visible -> {

            setKeyboardViewVisibility(visible);
        };

        // As the exception message states, an adjust-nothing window is never resized, so it is
        // rejected before the keyboard listener is registered; the mask keeps only the adjust
        // bits, and the equality test matches adjust-nothing alone, not resize or pan.
        int softInputMode = getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
        }

        KeyboardVisibilityEvent.setEventListener(this, keyboardListener);
    }
    //endregion

    //region Private Methods
    private void clearSuggestions() {
        // Empties and hides both buttons and the divider and drops their listeners, so a hidden
        // button cannot fill a stale suggestion; INVISIBLE keeps the bar's layout space.
        mFirstSuggestionButton.setText("");
        mFirstSuggestionButton.setVisibility(View.INVISIBLE);
        mFirstSuggestionButton.setOnClickListener(null);
        mSecondSuggestionButton.setText("");
        mSecondSuggestionButton.setVisibility(View.INVISIBLE);
        mSecondSuggestionButton.setOnClickListener(null);
        mSuggestionsDivider.setVisibility(View.INVISIBLE);
    }

    private void hideKeyboard() {
        View view = this.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setCancelResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("webviewUrl", mWebView.getUrl());
        setResult(RESULT_CANCELED, returnIntent);
    }

    /**
     * Showing the bar needs two checks: WebViewManager must report through its callback that the
     * login fields exist, and the presenter must allow prefill; otherwise the bar stays hidden.
     * Hiding always happens.
     */
    private void setKeyboardViewVisibility(boolean visible) {
        if (visible) {
            mWebViewManager.isFieldsExists(isExists -> {
                if (isExists && mPresenter.canPrefill()) {
                    setupSuggestions();
                    mKeyboardView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            clearSuggestions();
            mKeyboardView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupSuggestions() {
        // Each button is filled only when its Optional is present, and the divider appears only
        // with a second suggestion, so a pair of "alice" and empty shows just the first button.
        // Nothing is reset here, because clearSuggestions does that when the bar hides.
        Pair<Optional<String>, Optional<String>> suggestions = mPresenter.getSuggestions();

        if (suggestions.first.isPresent()) {
            mFirstSuggestionButton.setText(suggestions.first.get());
            mFirstSuggestionButton.setVisibility(View.VISIBLE);
            mFirstSuggestionButton.setOnClickListener(view -> {
                // A click hands the suggestion string to the presenter's fill.
                mPresenter.fill(suggestions.first.get());
            });
        }

        if (suggestions.second.isPresent()) {
            mSecondSuggestionButton.setText(suggestions.second.get());
            mSecondSuggestionButton.setVisibility(View.VISIBLE);
            mSecondSuggestionButton.setOnClickListener(view -> {
                mPresenter.fill(suggestions.second.get());
            });
            mSuggestionsDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSetupFingerprintInstructions() {
        // The OK button reports through onSetupFingerprintResult, the same presenter call made on
        // return from the settings screen.
        this.showSetupFingerprintInstructions(dialog -> mPresenter.onSetupFingerprintResult());
    }

    private void showSetupFingerprintInstructions(AlertManager.ButtonAction action) {
        mAlertManager.showAlert(mLocalizationService.localized(mResources.string.setupFingerprintDescription()), true,
                new AlertManager.AlertButton(mLocalizationService.localized(mResources.string.ok()), action),
                null,
                null);
    }
    //endregion
}
