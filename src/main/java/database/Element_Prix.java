/*
 * Carries one station's price update: an ID matched against the Clef column and four prices kept
 * as text. BDD_Stations.setPrix reads each getter and sets a flag to "Non" only when an Excellium
 * price is exactly "0.0", so sExcellium and sExcellium_SP must not be null there.
 */
package database;

//Model class
public class Element_Prix {
	private String sID;
	private String sSSP;
	private String sGO50;
	private String sExcellium;
	private String sExcellium_SP;

	public Element_Prix(){

    }

	public Element_Prix(String sID, String sSSP, String sGO50, String sExcellium, String sExcellium_SP){
		this.sID = sID;
		this.sSSP = sSSP;
		this.sGO50 = sGO50;
		this.sExcellium = sExcellium;
		this.sExcellium_SP = sExcellium_SP;
	}

	public String getsID() {
		return sID;
	}

	public void setsID(String sID) {
		this.sID = sID;
	}

	public String getsSSP() {
		return sSSP;
	}

	public void setsSSP(String sSSP) {
		this.sSSP = sSSP;
	}

	public String getsGO50() {
		return sGO50;
	}

	public void setsGO50(String sGO50) {
		this.sGO50 = sGO50;
	}

	public String getsExcellium() {
		return sExcellium;
	}

	public void setsExcellium(String sExcellium) {
		this.sExcellium = sExcellium;
	}

	public String getsExcellium_SP() {
		return sExcellium_SP;
	}

	public void setsExcellium_SP(String sExcellium_SP) {
		this.sExcellium_SP = sExcellium_SP;
	}
}
