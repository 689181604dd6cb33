/*
 * Message made of an int type and a list of PhoneImageModel. The setter stores the list reference
 * as given, so sender and receiver work on the same ArrayList instance.
 */
package growing.model;

import java.util.ArrayList;

import growing.common.image.PhoneImageModel;

/**
 * EventBus 通用通知：type 区分事件（如 6 = 选好的照片 models 传回动感影集页面）
 */
public class EventCommonModel {

    private int type;
    private ArrayList<PhoneImageModel> models;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<PhoneImageModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<PhoneImageModel> models) {
        this.models = models;
    }
}
