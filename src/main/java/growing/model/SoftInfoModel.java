/*
 * Bundles an API address, a file address, a VersionModel held as NewVersion and a ChatServerModel.
 * Every accessor stores or returns the reference unchanged, and each field stays null until its
 * setter runs.
 */
package growing.model;

import growing.interflow.model.ChatServerModel;

public class SoftInfoModel {

	private String ApiUrl;

	private String FileUrl;

	private VersionModel NewVersion;

	private ChatServerModel ChatServer;

	public String getApiUrl() {
		return ApiUrl;
	}

	public void setApiUrl(String apiUrl) {
		ApiUrl = apiUrl;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	public VersionModel getNewVersion() {
		return NewVersion;
	}

	public void setNewVersion(VersionModel newVersion) {
		NewVersion = newVersion;
	}

	public ChatServerModel getChatServer() {
		return ChatServer;
	}

	public void setChatServer(ChatServerModel chatServer) {
		ChatServer = chatServer;
	}

}
