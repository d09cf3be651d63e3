package com.belsania.recipefinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
