/*
 * Wraps one SharedPreferences file, opened at construction, and reads typed values from it. Each
 * getter has a one-argument form that falls back to the nested DefaultValue constants and a
 * two-argument form that takes the caller's default. Writes go through getEditor, and these
 * getters see the changes only after the caller applies or commits that editor.
 */
package com.android.DataSaver;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class DataSysPreference
{
    /**
     * Values for the mode argument of the constructor; they match the Context constants of the
     * same names.
     */
    public static final int MODE_PRIVATE = 0;
    public static final int MODE_WORLD_READABLE = 1;
    public static final int MODE_WORLD_WRITEABLE = 2;
    public static final int MODE_APPEND = 0x8000;
    
    private SharedPreferences preferences;

    
    /**
     * getSharedPreferences returns the same instance for the same name within a process, so
     * several wrappers built with one name share their values.
     */
    public DataSysPreference(Context context, String name, int mode)
    {
        preferences = context.getSharedPreferences(name, mode);
    }
    
    public String getString(String key)
    {
        return preferences.getString(key, DefaultValue.default_string);
    }
    
    public String getString(String key, String default_value)
    {
        return preferences.getString(key, default_value);
    }

    public int getInt(String key)
    {
        return preferences.getInt(key, DefaultValue.default_int);
    }
    
    public int getInt(String key, int default_value)
    {
        return preferences.getInt(key, default_value);
    }
    
    public boolean getBoolean(String key)
    {
        return preferences.getBoolean(key, DefaultValue.default_bool);
    }
    
    public boolean getBoolean(String key, boolean default_value)
    {
        return preferences.getBoolean(key, default_value);
    }
    
    public float getFloat(String key)
    {
        return preferences.getFloat(key, DefaultValue.default_float);
    }

    public float getFloat(String key, float default_value)
    {
        return preferences.getFloat(key, default_value);
    }
    
    public long getLong(String key)
    {
        return preferences.getLong(key, DefaultValue.default_long);
    }
    
    public long getLong(String key, long default_value)
    {
        return preferences.getLong(key, default_value);
    }
    
    public Map<String, ?> getAll()
    {
        return preferences.getAll();
    }
    
    /**
     * Each call returns a new editor; its put calls are staged until apply or commit is called on
     * it.
     */
    public SharedPreferences.Editor getEditor()
    {
        return preferences.edit();
    }
    
    /**
     * A missing key reads as "", 0, false, 0f or 0L. A key stored with another type makes
     * SharedPreferences throw ClassCastException instead of returning these.
     */
    static class DefaultValue
    {
        public static final String default_string = "";
        public static final boolean default_bool = false;
        public static final int default_int = 0;
        public static final long default_long = 0;
        public static final float default_float = 0;
    }

}
