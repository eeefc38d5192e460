package it.belvivo.xmas.mms;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
