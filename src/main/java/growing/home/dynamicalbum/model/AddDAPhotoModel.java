/*
 * Carries one photo of an album being added: its id, photo path, thumbnail and order number, each
 * a private field behind a plain setter and getter. It is Serializable, so it can be written by
 * Java serialization together with its album.
 */
package growing.home.dynamicalbum.model;

import java.io.Serializable;

public class AddDAPhotoModel implements Serializable {
    private String Id;
    private String PhotoPath;
    private String Thumbnail;
    private int OrderNum;

    public void setId(String value) {
        this.Id = value;
    }

    public String getId() {
        return this.Id;
    }

    public void setPhotoPath(String value) {
        this.PhotoPath = value;
    }

    public String getPhotoPath() {
        return this.PhotoPath;
    }

    public void setThumbnail(String value) {
        this.Thumbnail = value;
    }

    public String getThumbnail() {
        return this.Thumbnail;
    }

    public void setOrderNum(int value) {
        this.OrderNum = value;
    }

    public int getOrderNum() {
        return this.OrderNum;
    }
}
