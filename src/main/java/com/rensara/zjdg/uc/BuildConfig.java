package com.rensara.zjdg.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
