/*
 * Pairs a string identifier with an int point count, settable by constructor or setters without
 * checks.
 */
package club;

public class Element_Points {

    private String sID;
    private int iPoints;

    public Element_Points(){
    }

    public Element_Points(String sID, int iPoints){
        this.sID = sID;
        this.iPoints = iPoints;

    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public int getiPoints() {
        return iPoints;
    }

    public void setiPoints(int iPoints) {
        this.iPoints = iPoints;
    }
}
