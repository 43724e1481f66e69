/*
 * Stores typed values by key in one private SharedPreferences file and reads them back with
 * caller-given defaults. Each write method opens an editor, makes its changes and calls apply,
 * which updates memory at once and writes to disk in the background. Only String, Integer, Float,
 * Boolean and Long values are written.
 */
package com.ralvonia.education.environment.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvonia.education.base.IModule;

public class Memento extends IModule {

    private static final String SHARED_PREFERENCES_NAME = "RalvoniaEdu";
    private SharedPreferences preferences;

    public Memento(Context context) {
        // The base module gets null; only the preferences object taken from this context is kept.
        super(null);
        preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @SuppressLint("Assert")
    public void cacheObjArray(@NonNull String[] mask, @NonNull Object[] objects) {
        // Precondition: mask and objects have the same length and are matched by index; the assert
        // is checked only when assertions are enabled.
        assert mask.length == objects.length;
        int len = mask.length;
        SharedPreferences.Editor editor = preferences.edit();
        for (int it = 0; it < len; it++) {
            cacheObj(editor, mask[it], objects[it]);
        }
        // One apply covers the whole batch of values.
        editor.apply();
    }

    public Memento cacheObj(String mask, Object object) {
        SharedPreferences.Editor editor = preferences.edit();
        cacheObj(editor, mask, object);
        editor.apply();
        return this;
    }

    public Memento clearObj(String mask) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(mask);
        editor.apply();
        return this;
    }

    public Memento clearObjArray(@NonNull String... mask) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String string : mask) {
            editor.remove(string);
        }
        editor.apply();
        return this;
    }



    /**
     * A null object, or one of another type such as Double, matches no branch, so nothing is
     * written and the older value for that key stays.
     */
    private Memento cacheObj(SharedPreferences.Editor editor, String mask, Object object) {
        if (object instanceof String) {
            editor.putString(mask, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(mask, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(mask, (Float) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(mask, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(mask, (Long) object);
        }
        return this;
    }

    public int getInt(String mask, int defValue) {
        return preferences.getInt(mask, defValue);
    }

    public String getString(String mask, String defValue) {
        return preferences.getString(mask, defValue);
    }

    public boolean getBoolean(String mask, boolean defValue) {
        return preferences.getBoolean(mask, defValue);
    }

    /**
     * The Long default is unboxed for getLong, so passing null throws a NullPointerException.
     */
    public Long getLong(String mask, Long defValue) {
        return preferences.getLong(mask, defValue);
    }

    public Float getFloat(String mask, float defValue) {
        return preferences.getFloat(mask, defValue);
    }

}
