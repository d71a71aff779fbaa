/*
 * Holds one carousel entry as plain fields: a numeric order plus a title, description, type, URL,
 * activity, creation and modification dates and an image, all kept as strings. It has no logic of
 * its own, so values stay exactly as given, with no parsing of the dates or URL.
 */
package database;

// Model class
public class Element_Carousel {
    private int iOrdre;
    private String sTitre;
    private String sDescription;
    private String sTypologie;
    private String sURL;
    private String sActivite;
    private String sCreationDate;
    private String sModificationDate;
    private String sImage;

    /**
     * Leaves every field at its default, 0 for iOrdre and null for each string, to be filled
     * through the setters.
     */
    public Element_Carousel() {

    }

    /**
     * Sets all nine fields at once; eight arguments are Strings, so swapping two of them still
     * compiles and stores values in the wrong fields.
     */
    public Element_Carousel(int iOrdre, String sTitre, String sDescription, String sTypologie, String sURL, String sActivite, String sCreationDate, String sModificationDate, String sImage) {
        this.iOrdre = iOrdre;
        this.sTitre = sTitre;
        this.sDescription = sDescription;
        this.sTypologie = sTypologie;
        this.sURL = sURL;
        this.sActivite = sActivite;
        this.sCreationDate = sCreationDate;
        this.sModificationDate = sModificationDate;
        this.sImage = sImage;
    }

    public int getiOrdre() {
        return iOrdre;
    }

    public void setiOrdre(int iOrdre) {
        this.iOrdre = iOrdre;
    }

    public String getsTitre() {
        return sTitre;
    }

    public void setsTitre(String sTitre) {
        this.sTitre = sTitre;
    }

    public String getsDescription() {
        return sDescription;
    }

    public void setsDescription(String sDescription) {
        this.sDescription = sDescription;
    }

    public String getsTypologie() {
        return sTypologie;
    }

    public void setsTypologie(String sTypologie) {
        this.sTypologie = sTypologie;
    }

    public String getsURL() {
        return sURL;
    }

    public void setsURL(String sURL) {
        this.sURL = sURL;
    }

    public String getsActivite() {
        return sActivite;
    }

    public void setsActivite(String sActivite) {
        this.sActivite = sActivite;
    }

    public String getsCreationDate() {
        return sCreationDate;
    }

    public void setsCreationDate(String sCreationDate) {
        this.sCreationDate = sCreationDate;
    }

    public String getsModificationDate() {
        return sModificationDate;
    }

    public void setsModificationDate(String sModificationDate) {
        this.sModificationDate = sModificationDate;
    }

    public String getsImage() {
        return sImage;
    }

    public void setsImage(String sImage) {
        this.sImage = sImage;
    }
}
