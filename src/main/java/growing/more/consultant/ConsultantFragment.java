/*
 * Screen with a custom header and a paged set of tabs. onCreate drops the window title, inflates
 * the layout and wires the header. It then connects a TabAdapter-backed ViewPager to the sliding
 * tab strip. The header's send button opens AnswerConsultationActivity in consultation mode, and
 * its return area finishes this screen.
 */
package growing.more.consultant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.adapter.TabAdapter;
import growing.common.PagerHorizontalSlidingTabStrip;

public class ConsultantFragment extends AppCompatActivity
{
    private View viewMenu;
    private LinearLayout return_actionbar_ll;
	private TabAdapter mAdapter;
    PagerHorizontalSlidingTabStrip tabs;
	private ViewPager mViewPager;

    @SuppressLint("NewApi")
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_consultant);
        // loadMenu looks up views in the content layout, so it must run after setContentView.
        loadMenu();
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		tabs = (PagerHorizontalSlidingTabStrip) findViewById(R.id.tabs);
        mAdapter =new TabAdapter(this.getSupportFragmentManager(),this);
        mViewPager.setAdapter(mAdapter);
		tabs.setViewPager(mViewPager);
        // The tab strip's icon view is hidden on this screen.
        tabs.icon.setVisibility(View.GONE);
        // Keeps up to two pages on each side of the current one alive instead of recreating their
        // fragments when the user swipes.
        mViewPager.setOffscreenPageLimit(2);
	}

    private void loadMenu(){
        TextView mainActivity_menu_tv = (TextView) findViewById(R.id.main_activity_menu_tv);
        ImageButton img= (ImageButton) findViewById(R.id.img_send_consultation);

        mainActivity_menu_tv.setText(R.string.title_activity_consultant);
        return_actionbar_ll= (LinearLayout) findViewById(R.id.return_actionbar_ll);
        return_actionbar_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConsultantFragment.this.finish();
            }
        });
        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ConsultantFragment.this, AnswerConsultationActivity.class);
                // Only the consultation flag is set and no question id is passed, because
                // consultation mode never reads one.
                intent.putExtra(AnswerConsultationActivity.IS_CONSULTATION, true);
                startActivity(intent);
            }
        });
    }

}
