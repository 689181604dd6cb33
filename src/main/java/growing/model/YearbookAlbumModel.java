/*
 * Describes one album usable in a yearbook: id, name, cover, photo and video counts, album type,
 * payment flag and a client-side selection flag.
 */
package growing.model;

public class YearbookAlbumModel {

    /**
     * AlbumId : 相册Id
     * AlbumName : 相册名称
     * CoverImg : 相册封面
     * PhotoNum : 照片数量
     * VideoNum : 视频数量
     * AlbumType : 相册类型(1:家长相册,2:宝贝个人相册,3:班级宣传片及全体照)
     * IsPay : 是否支付(0:未支付,1:已支付)
     */

    private String AlbumId;
    private String AlbumName;
    private String CoverImg;
    private int PhotoNum;
    private int VideoNum;
    /**
     * AlbumType and IsPay are int codes as listed above; both hold 0 until set, which matches none
     * of the album types but does match the unpaid code.
     */
    private int AlbumType;
    private int IsPay;
    /**
     * isSel is not among the documented keys; it is selection state read by isSel and written by
     * setSel, so bean tools see the property sel.
     */
    private boolean isSel;

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getAlbumId() {
        return AlbumId;
    }

    public void setAlbumId(String AlbumId) {
        this.AlbumId = AlbumId;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public void setAlbumName(String AlbumName) {
        this.AlbumName = AlbumName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public int getPhotoNum() {
        return PhotoNum;
    }

    public void setPhotoNum(int PhotoNum) {
        this.PhotoNum = PhotoNum;
    }

    public int getVideoNum() {
        return VideoNum;
    }

    public void setVideoNum(int VideoNum) {
        this.VideoNum = VideoNum;
    }

    public int getAlbumType() {
        return AlbumType;
    }

    public void setAlbumType(int AlbumType) {
        this.AlbumType = AlbumType;
    }

    public int getIsPay() {
        return IsPay;
    }

    public void setIsPay(int IsPay) {
        this.IsPay = IsPay;
    }
}
