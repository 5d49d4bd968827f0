package com.belverel.farmanimalsounds;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
