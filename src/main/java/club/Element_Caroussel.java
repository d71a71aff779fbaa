/*
 * Carries one carousel item between the JSON download, the SQLite cache and its readers.
 * RangeComparatorOrder orders items by their order number.
 */
package club;

import java.util.Comparator;

public class Element_Caroussel {

    /**
     * The download path never sets sId, and insertEnregistrements never reads it, so stored rows
     * get their ID from the database instead.
     */
    private String sId;
    private String sTypologie;
    private String sTitre;
    private String sDescription;
    private String sPhoto;
    private int iOrder;

    public Element_Caroussel(){

    }

    public Element_Caroussel(String sId, String sTypologie, String sTitre, String sDescription, String sPhoto, int iOrder){

        this.sId = sId;
        this.sTypologie = sTypologie;
        this.sTitre = sTitre;
        this.sDescription = sDescription;
        this.sPhoto = sPhoto;
        this.iOrder = iOrder;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsTypologie() {
        return sTypologie;
    }

    public void setsTypologie(String sTypologie) {
        this.sTypologie = sTypologie;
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

    public String getsPhoto() {
        return sPhoto;
    }

    public void setsPhoto(String sPhoto) {
        this.sPhoto = sPhoto;
    }

    public int getiOrder() {
        return iOrder;
    }

    public void setiOrder(int iOrder) {
        this.iOrder = iOrder;
    }

    /**
     * Sorts ascending by iOrder. For example, orders 2 and 5 give 2 - 5 = -3, so order 2 comes
     * first. Any argument that is not an Element_Caroussel throws ClassCastException.
     */
    public static class RangeComparatorOrder implements Comparator<Object> {
        public int compare(Object Object01, Object Object02){
            if (!(Object01 instanceof Element_Caroussel) || !(Object02 instanceof Element_Caroussel))
                throw new ClassCastException();

            Element_Caroussel Caroussel01 = (Element_Caroussel) Object01;
            Element_Caroussel Caroussel02 = (Element_Caroussel) Object02;

            return Caroussel01.getiOrder() - Caroussel02.getiOrder();
        }
    }
}
