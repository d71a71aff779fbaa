package clustering;

/**
 * A Point built by the spherical Mercator projection.
 *
 * @deprecated This class isn't actually spherical - use {@link Point} instead.
 */
@Deprecated
public class SphericalPoint extends Point {
    /**
     * Adds nothing to Point. The projection still returns this type.
     */
    public SphericalPoint(double x, double y) {
        super(x, y);
    }
}
