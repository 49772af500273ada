package com.android.vgo4android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
