/*
 * Plain holder for one menu entry: a label, an int icon value, the activity class to open, and an
 * optional tag.
 */
package growing.home.model;

public class MenuModel {

	public String MenuName;
	public int MenuIcon;
	public Class<?> MenuActivity;
	public String MenuTag;

	/**
	 * This form leaves MenuTag null.
	 */
	public MenuModel(String menuName, int menuIcon, Class<?> menuActivity) {
		this.MenuName = menuName;
		this.MenuIcon = menuIcon;
		this.MenuActivity = menuActivity;

	}

	public MenuModel(String menuName, int menuIcon, Class<?> menuActivity,
			String itag) {
		this.MenuName = menuName;
		this.MenuIcon = menuIcon;
		this.MenuActivity = menuActivity;
		this.MenuTag = itag;
	}

}
