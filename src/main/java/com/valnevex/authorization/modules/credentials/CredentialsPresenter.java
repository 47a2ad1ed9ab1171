/*
 * Thin layer between the credentials screen and CredentialsManager: listing and deleting usernames
 * pass straight through to the manager. The Builder creates a default manager from the context
 * unless one was injected before build.
 */
package com.valnevex.authorization.modules.credentials;

import android.content.Context;

import com.valnevex.authorization.service.credentials.CredentialsManager;

import java.util.List;

public class CredentialsPresenter {
    
    public CredentialsManager mCredentialsManager;

    public void delete(String username) {
        mCredentialsManager.delete(username);
    }
    
    public List<String> usernames() {
        return mCredentialsManager.allUsernames();
    }

    private CredentialsPresenter(CredentialsManager credentialsManager) {
        mCredentialsManager = credentialsManager;
    }

    public static class Builder {
        public Context mContext;
        public CredentialsManager mCredentialsManager;

        public Builder(Context context) {
            mContext = context;
        }
        public CredentialsPresenter build() {
            if (mCredentialsManager == null) {
                mCredentialsManager = new CredentialsManager.Builder(mContext).build();
            }
            return new CredentialsPresenter(mCredentialsManager);
        }
        /**
         * Must be called before build, which creates a default manager only when this field is
         * still null.
         */
        public Builder credentialsManager(CredentialsManager mCredentialsManager) {
            this.mCredentialsManager = mCredentialsManager;
            return this;
        }
    }
    
}
