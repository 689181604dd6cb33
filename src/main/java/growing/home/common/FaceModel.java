/*
 * Holds one emoji's name, image asset name, resource id and decoded bitmap.
 */
package growing.home.common;

import android.graphics.Bitmap;

public class FaceModel {
	
	public String FaceName;
	
	public String ImgPath;
	
	public int ResId;
	
	public Bitmap bitmap;
}
