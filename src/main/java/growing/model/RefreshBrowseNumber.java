/*
 * Pairs a dynamic item's id with a browse count, each through a plain getter and setter.
 */
package growing.model;

public class RefreshBrowseNumber {

	private String DynamicId;
	/**
	 * 阅读数
	 */
	private int browseNumber;

	public String getDynamicId() {
		return DynamicId;
	}

	public void setDynamicId(String dynamicId) {
		DynamicId = dynamicId;
	}

	public int getBrowseNumber() {
		return browseNumber;
	}

	/**
	 * Needs this because the parameter has the field's name; without it only the parameter would
	 * be reassigned.
	 */
	public void setBrowseNumber(int browseNumber) {
		this.browseNumber = browseNumber;
	}

}
