/*
 * Shows the account and password produced for a newly added related person and lets the user bind
 * a phone or share them. onCreate reads the nick name and a RelationResultModel from the intent
 * extras and fills three text views; the click listener uses the same model for the phone binding
 * screen and the share dialog. Both the toolbar return control and the back key close every
 * activity registered with ActivityCollector and restart GrowingMainActivity. Baidu StatService is
 * notified in onResume and onPause.
 */
package growing.home.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.norrovio.R;

import growing.common.ActivityCollector;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarActivity;
import growing.home.GrowingMainActivity;
import growing.model.AddRelationModel;
import growing.model.RelationResultModel;
import growing.more.UpdatePhoneActivity;

/**
 * 填写关联人信息界面
 * 
 */
public class AddRelatedInfoActivity extends ToolBarActivity
{
    private TextView tvAddRelatedPerson;// 关联人信息
    private TextView tvAccounts;// 账号信息
    private TextView tvPassword;// 密码信息
    private Button btnBindPhone;// 绑定手机
    private Button btnShare;// 分享账号和密码
    /**
     * Set only in onCreate from the "related_result" extra; both buttons read it, so they rely on
     * those extras having been present.
     */
    private RelationResultModel relationResultModel;

    View.OnClickListener listener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_add_related_bind_phone:
                    Intent intent = new Intent(AddRelatedInfoActivity.this,
                            UpdatePhoneActivity.class);
                    // Tells the phone screen it was opened from this flow and passes the related
                    // person's user id, not the current user's.
                    intent.putExtra("is_from_add_related", true);
                    intent.putExtra("add_related_user_id",
                            relationResultModel.getUserId());
                    // SINGLE_TOP reuses an UpdatePhoneActivity already at the top of the task
                    // instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;

                case R.id.btn_add_related_person_share:
                    OnekeyShare oks = new OnekeyShare();
                    // 关闭sso授权
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle("分享用户名和密码");
                    oks.setTitleUrl("www.share.example");
                    // The shared text carries the account number and the password as plain text,
                    // taken from the same model as the views.
                    oks.setText("帐号："
                            + relationResultModel.getGrowingNo()
                            + "  密码："
                            + relationResultModel.getPassword());

                    // 启动分享界面
                    oks.show(AddRelatedInfoActivity.this);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering here lets the ActivityCollector.finishAll() calls below close this screen
        // together with the earlier ones.
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_add_related_info);

        tvAddRelatedPerson = (TextView) findViewById(R.id.tv_add_related_person);
        tvAccounts = (TextView) findViewById(R.id.tv_add_related_person_accounts);
        tvPassword = (TextView) findViewById(R.id.tv_add_related_person_password);
        btnBindPhone = (Button) findViewById(R.id.btn_add_related_bind_phone);
        btnShare = (Button) findViewById(R.id.btn_add_related_person_share);

        loadMenu();

        btnBindPhone.setOnClickListener(listener);
        btnShare.setOnClickListener(listener);

        // ShareSDK is initialised here, before any press of the share button can reach
        // OnekeyShare.
        ShareSDK.initSDK(getApplicationContext());

        // Without extras the text views keep their layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String personName = bundle.getString("nick_name");
            relationResultModel = (RelationResultModel) bundle
                    .getSerializable("related_result");
            AddRelationModel addRelationModel = new AddRelationModel();
            addRelationModel.setRelationName(personName);
            addRelationModel.setStudentId(GlobalVariable.getGlobalVariable()
                    .getCurrentChildId());
            String currentChild = GlobalVariable.getGlobalVariable()
                    .getCurrentChildName();
            // The label combines the current child's name from GlobalVariable with the chosen nick
            // name.
            tvAddRelatedPerson.setText("关联人：" + currentChild + "的" + personName);
            tvAccounts.setText("帐号：" + relationResultModel.getGrowingNo());
            tvPassword.setText("密码：" + relationResultModel.getPassword());
        }

    }

    private void loadMenu()
    {
        if (getTitle() != null)
        {
            mTxtTitle.setText(getTitle().toString());
        }
    }

    @Override
    public void onCreateLlRetrun(LinearLayout linearLayout)
    {
        linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing all collected activities first and then starting the main screen with
                // CLEAR_TOP makes the main screen the destination rather than the previous add
                // screen.
                ActivityCollector.finishAll();
                Intent intent = new Intent(AddRelatedInfoActivity.this,
                        GrowingMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AddRelatedInfoActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Only the first key-down is handled here; repeats from a held key go to the default
            // handling.
            if (event.getRepeatCount() == 0)
            {
                ActivityCollector.finishAll();
                Intent intent = new Intent(AddRelatedInfoActivity.this,
                        GrowingMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AddRelatedInfoActivity.this.finish();
                return true;// false不拦截事件
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume()
    {
        // The resume and pause calls bracket the time this screen is in the foreground.
        StatService.onResume(this);// 在每个要统计的activity的onResume和onPause方法添加
        super.onResume();
    }

    public void onPause()
    {
        StatService.onPause(this);// 在每个要统计的activity的onResume和onPause方法添加
        super.onPause();
    }

}
