package com.obnomex.mobile.alchemy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
