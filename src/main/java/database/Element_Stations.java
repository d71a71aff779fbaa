/*
 * Holds one station record in the shape BDD_Stations.insertEnregistrement writes to the table: a
 * key, town, name, address, coordinates and one text value per service. It carries no prices; the
 * insert gives every row zero prices and "Non" flags, and setPrix later finds the row by the same
 * key.
 */
package database;

//Model class
public class Element_Stations {
    /**
     * Written to the Clef column, which setPrix matches price entries' IDs against, so two
     * stations sharing a key would receive the same prices.
     */
    private String Clef;

    private String Ville;
    private String Station;
    private String Adresse;
    /**
     * Boxed Doubles, so a coordinate may be null, and ContentValues then stores NULL in that
     * column.
     */
    private Double Latitude;
    private Double Longitude;
    /**
     * Service values are stored as given; getElements keeps a row for an active filter only if its
     * value is LIKE "Oui", which in SQLite also accepts "oui" or "OUI".
     */
    private String Autoroute;
    private String AdBlue;
    private String Actys;
    private String Club;
    private String Lavage;
    private String Entretien;
    private String Boutique;
    private String Resto;
    private String Bebe;
    private String Priere;
    private String Gaz;
	
	public Element_Stations(){

	}
	
	/**
	 * Arguments follow the field order; all but the two coordinates are Strings, so a swap among
	 * them compiles without notice.
	 */
	public Element_Stations(String Clef, String Ville, String Station, String Adresse, Double Latitude, Double Longitude, String Autoroute, String AdBlue, String Actys, String Club, String Lavage, String Entretien, String Boutique, String Resto, String Bebe, String Priere, String Gaz){
        this.Clef = Clef;
        this.Ville = Ville;
		this.Station = Station;
		this.Adresse = Adresse;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.Autoroute = Autoroute;
		this.AdBlue = AdBlue;
		this.Actys = Actys;
		this.Club = Club;
		this.Lavage = Lavage;
		this.Entretien = Entretien;
		this.Boutique = Boutique;
		this.Resto = Resto;
		this.Bebe = Bebe;
		this.Priere = Priere;
		this.Gaz = Gaz;
	}

    public String getClef() {
        return Clef;
    }

    public void setClef(String clef) {
        this.Clef = clef;
    }

    public String getVille() {
        return Ville;
    }

    public void setVille(String ville) {
        Ville = ville;
    }

    public String getStation() {
        return Station;
    }

    public void setStation(String station) {
        Station = station;
    }

    public String getAdresse() {
        return Adresse;
    }

    public void setAdresse(String adresse) {
        Adresse = adresse;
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

    public String getAutoroute() {
        return Autoroute;
    }

    public void setAutoroute(String autoroute) {
        Autoroute = autoroute;
    }

    public String getAdBlue() {
        return AdBlue;
    }

    public void setAdBlue(String adBlue) {
        AdBlue = adBlue;
    }

    public String getActys() {
        return Actys;
    }

    public void setActys(String actys) {
        Actys = actys;
    }

    public String getClub() {
        return Club;
    }

    public void setClub(String club) {
        Club = club;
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

    public String getGaz() {
        return Gaz;
    }

    public void setGaz(String gaz) {
        Gaz = gaz;
    }
}
