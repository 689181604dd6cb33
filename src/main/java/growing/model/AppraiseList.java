/*
 * Holds one appraisal record as plain mutable properties with paired getters and setters, and
 * implements Serializable so an instance can be written to and read back from a Java object
 * stream.
 */
package growing.model;

import java.io.Serializable;

public class AppraiseList implements Serializable {

	/**
	 * Deserialization compares this fixed id with the one stored in the stream, so changing it
	 * makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 2492563939662094307L;
	private String ItemId;
	private String ItemName;
	private String LongWord;
	private int AppraiseLevel;
	private String AddDate;

	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String ItemId) {
		this.ItemId = ItemId;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String ItemName) {
		this.ItemName = ItemName;
	}

	public String getLongWord() {
		return LongWord;
	}

	public void setLongWord(String LongWord) {
		this.LongWord = LongWord;
	}

	public int getAppraiseLevel() {
		return AppraiseLevel;
	}

	public void setAppraiseLevel(int AppraiseLevel) {
		this.AppraiseLevel = AppraiseLevel;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String AddDate) {
		this.AddDate = AddDate;
	}

}
