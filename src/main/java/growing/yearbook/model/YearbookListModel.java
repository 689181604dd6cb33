/*
 * Holds one entry of the yearbook list (id, name, link, cover image, class, build status, failure
 * text, new flag and print-scope flag) and lets it be passed between Android components as a
 * Parcelable. writeToParcel writes the nine fields in one fixed order and the Parcel constructor
 * reads them back in that same order, with CREATOR calling that constructor. The block comment
 * inside the class gives the meaning of each field and the codes its int fields take.
 */
package growing.yearbook.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YearbookListModel implements android.os.Parcelable {
	
	/*
	 * BookId（string）绘本id
	 * BookName（string）绘本名称（如：2015寒假绘本）
	 * BookUrl（string）绘本网页地址(http://***)
	 * CoverImg（string）绘本封面图片
	 * ClassName（string）适用班级
	 * IsNew（int）是否为新绘本(0表示无新绘本，1表示在有效期内有新绘本)
	 * BookStatus（int）绘本生成状态，0为处理中，1为已完成，2为失败
	 * AlertWord（string）绘本失败的提示词
	 * IsAllowPrint（int）是否是全部导出，1：全部导出 2：部分导出
	 */
	
	private String BookId;
	private String BookName;
	private String BookUrl;
	private String CoverImg;
	private String ClassName;
	/**
	 * The status codes from the block comment are only documented; this class stores any int it is
	 * given.
	 */
	private int BookStatus;
	/**
	 * A plain string; no code here ties it to a failed status or clears it when the status
	 * changes.
	 */
	private String AlertWord;
	private int IsNew;
	private int IsAllowPrint;
	
	public String getBookId() {
		return BookId;
	}
	public void setBookId(String bookId) {
		BookId = bookId;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	public String getBookUrl() {
		return BookUrl;
	}
	public void setBookUrl(String bookUrl) {
		BookUrl = bookUrl;
	}
	public String getCoverImg() {
		return CoverImg;
	}
	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public int getBookStatus() {
		return BookStatus;
	}
	public void setBookStatus(int bookStatus) {
		BookStatus = bookStatus;
	}
	public String getAlertWord() {
		return AlertWord;
	}
	public void setAlertWord(String alertWord) {
		AlertWord = alertWord;
	}
	public int getIsNew() {
		return IsNew;
	}
	public void setIsNew(int isNew) {
		IsNew = isNew;
	}

	public int getIsAllowPrint() {
		return IsAllowPrint;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed to assign the field instead
	 * of the parameter.
	 */
	public void setIsAllowPrint(int IsAllowPrint) {
		this.IsAllowPrint = IsAllowPrint;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor exactly; AlertWord, a string, sits between
	 * the ints BookStatus and IsNew, so moving one field shifts every later read and mixes strings
	 * with ints.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.BookId);
		dest.writeString(this.BookName);
		dest.writeString(this.BookUrl);
		dest.writeString(this.CoverImg);
		dest.writeString(this.ClassName);
		dest.writeInt(this.BookStatus);
		dest.writeString(this.AlertWord);
		dest.writeInt(this.IsNew);
		// Written last, so a new field placed after it only has to be added at the end of both
		// methods.
		dest.writeInt(this.IsAllowPrint);
	}

	public YearbookListModel() {
	}

	/**
	 * Reads fields back in the order writeToParcel wrote them.
	 */
	protected YearbookListModel(Parcel in) {
		this.BookId = in.readString();
		this.BookName = in.readString();
		this.BookUrl = in.readString();
		this.CoverImg = in.readString();
		this.ClassName = in.readString();
		this.BookStatus = in.readInt();
		this.AlertWord = in.readString();
		this.IsNew = in.readInt();
		this.IsAllowPrint = in.readInt();
	}

	/**
	 * Android uses this to rebuild list entries from a parcel; newArray only allocates an array of
	 * nulls of the requested size.
	 */
	public static final Parcelable.Creator<YearbookListModel> CREATOR = new Parcelable.Creator<YearbookListModel>() {
		@Override
		public YearbookListModel createFromParcel(Parcel source) {
			return new YearbookListModel(source);
		}

		@Override
		public YearbookListModel[] newArray(int size) {
			return new YearbookListModel[size];
		}
	};
}
