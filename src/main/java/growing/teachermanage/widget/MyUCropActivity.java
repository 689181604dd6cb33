/*
 * Restyles the uCrop crop screen: after the library builds its layout, it changes the overlay
 * background, hides the stock toolbar and adds inflated top and bottom bars to the photo box. The
 * bottom bar's three buttons go back, rotate by 90 degrees, and crop and save. The top bar's
 * button also goes back. Rotation reaches the superclass's private gesture view through
 * reflection.
 */
package growing.teachermanage.widget;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.lang.reflect.Field;

public class MyUCropActivity extends UCropActivity {
    public UCropView mUCropView;
    public OverlayView overlayView;
    public Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call must come first, since it sets the content view that every findViewById
        // below depends on.
        super.onCreate(savedInstanceState);

        mUCropView = (UCropView) findViewById(R.id.ucrop);
        overlayView = (OverlayView) mUCropView.findViewById(R.id.view_overlay);
        overlayView.setBackgroundResource(R.drawable.bg_my_ucrop);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        View bottomLayout = LayoutInflater.from(MyUCropActivity.this).inflate(R.layout.ucrop_activity_bottom, null, false);
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bar to the photo box's bottom at its wrapped size; the box must be a
        // RelativeLayout for the cast and rules to apply.
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) findViewById(R.id.ucrop_photobox)).addView(bottomLayout, bottomLayoutParams);

        View topLayout = LayoutInflater.from(MyUCropActivity.this).inflate(R.layout.ucrop_activity_head, null, false);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both rules are set; with the toolbar GONE, ALIGN_PARENT_TOP keeps the head bar at the
        // top edge.
        topLayoutParams.addRule(RelativeLayout.BELOW,R.id.toolbar);
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((RelativeLayout) findViewById(R.id.ucrop_photobox)).addView(topLayout, topLayoutParams);

        bottomLayout.findViewById(R.id.bottom1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomLayout.findViewById(R.id.bottom2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds 90 degrees, so four taps return the image to its starting
                // orientation.
                rotateByAngle(90);
            }
        });
        bottomLayout.findViewById(R.id.bottom3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropAndSaveImage();
            }
        });
        topLayout.findViewById(R.id.bottom4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Rotate by a specific angle in degrees
     *
     * @param angle - angle to rotate image
     */
    private void rotateByAngle(int angle) {
        try {

            Class cls = this.getClass();
            // The field is looked up on the direct superclass, so this only works while the
            // runtime class extends UCropActivity directly.
            Class superclass = cls.getSuperclass();
            Field field = superclass.getDeclaredField("mGestureCropImageView");
            field.setAccessible(true);

            GestureCropImageView mGestureCropImageView = (GestureCropImageView)field.get(this);
            mGestureCropImageView.postRotate(angle);
            // Re-fits the rotated image so it still covers the crop bounds.
            mGestureCropImageView.setImageToWrapCropBounds();
        } catch (Exception e) {
            // Any reflection failure is only logged, and the tap then leaves the image unchanged.
            e.printStackTrace();
        }

    }
}
