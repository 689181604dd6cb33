/*
 * Page kinds, each given an int code equal to its ordinal, 0 to 4.
 */
package growing.yearbook.model;

public enum E_PageType {

    内页照片视频(0), 全家福(1), 教师照片视频(2), 幼儿留言(3), 作品集(4);

    private int type;

    E_PageType(int type) {
        this.type = type;
    }
}
