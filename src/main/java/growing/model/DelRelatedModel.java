/*
 * Holds a single int, Type; it reads 0, the start value, until set.
 */
package growing.model;

/**
 * 删除关联人的进度通知：0 开始，1 结束
 */
public class DelRelatedModel {

    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
