/*
 * Filled by PhoneImageDAL.getLocalAlbum, one per bucket. sel is picker state that the DAL leaves
 * false.
 */
package growing.common.image;

import java.io.Serializable;

/**
 * A photo folder on the phone (MediaStore bucket): its id, name, cover and number of photos.
 */
public class PhototAlbumModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String albumId;
    private String albumName;
    private String albumCoverl;    // 封面图片路径
    /**
     * Counted up one row at a time during getLocalAlbum, starting from the default 0.
     */
    private int photoCount;
    private boolean sel;           // 是否选中

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getalbumCoverl() {
        return albumCoverl;
    }

    public void setAlbumCoverl(String albumCoverl) {
        this.albumCoverl = albumCoverl;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
