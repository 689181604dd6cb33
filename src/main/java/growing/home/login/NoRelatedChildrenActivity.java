/*
 * Tells the user that no child is linked to the account and sends them back to logging in. The
 * message is fixed, and both the button and Back call backToLogin. When launched from the splash
 * screen (is_form_splash) it opens the login screen first, since nothing lies under it; otherwise
 * finishing alone reveals the login screen.
 */
package growing.home.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.Theme.ToolBarActivity;

/**
 * 未关联幼儿（登录状态 3）：账号下没有幼儿，提示联系老师添加后再登录。
 * 从启动页进入时（is_form_splash）启动页已关闭，所以返回登录页；从登录页进入时直接关闭回到登录页。
 */
public class NoRelatedChildrenActivity extends ToolBarActivity {

    private boolean isFromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_login_notice_activity);
        mTxtTitle.setText(R.string.home_no_related_children_title);
        isFromSplash = getIntent().getBooleanExtra("is_form_splash", false);
        TextView tvMsg = (TextView) findViewById(R.id.home_login_notice_msg_tv);
        tvMsg.setText(R.string.home_no_related_children_msg);
        Button btnLogin = (Button) findViewById(R.id.home_login_notice_btn);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the default Back so both exits follow the same route.
        backToLogin();
    }

    private void backToLogin() {
        // Without the splash flag only finish runs, relying on a login screen still in the back
        // stack.
        if (isFromSplash) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
