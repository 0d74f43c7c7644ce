package uk.quabeno.game;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
