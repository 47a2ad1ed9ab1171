/*
 * Resolves Android resource IDs by name at runtime through getIdentifier, looked up against the
 * app's own package name. The constructor builds one nested helper per resource type (string, id,
 * layout, menu and style), all bound to the same Context. Each accessor joins the helper's prefix
 * to a fixed name and does a fresh lookup; nothing is cached. Only string names carry the adc_
 * prefix.
 */
package com.valnevex.authorization.constants;

import android.content.Context;

/**
 * Every lookup goes through the Context given to the constructor.
 */
public class Resources {

    public Context mContext;

    /**
     * Field initializers run before the constructor body, so Strings receives adc_ here. Type
     * keeps its own copy, so changing this field later does not alter string lookups.
     */
    public String stringsPrefix = "adc_";

    public Resources(Context context) {
        this.mContext = context;
        // Only Strings gets stringsPrefix; the other helpers pass an empty prefix in their own
        // constructors.
        this.string = new Strings(mContext, stringsPrefix);
        this.id = new Id(mContext);
        this.layout = new Layout(mContext);
        this.menu = new Menu(mContext);
        this.style = new Style(mContext);
    }

    public Strings string;
    public Id id;
    public Layout layout;
    public Menu menu;
    public Style style;

    /**
     * Non-static inner class, so its subclasses can only be created through an enclosing Resources
     * instance.
     */
    public class Type {
        public Context mContext;
        public String mType;
        public String mPrefix;

        public Type(Context context, String type, String prefix) {
            this.mContext = context;
            this.mType = type;
            this.mPrefix = prefix;
        }

        /**
         * Returns the ID of prefix plus name for this type, or 0 when no such resource exists in
         * the package. For example, type string with prefix adc_ and name ok looks up adc_ok.
         */
        public int getIdentifier(String name) {
            return this.mContext.getResources().getIdentifier(mPrefix + name, mType, this.mContext.getPackageName());
        }
    }

    /**
     * String names use the prefix passed in, adc_ by default, so askAgain resolves adc_ask_again.
     */
    public class Strings extends Type {
        public Strings(Context context, String prefix) {
            super(context, "string", prefix);
        }

        public int askAgain() {
            return getIdentifier("ask_again");
        }

        public int askToAskAgain() {
            return getIdentifier("ask_to_ask_again");
        }

        public int askToDelete() {
            return getIdentifier("ask_to_delete");
        }

        public int askToSavePassword() {
            return getIdentifier("ask_to_save_password");
        }

        public int askToUpdatePassword() {
            return getIdentifier("ask_to_update_password");
        }

        public int biometricCancel() {
            return getIdentifier("biometric_cancel");
        }

        public int biometricDescription() {
            return getIdentifier("biometric_description");
        }

        public int biometricFailed() {
            return getIdentifier("biometric_failed");
        }

        public int biometricHardwareUnavailable() {
            return getIdentifier("biometric_hardware_unavailable");
        }

        public int biometricInternalError() {
            return getIdentifier("biometric_internal_error");
        }

        public int biometricNoEnrolledFingerprints() {
            return getIdentifier("biometric_no_enrolled_fingerprints");
        }

        public int biometricPermissionNotGranted() {
            return getIdentifier("biometric_permission_not_granted");
        }

        public int biometricSdkNotSupport() {
            return getIdentifier("biometric_sdk_not_support");
        }

        public int biometricSubtitle() {
            return getIdentifier("biometric_subtitle");
        }

        public int biometricTitle() {
            return getIdentifier("biometric_title");
        }

        /**
         * Even short common names such as cancel and ok resolve to the prefixed adc_cancel and
         * adc_ok, not to platform strings.
         */
        public int cancel() {
            return getIdentifier("cancel");
        }

        public int credentialsTitle() {
            return getIdentifier("credentials_title");
        }

        public int delete() {
            return getIdentifier("delete");
        }

        public int doneButtonTitle() {
            return getIdentifier("done_button_title");
        }

        public int fingerprintUnavailable() {
            return getIdentifier("fingerprint_unavailable");
        }

        public int managePasswords() {
            return getIdentifier("manage_passwords");
        }

        public int neverAsk() {
            return getIdentifier("never_ask");
        }

        public int notNow() {
            return getIdentifier("not_now");
        }

        public int ok() {
            return getIdentifier("ok");
        }

        public int openFingerprintSettings() {
            return getIdentifier("open_fingerprint_settings");
        }

        public int savePassword() {
            return getIdentifier("save_password");
        }

        public int selectPassword() {
            return getIdentifier("select_password");
        }

        public int setupFingerprintDescription() {
            return getIdentifier("setup_fingerprint_description");
        }

        /**
         * As with every accessor here, a missing resource gives 0, so an absent or renamed string
         * shows up only when the returned ID is used.
         */
        public int updatePassword() {
            return getIdentifier("update_password");
        }
    }

    /**
     * IDs use no prefix, so valnevexWebView resolves the view id valnevex_web_view exactly as
     * written.
     */
    public class Id extends Type {
        public Id(Context context) {
            super(context, "id", "");
        }

        public int actionDone() {
            return getIdentifier("action_done");
        }

        public int valnevexWebView() {
            return getIdentifier("valnevex_web_view");
        }

        public int btnCancel() {
            return getIdentifier("btn_cancel");
        }

        public int btnDeleteCredentials() {
            return getIdentifier("btn_delete_credentials");
        }

        public int btnFirstSuggestion() {
            return getIdentifier("btn_first_suggestion");
        }

        public int btnPasswords() {
            return getIdentifier("btn_passwords");
        }

        public int btnSecondSuggestion() {
            return getIdentifier("btn_second_suggestion");
        }

        public int imgLogo() {
            return getIdentifier("img_logo");
        }

        public int itemCredentialsRowTitle() {
            return getIdentifier("item_credentials_row_title");
        }

        public int itemDescription() {
            return getIdentifier("item_description");
        }

        public int itemKeyboardView() {
            return getIdentifier("item_keyboard_view");
        }

        public int itemStatus() {
            return getIdentifier("item_status");
        }

        public int itemSubtitle() {
            return getIdentifier("item_subtitle");
        }

        public int itemSuggestionsDivider() {
            return getIdentifier("item_suggestions_divider");
        }

        public int itemTitle() {
            return getIdentifier("item_title");
        }

        public int recyclerViewCredentials() {
            return getIdentifier("recycler_view_credentials");
        }

    }

    /**
     * Layout names are looked up without a prefix; a missing layout yields 0 rather than an
     * exception at lookup time.
     */
    public class Layout extends Type {
        public Layout(Context context) {
            super(context, "layout", "");
        }

        public int activityAuthorization() {
            return getIdentifier("activity_authorization");
        }

        public int activityCredentials() {
            return getIdentifier("activity_credentials");
        }

        public int credentialsRow() {
            return getIdentifier("credentials_row");
        }

        public int viewBottomSheet() {
            return getIdentifier("view_bottom_sheet");
        }
    }

    /**
     * Menu resources, looked up without a prefix.
     */
    public class Menu extends Type {
        public Menu(Context context) {
            super(context, "menu", "");
        }

        public int authorizationMenu() {
            return getIdentifier("authorization_menu");
        }
    }

    /**
     * Style names keep their case as written, so the lookup is for a style named
     * BottomSheetDialogTheme.
     */
    public class Style extends Type {
        public Style(Context context) {
            super(context, "style", "");
        }

        public int bottomSheetDialogTheme() {
            return getIdentifier("BottomSheetDialogTheme");
        }
    }

}
