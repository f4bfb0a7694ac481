/*
 * Names a fixed set of entries in one private SharedPreferences file and gives each constant typed
 * read, write, remove and exists calls on its own entry. Every constant's storage key is its name
 * run through FuncoesGerais.criptografar and trimmed, so the stored key differs from the constant
 * name. Strings, and objects turned into JSON by Gson, pass through criptografar on write and
 * descriptografar on read; booleans, ints, longs and dates are stored unchanged. All writes use
 * apply, so they return before the value reaches disk.
 */
package com.belbelio.android.utils.Enums;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.google.gson.Gson;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.Date;

public enum EnumSharedPreferences {

    CURRENT_VIDEO_CALL("CURRENT_VIDEO_CALL"),
    LOGGED_USER("LOGGED_USER"),
    RESOURCE("RESOURCE"),
    CONFIG("CONFIG"),
    LAST_SYNC("LAST_SYNC"),
    FCM_TOKEN("FCM_TOKEN"),
    FCM_TOKEN_SENT("FCM_TOKEN_SENT");

    /**
     * File name passed to getSharedPreferences; every constant shares this one file.
     */
    private final static String NAME_PREFERENCES = "SharedPreferences";

    private String mKey;

    EnumSharedPreferences(String mKey){
        try {
            // Runs once per constant when the enum class loads; the key must come out the same on
            // every run for stored values to be found again.
            this.mKey = FuncoesGerais.criptografar(mKey).trim();
        } catch (Exception e) {
            Log.v(mKey,"Problemas ao tentar criptograr "+mKey);
        }
    }

    private static SharedPreferences getPrivatePreferences(){
        return ContextHelper.getApplicationContext().getSharedPreferences(NAME_PREFERENCES, Activity.MODE_PRIVATE);
    }

    public static void removeAll(){
        // Clears the whole file, so every constant's entry goes, not just this one.
        getPrivatePreferences().edit().clear().apply();
    }

    public void remove(){
        getPrivatePreferences().edit().remove(mKey).apply();
    }

    /**
     * Get object serialized
     *
     * @param classOfT <T> Objct type
     * @return <T> Object
     */
    public <T> T getObject(Class<T> classOfT){
        String json = getString();
        // A missing key and an empty string both give null instead of calling Gson.
        return json == null || "".equals(json) ? null : new Gson().fromJson(json, classOfT);
    }

    /**
     * Used to apply new serialized object
     *
     * @param o <T> Object
     */
    public void putObject(Object o){
        String json = new Gson().toJson(o);
        putString(json);
    }

    /**
     * Used to retrieve string from shared preferences
     *
     * @return <String> Value from shared preferences or null if not exists
     */
    public String getString(){
        String string = getPrivatePreferences().getString(mKey, null);

        try {
            // Null and empty values skip descriptografar and are returned as stored.
            if (string!= null && !string.isEmpty()) {
                string = FuncoesGerais.descriptografar(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Used to add string from shared preferences
     *
     * @param string value to be added to the preference
     */
    public void putString(String string){
        try {
            if (string!= null && !string.isEmpty()) {
                // Null and empty strings are stored without going through criptografar, matching
                // the check in getString.
                string = FuncoesGerais.criptografar(string);
            }
            SharedPreferences preferences = getPrivatePreferences();
            Editor editor = preferences.edit();
            editor.putString(mKey, string);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported through the app's file logger rather than thrown to the
            // caller.
            com.belbelio.android.utils.log.Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }
    }

    /**
     * Used to add boolean from shared preferences
     *
     * @param bool value to be added to the preference
     */
    public void putBoolean(boolean bool) {
        SharedPreferences preferences = getPrivatePreferences();
        Editor editor = preferences.edit();
        editor.putBoolean(mKey, bool);
        editor.apply();
    }

    public boolean getBoolean() {
        return getPrivatePreferences().getBoolean(mKey, false);
    }

    public void putInt(int integer){
        SharedPreferences preferences = getPrivatePreferences();
        Editor editor = preferences.edit();
        editor.putInt(mKey, integer);
        editor.apply();
    }

    public int getInt(){
        return getPrivatePreferences().getInt(mKey, 0);
    }

    public void putLong(long _long){
        SharedPreferences preferences = getPrivatePreferences();
        Editor editor = preferences.edit();
        editor.putLong(mKey, _long);
        editor.apply();
    }

    public long getLong(){
        return getPrivatePreferences().getLong(mKey, 0);
    }

    public void putDate(Date date){
        // A null date is stored as 0, the same value getDate treats as absent.
        long _long = 0;
        if (date != null) {
            _long = date.getTime();
        }
        putLong(_long);
    }

    public Date getDate(){
        long _long = getLong();
        Date date = null;

        // 0 means no date; e.g. putDate(new Date(0)) stores 0 and getDate then returns null.
        if (_long != 0){
            date = new Date(_long);
        }

        return date;
    }

    public boolean exists(){
        return getPrivatePreferences().contains(mKey);
    }
}
