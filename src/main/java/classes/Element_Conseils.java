package classes;

/**
 * Plain holder for one tip: a title, a description and a flag. The tips list reads bFull but
 * does nothing with it.
 */
public class Element_Conseils {

    private String sTitre;
    private String sDescription;
    private boolean bFull;

    public Element_Conseils() {
    }

    public Element_Conseils(String sTitre, String sDescription, boolean bFull) {
        this.sTitre = sTitre;
        this.sDescription = sDescription;
        this.bFull = bFull;
    }

    public String getTitre() {
        return sTitre;
    }

    public void setTitre(String sTitre) {
        this.sTitre = sTitre;
    }

    public String getDescription() {
        return sDescription;
    }

    public void setDescription(String sDescription) {
        this.sDescription = sDescription;
    }

    public boolean getFull() {
        return bFull;
    }

    public void setFull(boolean bFull) {
        this.bFull = bFull;
    }
}
