/*
 * Carries a user id with old and new password strings for a password change; the class does no
 * comparison or validation between the two.
 */
package growing.model;

public class UpdatePasswordModel {
	private String UserId;
	private String OldPassword;
	private String NewPassword;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setOldPassword(String oldPassword) {
		OldPassword = oldPassword;
	}

	public String getOldPassword() {
		return OldPassword;
	}

	public void setNewPassword(String newPassword) {
		NewPassword = newPassword;
	}

	public String getNewPassword() {
		return NewPassword;
	}

}
