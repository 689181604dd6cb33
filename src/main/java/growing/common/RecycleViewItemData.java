package growing.common;

/**
 * One row of a mixed RecyclerView list: the row's data (t) and its view type (itemType, e.g. 0 a
 * header, 1 an item), plus whether the row is selected.
 */
public class RecycleViewItemData<T> {

    private T t;
    private int itemType;
    private boolean sel;

    public RecycleViewItemData(T t, int itemType) {
        this.t = t;
        this.itemType = itemType;
    }

    public T getT() {
        return t;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
