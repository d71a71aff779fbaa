/*
 * Holds one filter entry: a display name, a column name, an on/off state and an int icon value.
 * They are set together through the four-argument constructor or one at a time through setters,
 * with no checks, so null strings and any int are accepted.
 */
package classes;

public class Element_Filtres {

    private String sName;
    private String sColonne;
    private boolean bEtat;
    private int iIcone;

    /**
     * The empty constructor leaves both strings null, the state false and the icon 0 until the
     * setters run.
     */
    public Element_Filtres(){

    }

    public Element_Filtres(String sName, String sColonne, boolean bEtat, int iIcone){
        this.sName = sName;
        this.sColonne = sColonne;
        this.bEtat = bEtat;
        this.iIcone = iIcone;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsColonne() {
        return sColonne;
    }

    public void setsColonne(String sColonne) {
        this.sColonne = sColonne;
    }

    public boolean isbEtat() {
        return bEtat;
    }

    public void setbEtat(boolean bEtat) {
        this.bEtat = bEtat;
    }

    public int getiIcone() {
        return iIcone;
    }

    public void setiIcone(int iIcone) {
        this.iIcone = iIcone;
    }
}
