/*
 * Immutable; GridAlgorithm gets one from the projection for each item and builds one for each
 * cluster centre.
 */
package clustering;

/**
 * A plain x/y point of the projected world.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
