/*
 * Holds one station as a list row: name, town, address, distance, four prices as text, the service
 * values, an order string and a boolean flag. The class only stores what it is given and computes
 * nothing itself. Its nested comparator orders these rows by distance, nearest first, so a list
 * sorted with it starts with the closest station.
 */
package database;

import java.util.Comparator;

//Model class
public class Element_Stations_LV {
    private String sElement;
    private String sVille;
    private String sAdresse;
    /**
     * A primitive double, so it is 0.0 after the no-arg constructor, and such a row sorts before
     * every row with a positive distance.
     */
    private double dDistance;
    /**
     * Prices stay as text, so no rounding or parsing happens here.
     */
    private String SSP;
    private String Go_50;
    private String Excellium;
	private String Excellium_SP;
    private String AdBlue;
    private String Lavage;
    private String Entretien;
    private String Boutique;
    private String Resto;
    private String Bebe;
    private String Priere;
    private String Club;
    private String Actys;
    private String Gaz;   
    private String Autoroute;
    private String sOrdre;
    private boolean bFull;

    public Element_Stations_LV(){

    }

    /**
     * Takes all twenty-one fields in declaration order; nineteen are Strings, with the prices in
     * the order SSP, Go_50, Excellium, Excellium_SP, so a swap among them still compiles.
     */
    public Element_Stations_LV(String sElement, String sVille, String sAdresse, double dDistance, String SSP, String go_50, String excellium, String excellium_SP, String adBlue, String lavage, String entretien, String boutique, String resto, String bebe, String priere, String club, String actys, String gaz, String autoroute, String sOrdre, boolean bFull) {
        this.sElement = sElement;
        this.sVille = sVille;
        this.sAdresse = sAdresse;
        this.dDistance = dDistance;
        this.SSP = SSP;
        Go_50 = go_50;
        Excellium = excellium;
		Excellium_SP = excellium_SP;
        AdBlue = adBlue;
        Lavage = lavage;
        Entretien = entretien;
        Boutique = boutique;
        Resto = resto;
        Bebe = bebe;
        Priere = priere;
        Club = club;
        Actys = actys;
        Gaz = gaz;
        Autoroute = autoroute;
        this.sOrdre = sOrdre;
        this.bFull = bFull;
    }

    public String getsElement() {
        return sElement;
    }

    public void setsElement(String sElement) {
        this.sElement = sElement;
    }

    public String getsVille() {
        return sVille;
    }

    public void setsVille(String sVille) {
        this.sVille = sVille;
    }

    public String getsAdresse() {
        return sAdresse;
    }

    public void setsAdresse(String sAdresse) {
        this.sAdresse = sAdresse;
    }

    public double getdDistance() {
        return dDistance;
    }

    public void setdDistance(double dDistance) {
        this.dDistance = dDistance;
    }

    public String getSSP() {
        return SSP;
    }

    public void setSSP(String SSP) {
        this.SSP = SSP;
    }

    public String getGo_50() {
        return Go_50;
    }

    public void setGo_50(String go_50) {
        Go_50 = go_50;
    }

    public String getExcellium() {
        return Excellium;
    }

    public void setExcellium(String excellium) {
        Excellium = excellium;
    }

	public String getExcellium_SP() {
		return Excellium_SP;
	}

	public void setExcellium_SP(String excellium_SP) {
		Excellium_SP = excellium_SP;
	}

	public String getAdBlue() {
        return AdBlue;
    }

    public void setAdBlue(String adBlue) {
        AdBlue = adBlue;
    }

    public String getLavage() {
        return Lavage;
    }

    public void setLavage(String lavage) {
        Lavage = lavage;
    }

    public String getEntretien() {
        return Entretien;
    }

    public void setEntretien(String entretien) {
        Entretien = entretien;
    }

    public String getBoutique() {
        return Boutique;
    }

    public void setBoutique(String boutique) {
        Boutique = boutique;
    }

    public String getResto() {
        return Resto;
    }

    public void setResto(String resto) {
        Resto = resto;
    }

    public String getBebe() {
        return Bebe;
    }

    public void setBebe(String bebe) {
        Bebe = bebe;
    }

    public String getPriere() {
        return Priere;
    }

    public void setPriere(String priere) {
        Priere = priere;
    }

    public String getClub() {
        return Club;
    }

    public void setClub(String club) {
        Club = club;
    }

    public String getActys() {
        return Actys;
    }

    public void setActys(String actys) {
        Actys = actys;
    }

    public String getGaz() {
        return Gaz;
    }

    public void setGaz(String gaz) {
        Gaz = gaz;
    }

    public String getAutoroute() {
        return Autoroute;
    }

    public void setAutoroute(String autoroute) {
        Autoroute = autoroute;
    }

    public String getsOrdre() {
        return sOrdre;
    }

    public void setsOrdre(String sOrdre) {
        this.sOrdre = sOrdre;
    }

    public boolean isbFull() {
        return bFull;
    }

    public void setbFull(boolean bFull) {
        this.bFull = bFull;
    }

    //This comparator is responsible to compare 2 instances, of- and sort regarding their distance value.
    public static class PharmasComparator implements Comparator<Object>{

        /**
         * Orders two rows by dDistance ascending. Example: distances 2.5 and 0.8 give a positive
         * result, so the 0.8 row comes first; equal distances give 0 and keep their order under a
         * stable sort such as Collections.sort, and NaN sorts after every number.
         */
        @Override
        public int compare(Object Object01, Object Object02) {

            // Declared for Object, so it accepts any list, but throws ClassCastException unless
            // both arguments are Element_Stations_LV; a null fails the instanceof test and throws
            // the same way.
            if (!(Object01 instanceof Element_Stations_LV && Object02 instanceof Element_Stations_LV)) throw new ClassCastException();

            Element_Stations_LV Station01 = ((Element_Stations_LV)Object01);
            Element_Stations_LV Station02 = ((Element_Stations_LV)Object02);

            // The nearer station sorts first, whatever the difference between the distances.
            return Double.compare(Station01.getdDistance(), Station02.getdDistance());
        }
    }
}
