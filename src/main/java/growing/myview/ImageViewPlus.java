package growing.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head photo of the leave screens (see CircleImageView).
 */
public class ImageViewPlus extends CircleImageView {

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
