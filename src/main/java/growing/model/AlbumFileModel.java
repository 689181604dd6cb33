/*
 * Describes one album file: ids, names, paths, a thumbnail, a description, int codes for file
 * type, favorite and manage state, an add date and an adder id. It also carries isSel, a selection
 * flag held on the object. SourcesType is the one field that starts at a value other than its
 * type's default.
 */
package growing.model;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime computes the id from the
 * class shape. Adding or removing a field changes that id, and previously written instances then
 * no longer deserialize.
 */
public class AlbumFileModel implements Serializable{
	private String Id;
	private String AlbumName;
	private String FileName;
	private String Thumbnail;
	private String FilePath;
	private String Des;
	private int FileType;
	private int IsFavorite;
	private int IsManage;
	private String AddDate;
	private String AdderId;
	private boolean isSel;
	/**
	 * SourcesType starts at -1 rather than 0, so an object whose source type was never set can be
	 * told apart from one explicitly set to 0.
	 */
	private int SourcesType=-1;

	public int getSourcesType() {
		return SourcesType;
	}

	public void setSourcesType(int sourcesType) {
		this.SourcesType = sourcesType;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public String getAlbumName() {
		return AlbumName;
	}

	public void setAlbumName(String albumName) {
		AlbumName = albumName;
	}

	public void setId(String value) {
		this.Id = value;
	}

	public String getId() {
		return this.Id;
	}

	public void setFileName(String value) {
		this.FileName = value;
	}

	public String getFileName() {
		return this.FileName;
	}

	public void setThumbnail(String value) {
		this.Thumbnail = value;
	}

	public String getThumbnail() {
		return this.Thumbnail;
	}

	public void setFilePath(String value) {
		this.FilePath = value;
	}

	public String getFilePath() {
		return this.FilePath;
	}

	public void setDes(String value) {
		this.Des = value;
	}

	public String getDes() {
		return this.Des;
	}

	public void setFileType(int value) {
		this.FileType = value;
	}

	public int getFileType() {
		return this.FileType;
	}

	public void setIsFavorite(int value) {
		this.IsFavorite = value;
	}

	public int getIsFavorite() {
		return this.IsFavorite;
	}

	public void setIsManage(int value) {
		this.IsManage = value;
	}

	public int getIsManage() {
		return this.IsManage;
	}

	public void setAddDate(String value) {
		this.AddDate = value;
	}

	public String getAddDate() {
		return this.AddDate;
	}

	public void setAdderId(String value) {
		this.AdderId = value;
	}

	public String getAdderId() {
		return this.AdderId;
	}

}
