/*
 * Injected into every login page that AuthorizationActivity loads (see JSScripts.setupScript).
 * Finds the username and password inputs by the configured attribute, fills them, and reports a
 * form submission to the native side through the named JavaScript interface.
 */
class AuthenticationPluginFormControl {
    constructor(selectors) {
        this.selectors = selectors;
    }

    find(selector) {
        const all = document.getElementsByTagName(selector.elementTag);
        for (let i = 0; i < all.length; i++) {
            if (all[i].getAttribute(selector.attributeName) === selector.attributeValue) {
                return all[i];
            }
        }
        return null;
    }

    isFieldsExist() {
        return this.find(this.selectors.username) !== null && this.find(this.selectors.password) !== null;
    }

    fillFields(username, password) {
        const fields = [[this.find(this.selectors.username), username], [this.find(this.selectors.password), password]];
        fields.forEach(([field, value]) => {
            if (field !== null) {
                field.value = value;
                field.dispatchEvent(new Event('input', { bubbles: true }));
                field.dispatchEvent(new Event('change', { bubbles: true }));
            }
        });
    }

    subscribeOnFormSubmit(callbackName) {
        const password = this.find(this.selectors.password);
        if (password === null || password.form === null) {
            return;
        }
        password.form.addEventListener('submit', () => {
            const username = this.find(this.selectors.username);
            window[callbackName].onSubmit(username === null ? '' : username.value, password.value);
        });
        window[callbackName].onSubscribe();
    }
}
