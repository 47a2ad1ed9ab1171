/*
 * Every call reads the whole JSON array back from preferences through load. Any change writes the
 * whole array again through store, and no copy is kept in memory. The Builder only carries the
 * context.
 */
package com.valnevex.authorization.service.credentials;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnevex.authorization.model.Credentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Keeps the saved logins in the app's private preferences, one entry per username, in the order
 * they were first saved. Saving a known username replaces its password in place.
 */
public class CredentialsManager {

    /**
     * The preference key and JSON field names; load and store both use them, so they must match
     * the text already stored.
     */
    public String credentialsKey = "credentials";
    public String usernameKey = "username";
    public String passwordKey = "password";

    public SharedPreferences mPreferences;

    private CredentialsManager(Context context) {
        mPreferences = context.getSharedPreferences("CredentialsManager", Context.MODE_PRIVATE);
    }

    public boolean isExists() {
        return !load().isEmpty();
    }

    public Optional<Credentials> credentialsFor(String username) {
        return load().stream().filter(c -> c.getUsername().equals(username)).findFirst();
    }

    /**
     * A new list on each call, so callers may remove items from it.
     */
    public List<String> allUsernames() {
        List<String> usernames = new ArrayList<>();
        load().forEach(c -> usernames.add(c.getUsername()));
        return usernames;
    }

    public void save(Credentials credentials) {
        List<Credentials> all = load();
        // The index from allUsernames matches load's order, because both parse the same stored
        // text.
        int index = allUsernames().indexOf(credentials.getUsername());
        if (index >= 0) {
            all.set(index, credentials);
        } else {
            all.add(credentials);
        }
        store(all);
    }

    public void delete(String username) {
        List<Credentials> all = load();
        // Removes every entry with that username; an unknown username rewrites the list unchanged.
        all.removeIf(c -> c.getUsername().equals(username));
        store(all);
    }

    private List<Credentials> load() {
        List<Credentials> all = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPreferences.getString(credentialsKey, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                all.add(new Credentials(item.getString(usernameKey), item.getString(passwordKey)));
            }
        } catch (JSONException e) {
            // Any parse error, such as an entry without a password, empties the whole list rather
            // than keeping the good entries.
            all.clear();
        }
        return all;
    }

    private void store(List<Credentials> all) {
        JSONArray array = new JSONArray();
        try {
            for (Credentials c : all) {
                array.put(new JSONObject().put(usernameKey, c.getUsername()).put(passwordKey, c.getPassword()));
            }
        } catch (JSONException e) {
            // If building the array fails, nothing is written and the stored text stays as it was.
            return;
        }
        // apply writes in the background, but the preference holds the new text at once.
        mPreferences.edit().putString(credentialsKey, array.toString()).apply();
    }

    public static class Builder {

        public Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public CredentialsManager build() {
            // Every manager of the app uses the one "CredentialsManager" preference file.
            return new CredentialsManager(mContext);
        }
    }
}
