/*
 * Plain data holder for one news item: the seven fields are set together by the full constructor
 * or one at a time by the setters, and read back through the getters. No field is checked or given
 * a default, so the no-argument constructor leaves every string null and Full false.
 */
package talvotia;

/**
 * One news item (Facebook post or YouTube video), as stored in the databases and shown in the
 * list. Full tells whether its row is expanded.
 */
public class Element_Talvotia {

	private String Image;
	private String Description;
	private String Link;
	private String PubDate;
	private String Type;
	private String ID;
	/**
	 * A primitive, so an item built with the no-argument constructor starts collapsed (false)
	 * while its strings start null.
	 */
	private boolean Full;

	public Element_Talvotia() {
	}

	public Element_Talvotia(String Image, String Description, String Link, String PubDate, String Type, String ID, boolean Full) {
		this.Image = Image;
		this.Description = Description;
		this.Link = Link;
		this.PubDate = PubDate;
		this.Type = Type;
		this.ID = ID;
		this.Full = Full;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String Image) {
		this.Image = Image;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String Link) {
		this.Link = Link;
	}

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String PubDate) {
		this.PubDate = PubDate;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public boolean getFull() {
		return Full;
	}

	public void setFull(boolean Full) {
		this.Full = Full;
	}
}
