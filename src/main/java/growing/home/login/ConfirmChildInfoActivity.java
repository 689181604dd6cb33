/*
 * Shows a child's class and name after a first login and offers a toolbar next action that routes
 * the user by whether a phone number is already known. With a current phone from GlobalVariable it
 * opens ResetPwdActivity with that phone; otherwise it opens UpdatePhoneActivity with the current
 * user id. Both intents carry is_from_confirm_child so later screens, such as CombineUserActivity,
 * can tell which flow they belong to. The screen registers with ActivityCollector so a later
 * finishAll can close it.
 */
package growing.home.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.ActivityCollector;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarActivity;
import growing.more.UpdatePhoneActivity;

public class ConfirmChildInfoActivity extends ToolBarActivity {

    private TextView tvNameAndClass, tvPhone;
    private ImageView imgHeader;
    private RelativeLayout rtWelcom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_confirm_child_info);
        loadMenu();
        imgHeader = (ImageView) findViewById(R.id.img_welcom_child_head);
        tvNameAndClass = (TextView) findViewById(R.id.tv_welcom_child_name_class);
        rtWelcom = (RelativeLayout) findViewById(R.id.rt_welcom);
        tvPhone = (TextView) findViewById(R.id.tv_customer_service_telephone);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Class name and student name are joined with no separator, so class_name "3-1" and
            // student_name "Sam" show as "3-1Sam"; without extras the text is left as the layout
            // sets it.
            String grade = extras.getString("class_name", "");
            String studentName = extras.getString("student_name", "");
            tvNameAndClass.setText(grade + studentName);
        }
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; NEW_TASK lets the dialer start in its own task.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the title and adds a centered next label inside the inherited mLlEdit container. The
     * listener is attached to the container, so a tap anywhere on it runs the action.
     */
    private void loadMenu() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mTxtTitle.setText("信息确认");
        TextView tvEdit = new TextView(this);
        tvEdit.setTextSize(12);
        tvEdit.setText("下一步");
        tvEdit.setTextColor(Color.parseColor("#333333"));
        tvEdit.setGravity(Gravity.CENTER);
        tvEdit.setLayoutParams(layoutParams);
        mLlEdit.addView(tvEdit);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strCurrentPhone = GlobalVariable.getGlobalVariable()
                        .getCurrentPhone();
                // A null phone and an empty phone both lead to the phone-binding screen.
                if (strCurrentPhone != null && !strCurrentPhone.isEmpty()) {
                    //已有手机号,跳转重置密码界面
                    Intent i = new Intent(ConfirmChildInfoActivity.this, ResetPwdActivity.class);
                    i.putExtra("Phone",
                            strCurrentPhone);
                    i.putExtra("is_from_confirm_child", true);
                    // SINGLE_TOP reuses the target screen if it is already on top instead of
                    // stacking another copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } else {
                    //没有手机号,跳转绑定手机号界面
                    Intent i = new Intent(ConfirmChildInfoActivity.this, UpdatePhoneActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("is_from_confirm_child", true);
                    i.putExtra("add_related_user_id",
                            GlobalVariable.getGlobalVariable()
                                    .getCurrentUserId());
                    startActivity(i);
                }
                // Finishing right after either start removes this screen from the back stack, so
                // returning from the next screen does not show it again.
                finish();

            }
        });


    }
}
