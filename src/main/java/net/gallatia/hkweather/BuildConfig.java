package net.gallatia.hkweather;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
