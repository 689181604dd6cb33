/*
 * Describes one yearbook page: its number, background, caption text and caption layout, plus the
 * PageFileModel list on it. ShowEditFragment reads RowNum and RowWordLength to size its editor.
 * Parcelable writes and reads every field in one fixed order, and the files are parcelled through
 * PageFileModel's own CREATOR.
 */
package growing.yearbook.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PageModel implements Parcelable{

    private int PageNum;
    private String Background;
    /**
     * Stored on its own, not derived from FileList, so the two can disagree if only one is set.
     */
    private int FileNum;
    private String PageWord;
    private ArrayList<PageFileModel> FileList;

    /**
     * ShowEditFragment gives its editor this many lines plus three.
     */
    private int RowNum;//年华页说明行数
    /**
     * ShowEditFragment uses this value as the character cap for the whole caption.
     */
    private int RowWordLength;//每行字数
    private int IsLeft;//是否居左
    private int IsTop;//是否居上
    /**
     * May be null; after a Parcel round trip a null list comes back empty.
     */
    private ArrayList<Integer> WordRect;

    public void setPageNum(int PageNum) {
        this.PageNum = PageNum;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setFileNum(int FileNum) {
        this.FileNum = FileNum;
    }

    public int getFileNum() {
        return FileNum;
    }

    public void setRowNum(int RowNum) {
        this.RowNum = RowNum;
    }

    public int getRowNum() {
        return RowNum;
    }

    public void setPageWord(String pageWord) {
        PageWord = pageWord;
    }

    public String getPageWord() {
        return PageWord;
    }


    public void setFileList(ArrayList<PageFileModel> FileList) {
        this.FileList = FileList;
    }

    public ArrayList<PageFileModel> getFileList() {
        return FileList;
    }

    public String getBackground() {
        return Background;
    }

    public void setBackground(String background) {
        Background = background;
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

    public ArrayList<Integer> getWordRect() {
        return WordRect;
    }

    public void setWordRect(ArrayList<Integer> wordRect) {
        WordRect = wordRect;
    }

    /**
     * Android requires this public static field, named exactly CREATOR, to rebuild a PageModel
     * from a Parcel.
     */
    public static final Creator<PageModel> CREATOR = new Creator<PageModel>() {
        @Override
        public PageModel createFromParcel(Parcel in) {
            return new PageModel(in);
        }

        @Override
        public PageModel[] newArray(int size) {
            return new PageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PageNum);
        dest.writeString(Background);
        dest.writeInt(FileNum);
        dest.writeString(PageWord);
        // Each PageFileModel is written by its own writeToParcel; a null list is marked so that
        // createTypedArrayList later returns null.
        dest.writeTypedList(FileList);
        dest.writeInt(RowNum);
        dest.writeInt(RowWordLength);
        dest.writeInt(IsLeft);
        dest.writeInt(IsTop);
        dest.writeList(WordRect);
    }

    public PageModel() {
        super();
    }

    /**
     * Reads must mirror writeToParcel's order exactly; inserting a field in only one place shifts
     * every value after it.
     */
    protected PageModel (Parcel in) {
        PageNum=in.readInt();
        Background=in.readString();
        FileNum=in.readInt();
        PageWord=in.readString();
        // Unlike WordRect, a null FileList stays null after the round trip.
        FileList=in.createTypedArrayList(PageFileModel.CREATOR);
        RowNum=in.readInt();
        RowWordLength=in.readInt();
        IsLeft=in.readInt();
        IsTop=in.readInt();
        WordRect = new ArrayList<>();
        in.readList(WordRect, Integer.class.getClassLoader());
    }
}
