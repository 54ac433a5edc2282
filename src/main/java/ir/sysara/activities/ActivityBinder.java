/*
 * Holds two static hooks that each take an ActivityActions listener and return at once with empty
 * bodies.
 */
package ir.sysara.activities;

public final class ActivityBinder {

    // Intentionally empty.
    public static void onBindFirst(ActivityActions activity) {
    }

    // Intentionally empty.
    public static void onBindSecond(ActivityActions activity) {
    }

}
