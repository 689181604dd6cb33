/*
 * Shows one day's sign-in and sign-out times, duty badge and appraisal items for the current
 * child. initDatas first loads the child's avatar from GlobalVariable, falling back to the value
 * stored through SPUtils. It then reads a StudentSignAndDutyModel from the intent extras under
 * "keyguard" and fills the text views. The model's appraisal list decides whether FlowerAdapter
 * fills the ListView or the empty-state layout is shown instead.
 */
package growing.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.model.AppraiseList;
import growing.model.Duty;
import growing.model.StudentSignAndDutyModel;
import growing.myview.MyCircleImageView;

import java.util.ArrayList;

/**
 * @ClassName: SignDuyDeatil
 * @Description: 签到和值周详情
 */
@ContentView(R.layout.activity_sign_duy_detail)
public class SignDuyDeatil extends ToolBarActivity {

    @ViewInject(R.id.img_student)
    private MyCircleImageView img;
    @ViewInject(R.id.txt_duy_name)
    private TextView txtDuyName;
    @ViewInject(R.id.txt_sign_in)
    private TextView txtSignIn;
    @ViewInject(R.id.txt_sign_out)
    private TextView txtSignOut;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.re_duy_show)
    private RelativeLayout reDuyShow;
    @ViewInject(R.id.img_duy_left)
    private ImageView imgDuyLeft;
    @ViewInject(R.id.img_duy_right)
    private ImageView imgDuyRight;
    /**
     * Stays null when the intent has no extras, which leads to the empty-state layout.
     */
    private ArrayList<AppraiseList> appraiseList;
    @ViewInject(R.id.view_line)
    private View viewLine;
    @ViewInject(R.id.li_no_information)
    private LinearLayout liNoInfor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mTxtTitle.setText("详情");
        initDatas();
    }

    private void initDatas() {
        String currentChildHeader = GlobalVariable.getGlobalVariable().getCurrentChildHeader();
        if (currentChildHeader == null || currentChildHeader.isEmpty()) {
            // Used only when the global value is null or empty; the stored default is an empty
            // string.
            currentChildHeader = SPUtils.get(this,
                    BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                    BaseApplication.getContext().getResources().getString(R.string.key_StudentHeader), "").toString();
        }
        ImageLoader.getInstance().displayImage(currentChildHeader, img);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The record is read from the extras under the key "keyguard".
            StudentSignAndDutyModel model = (StudentSignAndDutyModel) extras.getSerializable("keyguard");
            String signIn = model.getSignIn();
            String signOut = model.getSignOut();
            appraiseList = model.getAppraiseList();
            Duty duty = model.getDuty();
            // With a duty, the divider is hidden and the duty name and logo fill the duty row.
            if (duty != null) {
                viewLine.setVisibility(View.GONE);
                String dutyName = duty.getDutyName();
                String dutyLogo = duty.getDutyLogo();
                // The same logo is shown in both the left and right images.
                if (dutyLogo != null && !dutyLogo.equals("")) {
                    txtDuyName.setText(dutyName);
                    ImageLoader.getInstance().displayImage(dutyLogo, imgDuyLeft);
                    ImageLoader.getInstance().displayImage(dutyLogo, imgDuyRight);
                }
                if (dutyName != null && !dutyName.equals("")) {
                    txtDuyName.setText(dutyName);
                }
            } else {
                // Without a duty, the duty row is hidden and the divider line shows in its place.
                if (reDuyShow.getVisibility() == View.VISIBLE) {
                    reDuyShow.setVisibility(View.GONE);
                }
                viewLine.setVisibility(View.VISIBLE);
            }

            // Null and empty sign-in times both show the fixed text 未入园.
            if (signIn != null) {
                if (!signIn.equals("")) {
                    txtSignIn.setText(signIn);
                } else {
                    txtSignIn.setText("未入园");
                }
            } else {
                txtSignIn.setText("未入园");
            }
            // Sign-out follows the same rule, with 未离园 as the fallback.
            if (signOut != null) {
                if (!signOut.equals("")) {
                    txtSignOut.setText(signOut);
                } else {
                    txtSignOut.setText("未离园");
                }
            } else {
                txtSignOut.setText("未离园");
            }

        }
        if (appraiseList != null && appraiseList.size() > 0) {
            // Visibility is switched only when the current state differs from the wanted one.
            if ((liNoInfor.getVisibility() == View.VISIBLE) || (list.getVisibility() == View.GONE)) {
                liNoInfor.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on each call, holding the list taken from the model.
            FlowerAdapter flowerAdapter = new FlowerAdapter(appraiseList);
            list.setAdapter(flowerAdapter);
        } else {
            if ((liNoInfor.getVisibility() == View.GONE) || (list.getVisibility() == View.VISIBLE)) {
                liNoInfor.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @ClassName: FlowerAdapter
     * @Description: 值周评价
     */
    class FlowerAdapter extends BaseAdapter {
        /**
         * Keeps the same list reference it was given; it is only built when that list is
         * non-empty.
         */
        private ArrayList<AppraiseList> appraiseList;

        public FlowerAdapter(ArrayList<AppraiseList> appraiseList) {
            this.appraiseList = appraiseList;
        }

        @Override
        public int getCount() {
            return appraiseList.size();
        }

        @Override
        public Object getItem(int position) {
            return appraiseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated only when no recycled view is given; recycled rows reuse their
            // ViewHolder through the view tag.
            if (convertView == null) {
                convertView = View.inflate(SignDuyDeatil.this, R.layout.activity_sign_duy_assessment, null);
                holder = new ViewHolder();
                holder.txtDuyAssement = (TextView) convertView.findViewById(R.id.txt_sign_duy_assessment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String itemName = appraiseList.get(position).getItemName();
            // A null or empty name clears whatever text the recycled row already had.
            if (itemName != null && !itemName.equals("")) {
                holder.txtDuyAssement.setText(itemName);
            } else {
                holder.txtDuyAssement.setText("");
            }
            return convertView;
        }
    }

    /**
     * Caches the row's text view, so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView txtDuyAssement;
    }
}
