/*
 * Holds one video entry: id, name, thumbnail, MP4 address, description, two int flags, and who
 * added it and when. It implements Serializable but declares no serialVersionUID, so Java computes
 * the version id from the class structure, and adding or removing a field changes it.
 */
package growing.model;

import java.io.Serializable;

/**
 * 	 视频列表类
 */
public class RecordVideoList implements Serializable {
	private String Id;
	private String VideoName;
	private String Thumbnail;
	private String Mp4Url;
	private String Des;
	/**
	 * IsFavorite and IsManage are ints that default to 0; the class gives no meaning to any
	 * particular value.
	 */
	private int IsFavorite;
	private int IsManage;
	private String AddDate;
	private String AdderId;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public String getMp4Url() {
		return Mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		Mp4Url = mp4Url;
	}

	public String getDes() {
		return Des;
	}

	public void setDes(String des) {
		Des = des;
	}

	public int getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		IsFavorite = isFavorite;
	}

	public int getIsManage() {
		return IsManage;
	}

	public void setIsManage(int isManage) {
		IsManage = isManage;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

}
