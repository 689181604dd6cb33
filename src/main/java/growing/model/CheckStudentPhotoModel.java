/*
 * Holds one image as a Base64-encoded string, set at construction or through the setter.
 */
package growing.model;

public class CheckStudentPhotoModel {
    private String Base64Image;

    public String getBase64Image() {
        return Base64Image;
    }

    public void setBase64Image(String base64Image) {
        Base64Image = base64Image;
    }

    public CheckStudentPhotoModel(String base64Image) {
        Base64Image = base64Image;
    }
}
