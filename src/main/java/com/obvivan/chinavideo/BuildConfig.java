package com.obvivan.chinavideo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
