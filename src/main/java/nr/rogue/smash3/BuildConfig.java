package nr.rogue.smash3;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
