/*
 * Holds one photo of a new dynamic album: id, storage path, thumbnail and order number, each
 * stored and returned unchanged. It is Serializable so it can travel inside AddDynamicAlbumModel's
 * photo list.
 */
package growing.dynamic_album.model;

import java.io.Serializable;

public class AddDAPhotoModel implements Serializable {
    private String Id;         //相片Id
    private String PhotoPath;  //相片的存放路径
    private String Thumbnail;  //缩略图
    /**
     * Plain int with no range check; it reads 0 until setOrderNum is called.
     */
    private int OrderNum;      //相片顺序

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getOrderNum() {
        return OrderNum;
    }
}
