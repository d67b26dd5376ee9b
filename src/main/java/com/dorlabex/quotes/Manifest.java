package com.dorlabex.quotes;

/**
 * Holds the full permission name, prefixed with the app package com.dorlabex.quotes.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorlabex.quotes.permission.C2D_MESSAGE";
    }
}
