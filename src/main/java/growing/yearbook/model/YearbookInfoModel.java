/*
 * Holds the full data for one yearbook as plain getters and setters: its ids and link, the parent
 * note, parent photo, child video, the list of uploaded work files, the page list and layout
 * numbers. It does not implement Parcelable, so unlike the list and file models it cannot be put
 * into an Intent as it is. No method checks or derives anything; values go in and out unchanged.
 */
package growing.yearbook.model;

import java.util.ArrayList;

public class YearbookInfoModel {
	private String BookId;  	//绘本Id
	private String BookUrl;  	//个人绘本链接
	private ParentNoteModel ParentNote;  //绘本的家长寄语
	private PageFileModel ParentPhoto;   //家长照片
	private PageFileModel ChildVideo;    //孩子视频
	private ArrayList<PageFileModel> WorkbookFileList; //作品图片数组
	private ArrayList<PageModel> PageList;          //整本绘本的内容
	/**
	 * Neither count is checked against the other or against the size of WorkbookFileList here; any
	 * such rule is up to the callers.
	 */
	private int WorkbookFileNum;        //上传作品数量
	private int MinWorkbookFileNum;     //最少上传作品数量
	/**
	 * Width divided by height, so a 3:4 portrait photo gives 0.75 and a 16:9 frame gives about
	 * 1.78.
	 */
	private double ParentPhotoWHScale;  //家长照片宽高比(宽/高)
	private double WorkbookWHScale;     //作品图片宽高比(宽/高)
	private int LastDay;				//绘本到期时间
	private int PageWidth; 			//页面宽（像素单位）
	

	/**
	 * Returns the stored list itself, so changes made through it are seen by this object too.
	 */
	public ArrayList<PageFileModel> getWorkbookFileList() {
		return WorkbookFileList;
	}

	/**
	 * Keeps the caller's list reference as it is; later changes to that list show up here.
	 */
	public void setWorkbookFileList(ArrayList<PageFileModel> workbookFileList) {
		WorkbookFileList = workbookFileList;
	}

	public int getWorkbookFileNum() {
		return WorkbookFileNum;
	}

	public void setWorkbookFileNum(int workbookFileNum) {
		WorkbookFileNum = workbookFileNum;
	}

	public int getMinWorkbookFileNum() {
		return MinWorkbookFileNum;
	}

	public void setMinWorkbookFileNum(int minWorkbookFileNum) {
		MinWorkbookFileNum = minWorkbookFileNum;
	}

	public double getParentPhotoWHScale() {
		return ParentPhotoWHScale;
	}

	public void setParentPhotoWHScale(double parentPhotoWHScale) {
		ParentPhotoWHScale = parentPhotoWHScale;
	}

	public double getWorkbookWHScale() {
		return WorkbookWHScale;
	}

	public void setWorkbookWHScale(double workbookWHScale) {
		WorkbookWHScale = workbookWHScale;
	}

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getBookUrl() {
		return BookUrl;
	}

	public void setBookUrl(String bookUrl) {
		BookUrl = bookUrl;
	}

	public void setParentNote(ParentNoteModel note){
		this.ParentNote = note;
	}
	public ParentNoteModel getParentNote(){
		return ParentNote;
	}

	public PageFileModel getParentPhoto() {
		return ParentPhoto;
	}

	public void setParentPhoto(PageFileModel parentPhoto) {
		ParentPhoto = parentPhoto;
	}

	public PageFileModel getChildVideo() {
		return ChildVideo;
	}

	public void setChildVideo(PageFileModel childVideo) {
		ChildVideo = childVideo;
	}

	public ArrayList<PageModel> getPageList() {
		return PageList;
	}

	/**
	 * Like the work file list, the page list is kept by reference and may be null until set.
	 */
	public void setPageList(ArrayList<PageModel> pageList) {
		PageList = pageList;
	}

	public int getLastDay() {
		return LastDay;
	}

	public void setLastDay(int lastDay) {
		LastDay = lastDay;
	}

	public int getPageWidth() {
		return PageWidth;
	}

	/**
	 * Only stored; nothing here converts between pixels and other units.
	 */
	public void setPageWidth(int pageWidth) {
		PageWidth = pageWidth;
	}
}
