/*
 * Two ints only: Type chooses the meaning and What carries the value, and neither is range-checked
 * here.
 */
package growing.model;

/**
 * 主界面消息：type 0 未读数(what)，1 付费提示(what 0 隐藏/1 显示)
 */
public class MainMessageModel {

    private int Type;
    private int What;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getWhat() {
        return What;
    }

    public void setWhat(int What) {
        this.What = What;
    }
}
