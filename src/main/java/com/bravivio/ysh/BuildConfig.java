package com.bravivio.ysh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
