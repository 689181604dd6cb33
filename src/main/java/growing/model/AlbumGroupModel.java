/*
 * Groups a list of AlbumModel entries under one class id and name. The list is stored and returned
 * by reference, so a caller adding to the returned list changes this group.
 */
package growing.model;

import java.util.ArrayList;

public class AlbumGroupModel {

	private String ClassId;
	private String ClassName;
	private ArrayList<AlbumModel> AlbumList;

	public void setClassId(String value) {
		this.ClassId = value;
	}

	public String getClassId() {
		return this.ClassId;
	}

	public void setClassName(String value) {
		this.ClassName = value;
	}

	public String getClassName() {
		return this.ClassName;
	}

	public void setAlbumList(ArrayList<AlbumModel> mAlbumList) {
		this.AlbumList = mAlbumList;
	}

	public ArrayList<AlbumModel> getAlbumList() {
		return this.AlbumList;
	}


}
