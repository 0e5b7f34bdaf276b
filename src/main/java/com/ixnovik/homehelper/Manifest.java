/*
 * Exposes the app-specific permission name JPUSH_MESSAGE as a string constant.
 */
package com.ixnovik.homehelper;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.ixnovik.homehelper.permission.JPUSH_MESSAGE";
    }
}
