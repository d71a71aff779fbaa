/*
 * Plain value holder: the constructor stores the four strings as given and each getter returns its
 * field unchanged. Nothing here checks that the mode or the notification takes one of the listed
 * values, so any string is kept.
 */
package classes;

/**
 * One row of the settings list: a section title (mode "Titre") or an entry (mode "Element"), whose
 * notification value is "GONE", "ON" or "OFF".
 */
public class Element_Params {

    private String sName;
    private String sDescription;
    private String sMode;
    private String sNotification;

    public Element_Params(String sName, String sDescription, String sMode, String sNotification){
        this.sName = sName;
        this.sDescription = sDescription;
        this.sMode = sMode;
        this.sNotification = sNotification;
    }

    public String getName() {
        return sName;
    }

    public String getDescription() {
        return sDescription;
    }

    public String getMode() {
        return sMode;
    }

    public String getNotification() {
        return sNotification;
    }
}
