/*
 * Holds a note in a book from one user to another, with content, adder id and the same
 * caption-layout fields as PageModel: row count, characters per row and two alignment ints. It
 * implements Parcelable, and writeToParcel and the Parcel constructor handle all ten fields in the
 * same order.
 */
package growing.yearbook.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentNoteModel implements Parcelable {

    private String Id;
    private String BookId;
    private String ToUser;
    private String Content;
    private String FromUser;
    private String AdderId;

    /**
     * Layout values are plain ints with no checks; the alignment flags are ints, not booleans.
     */
    private int RowNum;//年华页说明行数
    private int RowWordLength;//每行字数
    private int IsLeft;//是否居左
    private int IsTop;//是否居上


    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getBookId() {
        return BookId;
    }

    public void setToUser(String ToUser) {
        this.ToUser = ToUser;
    }

    public String getToUser() {
        return ToUser;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setFromUser(String FromUser) {
        this.FromUser = FromUser;
    }

    public String getFromUser() {
        return FromUser;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public String getAdderId() {
        return AdderId;
    }


    public int getRowNum() {
        return RowNum;
    }

    public void setRowNum(int rowNum) {
        RowNum = rowNum;
    }

    public int getRowWordLength() {
        return RowWordLength;
    }

    public void setRowWordLength(int rowWordLength) {
        RowWordLength = rowWordLength;
    }

    public int getIsLeft() {
        return IsLeft;
    }

    public void setIsLeft(int isLeft) {
        IsLeft = isLeft;
    }

    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int isTop) {
        IsTop = isTop;
    }

    /**
     * Android finds this field by the exact name CREATOR, so renaming it breaks unparcelling.
     */
    public static final Creator<ParentNoteModel> CREATOR = new Creator<ParentNoteModel>() {
        @Override
        public ParentNoteModel createFromParcel(Parcel in) {
            return new ParentNoteModel(in);
        }

        @Override
        public ParentNoteModel[] newArray(int size) {
            return new ParentNoteModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 signals no file descriptors in the parcelled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the constructor below reads the fields back purely by position.
        dest.writeString(Id);
        dest.writeString(BookId);
        dest.writeString(ToUser);
        dest.writeString(Content);
        dest.writeString(FromUser);
        dest.writeString(AdderId);
        dest.writeInt(RowNum);
        dest.writeInt(RowWordLength);
        dest.writeInt(IsLeft);
        dest.writeInt(IsTop);
    }

    /**
     * Fields start at Java defaults, which are null strings and 0 ints.
     */
    public ParentNoteModel() {
        super();
    }

    /**
     * Each read matches the write at the same position above; a mismatch silently swaps values
     * between fields of the same type.
     */
    protected ParentNoteModel(Parcel in) {
        Id=in.readString();
        BookId=in.readString();
        ToUser=in.readString();
        Content=in.readString();
        FromUser=in.readString();
        AdderId=in.readString();
        RowNum=in.readInt();
        RowWordLength=in.readInt();
        IsLeft=in.readInt();
        IsTop=in.readInt();

    }
}
