/*
 * Gathers one student's daily situation: id, name, number, birthday, avatar, sign-in and sign-out
 * times, a list of AppraiseItemModel appraisals and a DutyModel. It resembles
 * StudentSignAndDutyModel but uses AppraiseItemModel and DutyModel in place of AppraiseList and
 * Duty, so values cannot move between the two without conversion.
 */
package growing.model;

import java.util.ArrayList;

public class StudentSituationModel {

	private String StudentId;
	private String StudentName;
	/**
	 * An int while the other ids are strings, so it defaults to 0 and cannot hold leading zeros.
	 */
	private int StudentNo;
	private String Birthday;
	private String StudentHeader;
	private String SignInTime;
	private String SignOutTime;
	private ArrayList<AppraiseItemModel> AppraiseList;
	private DutyModel Duty;

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentNo(int studentNo) {
		StudentNo = studentNo;
	}

	public int getStudentNo() {
		return StudentNo;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setStudentHeader(String studentHeader) {
		StudentHeader = studentHeader;
	}

	public String getStudentHeader() {
		return StudentHeader;
	}

	public void setSignInTime(String signInTime) {
		SignInTime = signInTime;
	}

	public String getSignInTime() {
		return SignInTime;
	}

	public void setSignOutTime(String signOutTime) {
		SignOutTime = signOutTime;
	}

	public String getSignOutTime() {
		return SignOutTime;
	}

	public void setAppraiseList(ArrayList<AppraiseItemModel> appraiseList) {
		AppraiseList = appraiseList;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<AppraiseItemModel> getAppraiseList() {
		return AppraiseList;
	}

	public void setDuty(DutyModel duty) {
		Duty = duty;
	}

	public DutyModel getDuty() {
		return Duty;
	}

}
