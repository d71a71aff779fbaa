/*
 * Holds one tab row: a label string with an int colour value and a second string with its own int
 * colour value, all set in the constructor and changeable through setters.
 */
package club;

public class Element_Tab {

    /**
     * The fields have default access, so other classes in the club package can read or write them
     * directly without the accessors.
     */
    String sLabel;
    int iLabelColor;
    String sDroit;
    int iDroitColor;

    public Element_Tab(String sLabel, int iLabelColor, String sDroit, int iDroitColor){

        this.sLabel = sLabel;
        this.iLabelColor = iLabelColor;
        this.sDroit = sDroit;
        this.iDroitColor = iDroitColor;

    }

    public String getsLabel() {
        return sLabel;
    }

    public void setsLabel(String sLabel) {
        this.sLabel = sLabel;
    }

    public int getiLabelColor() {
        return iLabelColor;
    }

    public void setiLabelColor(int iLabelColor) {
        this.iLabelColor = iLabelColor;
    }

    public String getsDroit() {
        return sDroit;
    }

    public void setsDroit(String sDroit) {
        this.sDroit = sDroit;
    }

    public int getiDroitColor() {
        return iDroitColor;
    }

    public void setiDroitColor(int iDroitColor) {
        this.iDroitColor = iDroitColor;
    }
}
