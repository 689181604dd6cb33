package growing.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import growing.home.common.FaceModel;

/**
 * The emoji helper of the growing.common screens: the picker and face list of
 * growing.home.common.FaceHelper, plus getDynamicTextAndFace for post, comment and chat text, which
 * draws each face at one line's height.
 */
public class FaceHelper extends growing.home.common.FaceHelper {

    /** Face size in dp inside text */
    private static final int FACE_SIZE_DP = 20;

    public FaceHelper(Context iContext, LinearLayout dotsLayout, EditText iET, ArrayList<FaceModel> iFaces, ViewPager iVP) {
        super(iContext, dotsLayout, iET, iFaces, iVP);
    }

    /**
     * Turns every face name ("[name]") in the text into its image, sized to the text line. Null or
     * empty text gives an empty SpannableString.
     */
    public static SpannableString getDynamicTextAndFace(String iContent, Context context) {
        if (iContent == null || iContent.length() == 0) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(iContent);
        if (!iContent.contains("[")) {
            return spannableString;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FACE_SIZE_DP,
                context.getResources().getDisplayMetrics());
        for (FaceModel face : getFaceMap(context)) {
            Bitmap bitmap = face.bitmap;
            if (face.FaceName == null || bitmap == null) {
                continue;
            }
            int index = iContent.indexOf(face.FaceName);
            while (index >= 0) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index,
                        index + face.FaceName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = iContent.indexOf(face.FaceName, index + face.FaceName.length());
            }
        }
        return spannableString;
    }
}
