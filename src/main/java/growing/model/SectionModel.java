/*
 * Describes one section of a blog entry: its id, owning blog id, a type code, text, file and
 * thumbnail paths, an order number and a date. SectionType has a documented code set, but the
 * setter accepts any int without checking it against that set.
 */
package growing.model;

import java.io.Serializable;

public class SectionModel implements Serializable {
	private String Id;
	private String BlogId;
	private int SectionType;// 1=纯文本2=照片3=录音
	private String Content;
	private String FilePath;
	private String Thumbnail;
	/**
	 * Kept as given; the class neither sorts sections nor checks that order numbers are unique.
	 */
	private int OrderNum;
	private String AddDate;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getBlogId() {
		return BlogId;
	}

	public void setBlogId(String blogId) {
		BlogId = blogId;
	}

	public int getSectionType() {
		return SectionType;
	}

	public void setSectionType(int sectionType) {
		SectionType = sectionType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

}
