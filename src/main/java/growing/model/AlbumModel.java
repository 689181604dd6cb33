/*
 * Holds one album's id, name, cover image, description, an int AlbumType code, photo and video
 * counts, a manage code and adder id, plus an isSelect flag. Every member is a direct field
 * accessor. The counts are stored exactly as given and are not computed here from any contents.
 */
package growing.model;

import java.io.Serializable;

public class AlbumModel implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized forms readable after compatible field changes.
	 * Changing the value makes previously written instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3868127121576872860L;

	private String AlbumId;
	private String AlbumName;
	private String CoverImg;
	private String Des;
	private int AlbumType;
	private int PhotoNum;
	private int VideoNum;
	private int IsManage;
	private String AdderId;
	private boolean isSelect;
	
	

	public int getAlbumType() {
		return AlbumType;
	}

	public void setAlbumType(int albumType) {
		AlbumType = albumType;
	}

	public void setAlbumId(String value) {
		this.AlbumId = value;
	}

	public String getAlbumId() {
		return this.AlbumId;
	}

	public void setAlbumName(String value) {
		this.AlbumName = value;
	}

	public String getAlbumName() {
		return this.AlbumName;
	}

	public void setCoverImg(String value) {
		this.CoverImg = value;
	}

	public String getCoverImg() {
		return this.CoverImg;
	}

	public void setDes(String value) {
		this.Des = value;
	}

	public String getDes() {
		return this.Des;
	}

	public void setPhotoNum(int value) {
		this.PhotoNum = value;
	}

	public int getPhotoNum() {
		return this.PhotoNum;
	}

	public void setVideoNum(int value) {
		this.VideoNum = value;
	}

	public int getVideoNum() {
		return this.VideoNum;
	}

	public void setIsManage(int value) {
		this.IsManage = value;
	}

	public int getIsManage() {
		return this.IsManage;
	}

	public void setAdderId(String value) {
		this.AdderId = value;
	}

	public String getAdderId() {
		return this.AdderId;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	
}
