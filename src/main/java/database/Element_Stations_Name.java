/*
 * Pairs a station key and name with an order string, and its nested comparator sorts such pairs by
 * that string.
 */
package database;

import java.util.Comparator;

//Model class
public class Element_Stations_Name {
    private String sClef;//ID
    private String sName;
    private String sOrdre;

    public Element_Stations_Name(){

    }

    public Element_Stations_Name(String sClef, String sName, String sOrdre) {
        this.sClef = sClef;
        this.sName = sName;
        this.sOrdre = sOrdre;
    }

    public String getsClef() {
        return sClef;
    }

    public void setsClef(String sClef) {
        this.sClef = sClef;
    }

    public String getName() {
        return sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

    public String getOrdre() {
        return sOrdre;
    }

    public void setOrdre(String sOrdre) {
        this.sOrdre = sOrdre;
    }

    public static class StationsComparator implements Comparator<Object>{

        @Override
        public int compare(Object Object01, Object Object02) {
            // A null or foreign argument throws ClassCastException before any cast.
            if (!(Object01 instanceof Element_Stations_Name && Object02 instanceof Element_Stations_Name)) throw new ClassCastException();

            Element_Stations_Name Station01 = ((Element_Stations_Name)Object01);
            Element_Stations_Name Station02 = ((Element_Stations_Name)Object02);

            // Order strings compare as text, character by character, so "10" sorts before "9"; a
            // null order on either side throws NullPointerException.
            return Station01.getOrdre().compareTo(Station02.getOrdre());
        }
    }
}
