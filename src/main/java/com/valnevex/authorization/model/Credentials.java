/*
 * Username and password pair handed to the activity's setCredentials to fill the web form; unlike
 * the other model types it is not Serializable.
 */
package com.valnevex.authorization.model;

    public class Credentials {

    public String mUsername;
    public String mPassword;

    public Credentials(String username, String password) {
        this.mUsername = username;
        this.mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUsername() {
        return mUsername;
    }
}
