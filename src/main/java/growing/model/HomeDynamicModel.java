/*
 * Pairs an int Type with the DynamicModel it concerns. Both are plain fields with no defaults, so
 * the model reads null until it is set.
 */
package growing.model;

/**
 * 首页动态通知：1 操作菜单，2 新增动态
 */
public class HomeDynamicModel {

    private int Type;
    private DynamicModel DynamicModel;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public DynamicModel getDynamicModel() {
        return DynamicModel;
    }

    public void setDynamicModel(DynamicModel DynamicModel) {
        this.DynamicModel = DynamicModel;
    }
}
