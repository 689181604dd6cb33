package growing.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head photo of the sign-in, comment and login screens (see CircleImageView).
 */
public class MyCircleImageView extends CircleImageView {

    public MyCircleImageView(Context context) {
        super(context);
    }

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
