/*
 * Mutable data holder pairing a video and a picture, each with a name, a URL and a local path,
 * along with a local JSON path, a book id, an id and two integer cache types. Values arrive either
 * through the plain setters or through the nested builder, whose build step creates a FilePoint
 * and copies each of its eleven fields in through those same setters. No setter validates or
 * normalizes its input, so nulls and any int are stored as given.
 */
package growing.ar_scanning;

public class FilePoint {

    private String id;
    private String videoName;
    private String videoUrl;
    private String videoLocalPath;
    private String pictureUrl;
    private String pictureLocalPath;
    private String localJsonPath;
    //图片文件名
    private String pictureName;

    /**
     * Both cache types are plain ints with no checked range; an object made with new FilePoint()
     * or by a builder that never set them reads 0.
     */
    private int videoCacheType;
    private int pictureCacheType;
    private String bookId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureLocalPath() {
        return pictureLocalPath;
    }

    public void setPictureLocalPath(String pictureLocalPath) {
        this.pictureLocalPath = pictureLocalPath;
    }

    public String getLocalJsonPath() {
        return localJsonPath;
    }

    public void setLocalJsonPath(String localJsonPath) {
        this.localJsonPath = localJsonPath;
    }

    public int getVideoCacheType() {
        return videoCacheType;
    }

    public void setVideoCacheType(int videoCacheType) {
        this.videoCacheType = videoCacheType;
    }

    public int getPictureCacheType() {
        return pictureCacheType;
    }

    public void setPictureCacheType(int pictureCacheType) {
        this.pictureCacheType = pictureCacheType;
    }

    /**
     * Fluent builder mirroring all eleven FilePoint fields; it holds only staged values and
     * touches no FilePoint until build is called.
     */
    public static final class FilePointBuilder {
        private String id;
        private String videoName;
        private String videoUrl;
        private String videoLocalPath;
        private String pictureUrl;
        private String pictureLocalPath;
        private String localJsonPath;
        //图片文件名
        private String pictureName;

        private int videoCacheType;
        private int pictureCacheType;
        private String bookId;

        /**
         * Entry point for chaining, e.g. aFilePoint().withId("a").withBookId("b").build() yields a
         * FilePoint with those two strings set, every other string null and both cache types 0.
         */
        public static FilePointBuilder aFilePoint() {
            return new FilePointBuilder();
        }

        /**
         * Each with method stores its argument and returns this builder, so calls chain; calling
         * the same one twice keeps only the later value.
         */
        public FilePointBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public FilePointBuilder withVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public FilePointBuilder withVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public FilePointBuilder withVideoLocalPath(String videoLocalPath) {
            this.videoLocalPath = videoLocalPath;
            return this;
        }

        public FilePointBuilder withPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public FilePointBuilder withPictureLocalPath(String pictureLocalPath) {
            this.pictureLocalPath = pictureLocalPath;
            return this;
        }

        public FilePointBuilder withLocalJsonPath(String localJsonPath) {
            this.localJsonPath = localJsonPath;
            return this;
        }

        public FilePointBuilder withVideoCacheType(int videoCacheType) {
            this.videoCacheType = videoCacheType;
            return this;
        }

        public FilePointBuilder withPictureCacheType(int pictureCacheType) {
            this.pictureCacheType = pictureCacheType;
            return this;
        }

        public FilePointBuilder withBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public FilePointBuilder withPictureName(String pictureName) {
            this.pictureName = pictureName;
            return this;
        }

        /**
         * Builds through the public no-arg constructor and setters rather than a private
         * constructor. The builder is not reset afterwards, so a second build returns a separate
         * FilePoint carrying the same values, and later setter calls on one object do not affect
         * the other.
         */
        public FilePoint build() {
            FilePoint filePoint = new FilePoint();
            filePoint.setId(id);
            filePoint.setVideoName(videoName);
            filePoint.setVideoUrl(videoUrl);
            filePoint.setVideoLocalPath(videoLocalPath);
            filePoint.setPictureUrl(pictureUrl);
            filePoint.setPictureLocalPath(pictureLocalPath);
            filePoint.setLocalJsonPath(localJsonPath);
            filePoint.setVideoCacheType(videoCacheType);
            filePoint.setPictureCacheType(pictureCacheType);
            filePoint.setBookId(bookId);
            filePoint.setPictureName(pictureName);
            return filePoint;
        }
    }

    /**
     * The bookId and pictureName accessors sit after the builder, but build still calls their
     * setters, so they are filled like every other field.
     */
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }
}
