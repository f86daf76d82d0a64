package com.branono.ymzj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
