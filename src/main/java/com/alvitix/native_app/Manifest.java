/*
 * Permission name constants for cloud-to-device messages and for maps receive.
 */
package com.alvitix.native_app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alvitix.native_app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.example.androidmapsv2.permission.MAPS_RECEIVE";
    }
}
