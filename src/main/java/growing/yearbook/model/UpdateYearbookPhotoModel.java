/*
 * Carries a file id, an int video flag and a photo path. IsVideo is an int, so values other than 0
 * or 1 are not prevented here.
 */
package growing.yearbook.model;

public class UpdateYearbookPhotoModel {
    private String FileId;
    private int IsVideo;
    private String PhotoPath;

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    public String getFileId() {
        return FileId;
    }

    public void setIsVideo(int IsVideo) {
        this.IsVideo = IsVideo;
    }

    public int getIsVideo() {
        return IsVideo;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }
}
