/*
 * Holds one meal category of a day's menu, parsed from JSON. Gson reads the capitalised field
 * names as the JSON keys, so renaming a field changes which key is read.
 */
package growing.recipes.mvp.model;

import java.util.List;

/**
 * describe: 食谱-一天的食谱
 * 获取一周内食谱数据
 */
public class FoodDayModel {
    /**
     * 餐的名字（荤/素/汤/主食/时/星/果）
     */
    private String CookType;
    /**
     * 餐图标（显示的图片）
     */
    private String CookTypeIcon;
    /**
     * 餐列表
     */
    private List<FoodModel> FoodList;

    /**
     * This is shown as the row title; null is displayed as an empty string.
     */
    public String getCookType() {
        return CookType;
    }

    public void setCookType(String cookType) {
        CookType = cookType;
    }

    /**
     * This icon URL is drawn as a circular image in the recipe row.
     */
    public String getCookTypeIcon() {
        return CookTypeIcon;
    }

    public void setCookTypeIcon(String cookTypeIcon) {
        CookTypeIcon = cookTypeIcon;
    }

    /**
     * This may be null when the key is absent, and the recipe row treats null like an empty list.
     */
    public List<FoodModel> getFoodList() {
        return FoodList;
    }

    public void setFoodList(List<FoodModel> foodList) {
        FoodList = foodList;
    }
}
