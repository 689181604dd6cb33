/*
 * Holds a date string and an int type alongside two file fields, a list and a single
 * YearbookFileModel. Nothing in this class links type to which file field is set, and the setters
 * store lists by reference.
 */
package growing.yearbook.model;

import java.util.ArrayList;

public class CustomFileModel {

    private String fileDate;
    /**
     * A raw int with no range check.
     */
    private int type;
    private ArrayList<YearbookFileModel> fileModels;
    private YearbookFileModel fileModel;


    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public ArrayList<YearbookFileModel> getFileModels() {
        return fileModels;
    }

    public void setFileModels(ArrayList<YearbookFileModel> fileModels) {
        this.fileModels = fileModels;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public YearbookFileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(YearbookFileModel fileModel) {
        this.fileModel = fileModel;
    }
}
