/*
 * Data of the yearbook home page: the list of books, a help page URL, and an intro video with its
 * cover and an int flag for whether to show it.
 */
package growing.yearbook.mvp.model;

import java.util.ArrayList;

import growing.yearbook.model.YearbookListModel;

/**
 * 成长纪念册首页：纪念册列表、帮助地址，以及制作介绍视频（是否显示、地址、封面）
 */
public class YBIndexModel {

    private ArrayList<YearbookListModel> BookList;
    private String HelpUrl;
    private String VideoUrl;
    private int IsShowVideo;
    private String VideoCover;

    public ArrayList<YearbookListModel> getBookList() {
        return BookList;
    }

    public String getHelpUrl() {
        return HelpUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public int getIsShowVideo() {
        return IsShowVideo;
    }

    public String getVideoCover() {
        return VideoCover;
    }
}
