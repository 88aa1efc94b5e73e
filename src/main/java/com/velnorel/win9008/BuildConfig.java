package com.velnorel.win9008;

public final class BuildConfig {
    /** Whether we are in debug mode. */
    public static final boolean DEBUG =false;
}
