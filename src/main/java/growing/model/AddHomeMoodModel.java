/*
 * Carries one mood post for an album: its text, a privacy flag, ids for the mood, album, student
 * and user, and two lists holding the photos and videos attached to it.
 */
package growing.model;

import java.util.ArrayList;

/**
 * 家庭相册心情 (AddHomeMood)：文字及其照片、视频
 */
public class AddHomeMoodModel {

    private String AlbumId;
    private String Content;
    /**
     * IsPrivate is an int that reads 0 until set; the class gives no other value a meaning.
     */
    private int IsPrivate;
    private String MoodId;
    private String StudentId;
    private String UserId;
    /**
     * Both lists start null rather than empty, so a caller that reads them before any set must
     * check for null.
     */
    private ArrayList<AddPhotoModel> PhotoList;
    private ArrayList<AddVideoModel> VideoList;

    public String getAlbumId() {
        return AlbumId;
    }

    public void setAlbumId(String AlbumId) {
        this.AlbumId = AlbumId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(int IsPrivate) {
        this.IsPrivate = IsPrivate;
    }

    public String getMoodId() {
        return MoodId;
    }

    public void setMoodId(String MoodId) {
        this.MoodId = MoodId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public ArrayList<AddPhotoModel> getPhotoList() {
        return PhotoList;
    }

    /**
     * Keeps the caller's own list, not a copy, so items added to that list afterwards appear here
     * too.
     */
    public void setPhotoList(ArrayList<AddPhotoModel> PhotoList) {
        this.PhotoList = PhotoList;
    }

    public ArrayList<AddVideoModel> getVideoList() {
        return VideoList;
    }

    public void setVideoList(ArrayList<AddVideoModel> VideoList) {
        this.VideoList = VideoList;
    }
}
