/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.velbelio.canteen;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velbelio.canteen.permission.C2D_MESSAGE";
    };
}
