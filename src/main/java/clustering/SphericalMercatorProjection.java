package clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between LatLng coordinates and points of a square world using the spherical Mercator projection
 */
public class SphericalMercatorProjection {

    final double mWorldWidth;

    /**
     * Constructor
     *
     * @param worldWidth the width of the projected world
     */
    public SphericalMercatorProjection(double worldWidth) {
        this.mWorldWidth = worldWidth;
    }

    public SphericalPoint toPoint(LatLng latLng) {
        // Longitude -180 maps to 0, 0 maps to 0.5 and 180 maps to 1, before scaling by the world
        // width.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // Latitude 0 gives siny 0, log(1) is 0, so y is 0.5. The negation makes y grow southward.
        // At latitude ±90, siny is ±1 and the log is infinite.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new SphericalPoint(mWorldWidth * x, mWorldWidth * y);
    }

    public LatLng toLatLng(Point point) {
        double x = point.x / mWorldWidth - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
