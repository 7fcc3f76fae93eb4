package com.sz.vidonn;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
