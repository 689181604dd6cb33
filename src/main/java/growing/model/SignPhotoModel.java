/*
 * Describes one photo: its relation id, full path, thumbnail path and order number, each reached
 * through a plain getter and setter. OrderNum is an int and reads 0 until set.
 */
package growing.model;

public class SignPhotoModel {

	/**
	 * --照片关系表ID
	 */
	private String PhotoId;
	/**
	 * --照片路径
	 */
	private String PhotoPath;
	/**
	 * --缩略图路径
	 */
	private String Thumbnail;
	/**
	 * --排序号码
	 */
	private int OrderNum;

	public String getPhotoId() {
		return PhotoId;
	}

	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

}
