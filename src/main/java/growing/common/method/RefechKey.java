/*
 * Plain mutable holder for three values, an int isWhoType and two boolean flags, each with a
 * getter and setter and no other logic; they start at 0 and false.
 */
package growing.common.method;

public class RefechKey {
    private int isWhoType;
    private boolean isRefechNetList;
    private boolean isMyOrClassAlbum;

    public boolean isMyOrClassAlbum() {
        return isMyOrClassAlbum;
    }

    public void setMyOrClassAlbum(boolean myOrClassAlbum) {
        isMyOrClassAlbum = myOrClassAlbum;
    }

    public int getIsWhoType() {
        return isWhoType;
    }

    public void setIsWhoType(int isWhoType) {
        this.isWhoType = isWhoType;
    }

    public boolean isRefechNetList() {
        return isRefechNetList;
    }

    public void setRefechNetList(boolean refechNetList) {
        isRefechNetList = refechNetList;
    }
}
