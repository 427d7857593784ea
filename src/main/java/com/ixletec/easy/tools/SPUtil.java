/*
 * Stores and reads simple values in one private SharedPreferences file. put writes Booleans as
 * booleans and everything else as its string form, and get picks the getter from the type of the
 * default it is given.
 */
package com.ixletec.easy.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences under one file. get returns a value of the default's type.
 */
public class SPUtil {
    private static final String FILE_NAME = "user_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Numbers are stored as text, so put(k, 5) reads back as "5" through a String default.
            // A null value is stored as the text "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any non-Boolean default is cast to String, so an Integer default throws
        // ClassCastException; a null default is accepted and comes back when the key is absent.
        return sp.getString(key, (String) defaultObject);
    }
}
