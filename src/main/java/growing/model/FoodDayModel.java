/*
 * Groups the food entries for one day: a day name, a date string and a list of DicModel items.
 */
package growing.model;

import java.util.ArrayList;

public class FoodDayModel {
    private String DayName;

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    private String FoodDate;

    public String getFoodDate() {
        return FoodDate;
    }

    public void setFoodDate(String foodDate) {
        FoodDate = foodDate;
    }

    /**
     * FoodList stays null until it is set and is returned by reference, so callers need a null
     * check, and any edits they make reach this object.
     */
    private ArrayList<DicModel> FoodList;

    public ArrayList<DicModel> getFoodList() {
        return FoodList;
    }

    public void setFoodList(ArrayList<DicModel> foodList) {
        FoodList = foodList;
    }
}
