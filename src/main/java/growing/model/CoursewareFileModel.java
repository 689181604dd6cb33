/*
 * Describes one courseware or class resource file: its id, name, path, thumbnail and a file-type
 * code.
 */
package growing.model;

/**
 * 课件或课堂资源文件：FileType 0 图片，1 视频，其他为链接打开的文件
 */
public class CoursewareFileModel {

    private String Id;
    private String FileName;
    private String FilePath;
    private String Thumbnail;
    /**
     * Defaults to 0, so an object whose type was never set reads as an image. Any value other than
     * 0 and 1, such as 2, falls into the opened-by-link case.
     */
    private int FileType;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }
}
