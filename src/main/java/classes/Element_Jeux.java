/*
 * Holds one game entry: an int image value, two strings and an int position. They are filled by
 * the four-argument constructor or by setters, with no validation, so nulls and any int are kept
 * as given.
 */
package classes;

public class Element_Jeux {

    private int iImage;
    private String sJeux;
    private String sNom;
    private int iPosition;

    /**
     * The empty constructor leaves both strings null and both ints at 0.
     */
    public Element_Jeux(){

    }

    public Element_Jeux(int iImage, String sJeux, String sNom, int iPosition){
        this.iImage = iImage;
        this.sJeux = sJeux;
        this.sNom = sNom;
        this.iPosition = iPosition;
    }

    public String getsJeux() {
        return sJeux;
    }

    public void setsJeux(String sJeux) {
        this.sJeux = sJeux;
    }

    public String getsNom() {
        return sNom;
    }

    public void setsNom(String sNom) {
        this.sNom = sNom;
    }

    public int getiImage() {
        return iImage;
    }

    public void setiImage(int iImage) {
        this.iImage = iImage;
    }

    public int getiPosition() {
        return iPosition;
    }

    public void setiPosition(int iPosition) {
        this.iPosition = iPosition;
    }
}
