/*
 * Pairs a view time string with a list of PictureBookModel entries; getBook hands back the stored
 * list itself, not a copy.
 */
package growing.model;

import java.util.ArrayList;

public class ViewHistoryModel {

	private String viewTime;
	private ArrayList<PictureBookModel> book;

	public String getViewTime () {
		return viewTime;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public ArrayList<PictureBookModel> getBook() {
		return book;
	}

	public void setBook(ArrayList<PictureBookModel> book) {
		this.book = book;
	}
}
