/*
 * Holds the app's two custom permission names as string constants, each prefixed with the package
 * name.
 */
package mlu.myandroid.stationstotal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="mlu.myandroid.stationstotal.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="mlu.myandroid.stationstotal.permission.MAPS_RECEIVE";
    }
}
