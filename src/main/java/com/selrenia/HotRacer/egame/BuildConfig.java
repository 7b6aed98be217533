package com.selrenia.HotRacer.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
