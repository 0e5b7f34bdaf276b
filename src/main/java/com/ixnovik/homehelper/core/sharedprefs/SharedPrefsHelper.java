/*
 * Stores app settings and login data in one private SharedPreferences file through a process-wide
 * singleton. init must run with a Context before getInstance, which throws otherwise, and init
 * ignores later calls. Typed put/get pairs wrap the preferences editor and write asynchronously
 * via apply. Named helpers build on them for version, login guid and record, alias, the first-run
 * flag and a registration id that is also cached in memory.
 */
package com.ixnovik.homehelper.core.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    private static final String SHARE_NAME = "share.txt";

    public static String PREF_KEY_ACCESS_TOKEN = "access-token";
    private static String PREF_KEY_ACCESS_VERSION = "PREF_KEY_ACCESS_VERSION";
    private static String PREF_KEY_GUID = "PREF_KEY_GUID";
    private static String PREF_KEY_RECORD = "PREF_KEY_RECORD";
    private static String PREF_KEY_NOT_FIRST = "PREF_KEY_NOT_FIRST";
    private static String PREF_KEY_REGID = "PREF_KEY_REGID";
    private static String PREF_KEY_ALIAS = "PREF_KEY_ALIAS";
    /**
     * In-memory copy of the stored registration id, loaded at construction and updated by
     * putRegistrationId; getRegistrationId reads only this copy.
     */
    public String regId;

    private static SharedPrefsHelper sharedPrefsHelper;

    public static void init(Context context) {
        // Only the first call creates the instance; contexts passed later are ignored.
        if (sharedPrefsHelper == null) {
            sharedPrefsHelper = new SharedPrefsHelper(context);
        }
    }

    public static final SharedPrefsHelper getInstance() {
        if (sharedPrefsHelper != null) {
            return sharedPrefsHelper;
        } else {
            throw new NullPointerException("SharedPrefsHelper must be init first");
        }
    }

    private SharedPreferences mSharedPreferences;

    private SharedPrefsHelper(Context context) {
        // The Context is not stored; only the preferences obtained from its application context
        // are kept.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        regId = get(PREF_KEY_REGID, "");
    }

    public void put(String key, String value) {
        // apply makes the value visible to later reads at once but writes it to disk
        // asynchronously.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void put(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException, so each key
     * must keep one type.
     */
    public int get(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void put(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean get(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void put(String key, float value) {
        mSharedPreferences.edit().putFloat(key, value).apply();
    }

    public float get(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    public void put(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public long get(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    public void putVersion(String ver) {
        put(PREF_KEY_ACCESS_VERSION, ver);
    }

    public String getVersion() {
        // Returns null when no version has been stored.
        return get(PREF_KEY_ACCESS_VERSION, null);
    }

    public void putLogin(String guid, String secretRecord) {
        put(PREF_KEY_GUID, guid);
        put(PREF_KEY_RECORD, secretRecord);
    }

    public void putRegistrationId(String id) {
        regId = id;
        put(PREF_KEY_REGID, id);
    }

    public String getRegistrationId() {
        return regId;
    }

    public void putAlias(String alias) {
        remove(PREF_KEY_ALIAS);
        put(PREF_KEY_ALIAS, alias);
    }

    public String getAlias() {
        return get(PREF_KEY_ALIAS, "");
    }

    public String getUid() {
        return get(PREF_KEY_GUID, null);
    }

    /**
     * After this, getUid and getRecord return null until putLogin runs again.
     */
    public void clearLogin() {
        remove(PREF_KEY_GUID);
        remove(PREF_KEY_RECORD);
    }

    public String getRecord() {
        return get(PREF_KEY_RECORD, null);
    }

    public boolean getNotFirst() {
        // Defaults to false, so a fresh install reports a first run until putNotFirst is called.
        return get(PREF_KEY_NOT_FIRST, false);
    }

    public void putNotFirst() {
        put(PREF_KEY_NOT_FIRST, true);
    }
}
