/*
 * Exposes permission names as compile-time string constants under a nested permission class, so
 * callers write Manifest.permission.C2D_MESSAGE.
 */
package com.telrovio.YouNameItButton;

public final class Manifest {
    public static final class permission {
        /** Permission to handle GCM messages.
         */
        public static final String C2D_MESSAGE = "com.telrovio.YouNameItButton.permission.C2D_MESSAGE";
    }
}
