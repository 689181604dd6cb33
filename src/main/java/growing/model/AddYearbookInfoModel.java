/*
 * Gathers the content of one book entry: book id, a parent letter, a template name, adder id, one
 * child video object and a list of file entries. The video and the list are held by reference, so
 * changes made to the objects returned by their getters alter this object's contents.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also writes ChildVideo and every FileList element, so those types must
 * be serializable. With no serialVersionUID declared, the runtime derives one from the class
 * shape.
 */
public class AddYearbookInfoModel implements Serializable{
	private String BookId;
	private String ParentLetter;
	private String TemplateName;
	private String AdderId;
	private VideoModel ChildVideo;
	private ArrayList<YearbookFileListModel> FileList;
	
	
	
	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getParentLetter() {
		return ParentLetter;
	}

	public void setParentLetter(String parentLetter) {
		ParentLetter = parentLetter;
	}

	public VideoModel getChildVideo() {
		return ChildVideo;
	}

	public void setChildVideo(VideoModel childVideo) {
		ChildVideo = childVideo;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

	public ArrayList<YearbookFileListModel> getFileList() {
		return FileList;
	}

	public void setFileList(ArrayList<YearbookFileListModel> fileList) {
		FileList = fileList;
	}

	
	
	
}
