/*
 * Builds one screen or fragment per UI base class in use. It checks that a known view from each
 * layout inflates as the expected widget type, which shows that theme and layout resolve under
 * that base. Each test stands alone and needs no server.
 */
package growing.common.Theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.eldevio.medialibrary.preview.HackyViewPager;
import com.eldevio.medialibrary.preview.PreviewImageActivity;
import com.norrovio.R;

import growing.home.common.VideoPlayerActivity;
import growing.more.ClassAlbumShow;
import growing.parentaldiary.frament.ParentDiaryDefaultFragment;

/**
 * A screen of each base class in the build starts under the app theme and inflates its layout:
 * android.support AppCompat (whose shared layouts name androidx widgets), androidx AppCompat,
 * ActionBarSherlock, and a support Fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    @Test
    public void supportAppCompatScreenAndItsDialogsStart() {
        ClassAlbumShow activity = Robolectric.buildActivity(ClassAlbumShow.class).setup().get();
        // The support AppCompat delegate wraps the content in its own ContentFrameLayout. This
        // type shows that the support delegate, not the androidx one, installed the layout.
        assertTrue(activity.findViewById(android.R.id.content) instanceof android.support.v7.widget.ContentFrameLayout);

        // A support AlertDialog needs an AppCompat theme on its context, so showing one checks the
        // theme the screen runs under.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除吗？")
                .setPositiveButton("确定", null).show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void supportFragmentInflatesItsLayout() {
        ClassAlbumShow activity = Robolectric.buildActivity(ClassAlbumShow.class).setup().get();
        ParentDiaryDefaultFragment fragment = new ParentDiaryDefaultFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(fragment.getView().findViewById(R.id.edit_input) instanceof EditText);
    }

    @Test
    public void androidxAppCompatScreenInflatesItsLayout() {
        PreviewImageActivity activity = Robolectric.buildActivity(PreviewImageActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.hacky_view_pager) instanceof HackyViewPager);
    }

    @Test
    public void sherlockScreenInflatesItsLayout() {
        // The path extra is only read as a string here. The test checks inflation and the visible
        // loading bar, not playback.
        Intent intent = new Intent().putExtra(VideoPlayerActivity.EXTRA_VIDEO_PATH, "file:///sdcard/a.mp4");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        assertTrue(activity.findViewById(R.id.paly_video) instanceof VideoView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoplayer_llLoading).getVisibility());
    }
}
