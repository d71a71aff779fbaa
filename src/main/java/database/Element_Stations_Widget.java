/*
 * Holds a station's name, address, coordinates and distance, and its nested comparator sorts these
 * entries by distance, nearest first. The class computes nothing, so the distance is whatever the
 * caller stored.
 */
package database;

import java.util.Comparator;

//Model class
public class Element_Stations_Widget {
    private String sElement;
    private String sAdresse;
    /**
     * Coordinates are boxed and may be null, while dDistance is a primitive that defaults to 0.0,
     * so an entry built with the no-arg constructor sorts before any entry with a positive
     * distance.
     */
    private Double Latitude;
    private Double Longitude;
    private double dDistance;

    public Element_Stations_Widget(){

    }

    public Element_Stations_Widget(String sElement, String sAdresse, Double Latitude, Double Longitude, double dDistance) {
        this.sElement = sElement;
        this.sAdresse = sAdresse;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.dDistance = dDistance;
    }

    public String getsElement() {
        return sElement;
    }

    public void setsElement(String sElement) {
        this.sElement = sElement;
    }

    public String getsAdresse() {
        return sAdresse;
    }

    public void setsAdresse(String sAdresse) {
        this.sAdresse = sAdresse;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public double getdDistance() {
        return dDistance;
    }

    public void setdDistance(double dDistance) {
        this.dDistance = dDistance;
    }

    //This comparator is responsible to compare 2 instances, of- and sort regarding their distance value.
    public static class DistanceComparator implements Comparator<Object>{

        /**
         * Declared for Object, so it throws ClassCastException unless both arguments, null
         * included, are Element_Stations_Widget. Example: distances 3.1 and 1.4 return a positive
         * value, putting the 1.4 entry first; NaN sorts after every number.
         */
        @Override
        public int compare(Object Object01, Object Object02) {
            if (!(Object01 instanceof Element_Stations_Widget && Object02 instanceof Element_Stations_Widget)) throw new ClassCastException();

            Element_Stations_Widget Station01 = ((Element_Stations_Widget)Object01);
            Element_Stations_Widget Station02 = ((Element_Stations_Widget)Object02);

            // The nearer station sorts first, whatever the difference between the distances.
            return Double.compare(Station01.getdDistance(), Station02.getdDistance());
        }
    }
}
