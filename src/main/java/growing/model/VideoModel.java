/*
 * Describes one video resource with its name, thumbnail and MP4 address, description, favourite
 * and manage flags, add date, tag and adder, plus a client-side newness flag.
 */
package growing.model;

import java.io.Serializable;

/**
 * It implements Serializable without declaring serialVersionUID, so Java derives one from the
 * class structure, and any field or method change makes earlier serialized instances unreadable.
 */
public class VideoModel implements Serializable {


	/**
	 * Id : 1
	 * VideoName : 视频名称
	 * Thumbnail : http://图片地址.jpg/png/gif
	 * Mp4Url : http://视频地址.mp4/avi/mkv
	 * Des : 视频描述
	 * IsFavorite : 是否收藏（0表示未收藏；1表示收藏）
	 * IsManage : 是否进入管理（0表示未管理；1表示管理）
	 * AddDate : yyyy-MM-dd HH:mm:ss
	 * Tag : 视频标签
	 * AdderId : 视频添加人Id
	 */

	private String Id;
	private String VideoName;
	private String Thumbnail;
	private String Mp4Url;
	private String Des;
	/**
	 * IsFavorite and IsManage are ints rather than booleans, so they hold 0 before being set.
	 */
	private int IsFavorite;
	private int IsManage;
	private String AddDate;
	private String Tag;
	private String AdderId;
	/**
	 * isNewResources is not among the documented keys; its accessors are isNewResources and
	 * setNewResources, so the property name seen by bean tools is newResources.
	 */
	private boolean isNewResources;

	public boolean isNewResources() {
		return isNewResources;
	}

	public void setNewResources(boolean isNewResources) {
		this.isNewResources = isNewResources;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String VideoName) {
		this.VideoName = VideoName;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String Thumbnail) {
		this.Thumbnail = Thumbnail;
	}

	public String getMp4Url() {
		return Mp4Url;
	}

	public void setMp4Url(String Mp4Url) {
		this.Mp4Url = Mp4Url;
	}

	public String getDes() {
		return Des;
	}

	public void setDes(String Des) {
		this.Des = Des;
	}

	public int getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(int IsFavorite) {
		this.IsFavorite = IsFavorite;
	}

	public int getIsManage() {
		return IsManage;
	}

	public void setIsManage(int IsManage) {
		this.IsManage = IsManage;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String AddDate) {
		this.AddDate = AddDate;
	}
}
