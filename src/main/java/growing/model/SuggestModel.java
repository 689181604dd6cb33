/*
 * Holds one suggestion with its reply: id, content, a handled flag, the date added, and reply
 * content and date. The reply fields stay null until set, and nothing here ties them to IsDeal, so
 * the code does not keep them changing together.
 */
package growing.model;

public class SuggestModel {

	private String Id;
	private String Content;
	private int IsDeal;
	private String AddDate;
	private String ReplyContent;
	private String ReplyDate;

	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContent() {
		return Content;
	}

	public void setIsDeal(int isDeal) {
		IsDeal = isDeal;
	}

	public int getIsDeal() {
		return IsDeal;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyDate(String replyDate) {
		ReplyDate = replyDate;
	}

	public String getReplyDate() {
		return ReplyDate;
	}

}
