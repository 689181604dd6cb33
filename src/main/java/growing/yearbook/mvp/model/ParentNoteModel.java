/*
 * Holds one parent's message for a yearbook page: addressee, body and signature text, plus limits
 * for each part on lines, characters per line and total characters. Only the text fields and ids
 * have setters. The nine limits are read-only here and are set only by the Parcel constructor.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: five
 * strings, then nine ints.
 */
package growing.yearbook.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家长寄语（新版）：寄语所在的页面，称呼、内容、署名，以及三处文字各自的行数、每行字数和总字数限制
 */
public class ParentNoteModel implements Parcelable {

    private String PageId;
    private String ToUser;
    private String Content;
    private String FromUser;
    private String AdderId;

    private int RowNum;//内容行数
    private int RowWordLength;//内容每行字数
    private int WordLength;//内容总字数
    private int ToRowNum;//称呼行数
    private int ToRowWordLength;//称呼每行字数
    private int ToWordLength;//称呼总字数
    private int FromRowNum;//署名行数
    private int FromRowWordLength;//署名每行字数
    private int FromWordLength;//署名总字数

    /**
     * No-argument constructor for building a new note before its fields are set.
     */
    public ParentNoteModel() {
    }

    public String getPageId() {
        return PageId;
    }

    public void setPageId(String pageId) {
        PageId = pageId;
    }

    public String getToUser() {
        return ToUser;
    }

    public void setToUser(String toUser) {
        ToUser = toUser;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFromUser() {
        return FromUser;
    }

    public void setFromUser(String fromUser) {
        FromUser = fromUser;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }

    public int getRowNum() {
        return RowNum;
    }

    public int getRowWordLength() {
        return RowWordLength;
    }

    public int getWordLength() {
        return WordLength;
    }

    public int getToRowNum() {
        return ToRowNum;
    }

    public int getToRowWordLength() {
        return ToRowWordLength;
    }

    public int getToWordLength() {
        return ToWordLength;
    }

    public int getFromRowNum() {
        return FromRowNum;
    }

    public int getFromRowWordLength() {
        return FromRowWordLength;
    }

    public int getFromWordLength() {
        return FromWordLength;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * place without the other shifts every later value into the wrong field.
     */
    protected ParentNoteModel(Parcel in) {
        PageId = in.readString();
        ToUser = in.readString();
        Content = in.readString();
        FromUser = in.readString();
        AdderId = in.readString();
        // The ints follow the strings: content limits first, then addressee limits, then signature
        // limits.
        RowNum = in.readInt();
        RowWordLength = in.readInt();
        WordLength = in.readInt();
        ToRowNum = in.readInt();
        ToRowWordLength = in.readInt();
        ToWordLength = in.readInt();
        FromRowNum = in.readInt();
        FromRowWordLength = in.readInt();
        FromWordLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PageId);
        dest.writeString(ToUser);
        dest.writeString(Content);
        dest.writeString(FromUser);
        dest.writeString(AdderId);
        dest.writeInt(RowNum);
        dest.writeInt(RowWordLength);
        dest.writeInt(WordLength);
        dest.writeInt(ToRowNum);
        dest.writeInt(ToRowWordLength);
        dest.writeInt(ToWordLength);
        dest.writeInt(FromRowNum);
        dest.writeInt(FromRowWordLength);
        dest.writeInt(FromWordLength);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so Android can rebuild notes, and arrays of them, from a Parcel.
     */
    public static final Creator<ParentNoteModel> CREATOR = new Creator<ParentNoteModel>() {
        @Override
        public ParentNoteModel createFromParcel(Parcel in) {
            return new ParentNoteModel(in);
        }

        @Override
        public ParentNoteModel[] newArray(int size) {
            // Only allocates the array, so entries stay null until filled.
            return new ParentNoteModel[size];
        }
    };
}
