/*
 * Holds one day of a student's attendance: sign-in and sign-out times, an attendance flag, the
 * date and weekday, a list of appraisals and the duty entry. It is Serializable with a fixed
 * serialVersionUID, so when the list's elements or the Duty object are present they must be
 * serializable too for an instance to be written.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentSignAndDutyModel implements Serializable {

	private static final long serialVersionUID = 385679263926076968L;
	/**
	 * --签到时间
	 */
	private String SignIn;
	/**
	 * --签离时间
	 */
	private String SignOut;
	/**
	 * --是否有签到：0=无，1=有
	 */
	private int IsAttend;
	/**
	 * --签到日期
	 */
	private String SignDate;
	/**
	 * --星期
	 */
	private String WeekName;
	/**
	 * --评价信息
	 */
	private ArrayList<AppraiseList> AppraiseList;
	/**
	 * --值日生
	 */
	private Duty Duty;

	public String getSignIn() {
		return SignIn;
	}

	public void setSignIn(String signIn) {
		SignIn = signIn;
	}

	public String getSignOut() {
		return SignOut;
	}

	public void setSignOut(String signOut) {
		SignOut = signOut;
	}

	public int getIsAttend() {
		return IsAttend;
	}

	public void setIsAttend(int isAttend) {
		IsAttend = isAttend;
	}

	public String getSignDate() {
		return SignDate;
	}

	public void setSignDate(String signDate) {
		SignDate = signDate;
	}

	public String getWeekName() {
		return WeekName;
	}

	public void setWeekName(String weekName) {
		WeekName = weekName;
	}

	/**
	 * The field has the same name as its element type AppraiseList; Java keeps field and type
	 * names apart, so in this signature the name means the type.
	 */
	public ArrayList<AppraiseList> getAppraiseList() {
		return AppraiseList;
	}

	public void setAppraiseList(ArrayList<AppraiseList> appraiseList) {
		AppraiseList = appraiseList;
	}

	/**
	 * Same for Duty: the return type names the class and the return statement names the field.
	 */
	public Duty getDuty() {
		return Duty;
	}

	public void setDuty(Duty duty) {
		Duty = duty;
	}

}
