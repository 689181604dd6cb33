/*
 * Plain holder for an id, a name and a tag, with String fields and pass-through accessors. It
 * matches FoodList field for field but does not implement Serializable.
 */
package growing.model;

public class HonourList {

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    private String Id;

    public String getDicName() {
        return DicName;
    }

    public void setDicName(String dicName) {
        DicName = dicName;
    }

    private String DicName;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    private String Tag;
}
