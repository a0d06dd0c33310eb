/*
 * Holds the app-specific permission name as a string constant.
 */
package nr.rogue.smash3;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nr.rogue.smash3.permission.C2D_MESSAGE";
    }
}
