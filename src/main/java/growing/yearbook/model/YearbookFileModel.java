/*
 * Holds one file entry (id, name, date, thumbnail, full-size path, video flag, default text and a
 * selection flag) and lets it travel between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order; CREATOR calls that constructor to rebuild instances.
 */
package growing.yearbook.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YearbookFileModel implements Parcelable {

	private String Id;         //图片ID
	private String FileName;   //文件名
	private String FileDate;   //文件时间
	private String Thumbnail;  //缩略图
	private String FilePath;   //大图的地址
	/**
	 * Stored and parcelled as a plain int; nothing in this class limits it to particular values.
	 */
	private int IsVideo;       //是否是视频
	private String DefaultContent;  //默认文本
	/**
	 * Not a server field: it travels through the parcel like the others, so a selection survives
	 * being passed to another component.
	 */
	private boolean isSelect;  //选中

	/**
	 * Returns the same static CREATOR instance that the Parcelable machinery uses.
	 */
	public static Parcelable.Creator<YearbookFileModel> getCREATOR() {
		return CREATOR;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileDate(String fileDate) {
		FileDate = fileDate;
	}

	public String getFileDate() {
		return FileDate;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setIsVideo(int isVideo) {
		IsVideo = isVideo;
	}

	public int getIsVideo() {
		return IsVideo;
	}

	public void setDefaultContent(String defaultContent) {
		DefaultContent = defaultContent;
	}

	public String getDefaultContent() {
		return DefaultContent;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	/**
	 * The write order here is the read contract for the Parcel constructor; a new field must go at
	 * the same position in both, or every field after it is read into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Id);
		dest.writeString(this.FileName);
		dest.writeString(this.FileDate);
		dest.writeString(this.Thumbnail);
		dest.writeString(this.FilePath);
		dest.writeInt(this.IsVideo);
		dest.writeString(this.DefaultContent);
		// Parcel has no boolean write here, so the flag becomes one byte, 1 for true and 0 for
		// false.
		dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
	}

	public YearbookFileModel() {
	}

	/**
	 * Reads back in exactly the order writeToParcel wrote; any nonzero byte becomes true for
	 * isSelect.
	 */
	protected YearbookFileModel(Parcel in) {
		this.Id = in.readString();
		this.FileName = in.readString();
		this.FileDate = in.readString();
		this.Thumbnail = in.readString();
		this.FilePath = in.readString();
		this.IsVideo = in.readInt();
		this.DefaultContent = in.readString();
		this.isSelect = in.readByte() != 0;
	}

	public static final Parcelable.Creator<YearbookFileModel> CREATOR = new Parcelable.Creator<YearbookFileModel>() {
		@Override
		public YearbookFileModel createFromParcel(Parcel source) {
			return new YearbookFileModel(source);
		}

		@Override
		public YearbookFileModel[] newArray(int size) {
			return new YearbookFileModel[size];
		}
	};
	
	/**
	 * Returns 0 because no field holds a file descriptor or other special object.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
