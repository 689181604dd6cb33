/*
 * Runs the first-launch guide as a swipeable pager of text pages built from string resources. The
 * pager adapter creates a centered TextView for each entry in PAGES and removes it when the pager
 * discards it. A page listener shows the start button only on the last page; tapping it records in
 * shared preferences that the first launch is over and opens the login screen.
 */
package growing.home.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovio.R;

import growing.common.GetResourcesUtils;
import growing.common.SPUtils;

/**
 * 首次启动的引导页。最后一页显示“立即体验”，点击后记下已不是首次登录（key_isFristLogin），进入登录页。
 */
public class GuideActivity extends Activity {

    /**
     * The array length drives both the page count and the last-page check, so adding a string id
     * here adds a page.
     */
    private static final int[] PAGES = {R.string.home_guide_page_1, R.string.home_guide_page_2, R.string.home_guide_page_3};

    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_guide_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.home_guide_pager);
        btnStart = (Button) findViewById(R.id.home_guide_start_btn);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is the right match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(PAGES[position]);
                // Each page fills the pager; destroyItem removes the same view when it leaves the
                // cache.
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button appears only at position 2 and hides again when the
                // user swipes back.
                btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false under the first-login key inside the preference file named by
                // key_path_soft_info.
                SPUtils.put(GuideActivity.this, GetResourcesUtils.getResourcesString(GuideActivity.this, R.string.key_path_soft_info),
                        GetResourcesUtils.getResourcesString(GuideActivity.this, R.string.key_isFristLogin), false);
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing means Back from the login screen does not reopen the guide.
                finish();
            }
        });
    }
}
