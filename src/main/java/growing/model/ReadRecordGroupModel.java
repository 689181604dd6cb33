/*
 * Groups the books read on one day: a day string as the key and the DrawbookModel entries for it.
 */
package growing.model;

import java.util.ArrayList;

/**
 * 阅读记录分组实对象
 */
public class ReadRecordGroupModel {

	// 读日期
	private String ReadDay;
	// 读书信息
	private ArrayList<DrawbookModel> BookList;

	public String getReadDay() {
		return ReadDay;
	}

	public void setReadDay(String readDay) {
		ReadDay = readDay;
	}

	/**
	 * Returns the stored list reference; it stays null until setBookList runs.
	 */
	public ArrayList<DrawbookModel> getBookList() {
		return BookList;
	}

	public void setBookList(ArrayList<DrawbookModel> bookList) {
		BookList = bookList;
	}

}
