/*
 * Event carrying an int type and an arbitrary payload. Receivers must cast getO() according to the
 * type.
 */
package growing.yearbook.mvp;

/**
 * 纪念册（新版）的 EventBus 事件：type 为事件类型，o 为附带的数据。
 */
public class YbEventModel {
    private int type;
    private Object o;

    public YbEventModel(int type, Object o) {
        this.type = type;
        this.o = o;
    }

    public int getType() {
        return type;
    }

    public Object getO() {
        return o;
    }
}
