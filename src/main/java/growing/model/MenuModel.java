/*
 * Menu entry with public fields holding a name and an int icon, plus either a target Class<?> with
 * an optional tag or a color with an optional availability flag. Which pair is filled depends on
 * the constructor called.
 */
package growing.model;

import java.io.Serializable;

public class MenuModel implements Serializable {
    private static final long serialVersionUID = 9076911577602533405L;
    public String MenuName;
    public int MenuIcon;

    public Class<?> MenuActivity;

    public String MenuTag;

    public int mColor;

    /**
     * Fields a constructor does not set keep their defaults. This one leaves MenuTag null, mColor
     * 0 and isAvailable false.
     */
    public MenuModel(String menuName, int menuIcon, Class<?> menuActivity) {
        MenuName = menuName;
        MenuIcon = menuIcon;
        MenuActivity = menuActivity;
    }

    public MenuModel(String menuName, int menuIcon, Class<?> menuActivity, String menuTag) {
        MenuName = menuName;
        MenuIcon = menuIcon;
        MenuActivity = menuActivity;
        MenuTag = menuTag;
    }

    /**
     * isAvailable is set only by the four-argument color constructor, and every other constructor
     * leaves it false.
     */
    public boolean isAvailable;

    /**
     * The color constructors leave MenuActivity and MenuTag null, so code that opens MenuActivity
     * must handle entries built this way.
     */
    public MenuModel(String menuName, int menuIcon, int color) {
        MenuName = menuName;
        MenuIcon = menuIcon;
        mColor = color;
    }

    public MenuModel(String menuName, int menuIcon, int color, boolean isAvailable) {
        MenuName = menuName;
        MenuIcon = menuIcon;
        mColor = color;
        this.isAvailable = isAvailable;
    }
}
