package com.bravolix.recitewords;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
