/*
 * Carries a single boolean flag, isRefech, which is false until set.
 */
package growing.model;

public class ChatGroupListRefech {

    private boolean isRefech;

    public boolean isRefech() {
        return isRefech;
    }

    public void setRefech(boolean isRefech) {
        this.isRefech = isRefech;
    }
}
