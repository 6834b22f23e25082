package com.mivonia.professionalSpanish.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one key-value store, kept in a private SharedPreferences file. Lists and objects are
 * stored as Gson JSON text. Absent values read as "", false, 0, an empty list, or an empty object.
 */
public class StorageUtil {
    private static final String STORE_NAME = "ProfessionalStore";
    /**
     * One instance per process. It is replaced when a different application context asks for the
     * store.
     */
    private static StorageUtil instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private StorageUtil(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the store of the given context's application; a new application (as in tests) gets a
     * new instance.
     */
    public static synchronized StorageUtil getInstance(Context context) {
        // Falls back to the given context when that context has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new StorageUtil(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns a new mutable list, empty when nothing is stored.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = null;
        try {
            // Gson parses an empty string to null; the line below turns that null into an empty
            // list.
            list = gson.fromJson(preferences.getString(key, ""), new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            // Malformed JSON, or JSON that is not a list of strings, is logged and read as an
            // empty list.
            Log.w("EXCEPTION", e);
        }
        return list != null ? list : new ArrayList<String>();
    }

    public void putListString(String key, List<String> list) {
        // A null list is stored as [] so that it reads back as an empty list.
        preferences.edit().putString(key, gson.toJson(list != null ? list : new ArrayList<String>())).apply();
    }

    /**
     * Returns the stored object, or a new empty instance of classOfT when nothing (or null) is
     * stored, so callers may read its fields without a null check.
     */
    public Object getObject(String key, Class<?> classOfT) {
        Object value = null;
        try {
            value = gson.fromJson(preferences.getString(key, ""), classOfT);
            if (value == null) {
                // Needs an accessible no-argument constructor. Without one, the exception is
                // caught and null is returned.
                value = classOfT.newInstance();
            }
        } catch (Exception e) {
            // Malformed JSON also lands here, and then the result is null rather than an empty
            // instance.
            Log.w("EXCEPTION", e);
        }
        return value;
    }

    /**
     * Stores the object as JSON; null removes the key.
     */
    public void putObject(String key, Object value) {
        if (value == null) {
            // The key is removed instead of storing the text null, so isKeyAvailable then returns
            // false.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public boolean isKeyAvailable(String key) {
        // Returns true even when the stored value is an empty list or an empty string.
        return preferences.contains(key);
    }
}
