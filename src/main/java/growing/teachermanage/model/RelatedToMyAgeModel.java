/*
 * Groups RelatedToMyModel entries under one age string; both are plain mutable properties with no
 * checks, so either may be null until set.
 */
package growing.teachermanage.model;

import java.util.List;

public class RelatedToMyAgeModel {
    private String age;
    private List<RelatedToMyModel> relatedArrayList;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public List<RelatedToMyModel> getRelatedArrayList() {
        return relatedArrayList;
    }

    public void setRelatedArrayList(List<RelatedToMyModel> relatedArrayList) {
        this.relatedArrayList = relatedArrayList;
    }
}
