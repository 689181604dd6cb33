/*
 * Holds one food inside a meal category, as parsed by Gson from the week list response. The
 * capitalised field names are the JSON keys.
 */
package growing.recipes.mvp.model;

/**
 * describe: 食谱-一天的食谱
 * 获取一周内食谱数据
 */
public class FoodModel {
    /**
     * 食物id
     */
    private String FoodId;
    /**
     * 名字（如：烤鸭）
     */
    private String FoodName;
    /**
     * 信息（如：甜味，可以为空）
     */
    private String FoodInfo;
    /**
     * 图片（烤鸭图）
     */
    private String FoodIcon;
    /**
     * 排序值
     */
    private int OrderNum;

    /**
     * When a picture is opened, this value becomes the photo id in the viewer.
     */
    public String getFoodId() {
        return FoodId;
    }

    public void setFoodId(String foodId) {
        FoodId = foodId;
    }

    /**
     * This is the start of the food's line in the row text, and also the photo name in the viewer.
     */
    public String getFoodName() {
        return FoodName;
    }

    public void setFoodName(String foodName) {
        FoodName = foodName;
    }

    /**
     * When non-empty, this is added in parentheses after the name, as in "Duck(sweet)"; when null
     * or empty, nothing is added.
     */
    public String getFoodInfo() {
        return FoodInfo;
    }

    public void setFoodInfo(String foodInfo) {
        FoodInfo = foodInfo;
    }

    /**
     * Foods whose icon is null or empty are left out of the picture strip; the URL is used both as
     * the full image and as the thumbnail.
     */
    public String getFoodIcon() {
        return FoodIcon;
    }

    public void setFoodIcon(String foodIcon) {
        FoodIcon = foodIcon;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }
}
