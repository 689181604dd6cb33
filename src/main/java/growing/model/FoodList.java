/*
 * Serializable triple of id, name and tag. It has the same three String fields as HonourList, but
 * unlike that class it can be written with Java serialization.
 */
package growing.model;

import java.io.Serializable;

/**
 * The class declaration carries a fixed serialVersionUID so stored instances stay readable across
 * compatible changes.
 */
public class FoodList implements Serializable { private static final long serialVersionUID = 239522750388658440L; public String getId() {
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
