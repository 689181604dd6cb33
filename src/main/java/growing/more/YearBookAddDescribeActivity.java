/*
 * Form screen for a yearbook's name and description. xUtils injects the layout and the annotated
 * views, then the toolbar title is styled and the submit button gets its click listener.
 */
package growing.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import growing.common.Theme.ToolBarActivity;

/**
 * 成长纪念册信息填写<br>
 * 成长纪念册名称、描述<br>
 */
@ContentView(R.layout.activity_year_book_add_describe)
public class YearBookAddDescribeActivity extends ToolBarActivity {
	@ViewInject(R.id.btn_submit_generate)
	private Button btnSubmit;
	@ViewInject(R.id.edit_year_book_describe)
	private EditText editYearBookDescribe;
	@ViewInject(R.id.edit_year_book_name)
	private EditText editYearBookName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注解
		ViewUtils.inject(this);
		// 初始化UI
		initView();
		// 初始化数据
		initData();
		// 初始化事件
		setEvent();
	}

	private void setEvent() {
		// If injection did not find the button, no listener is attached.
		if (btnSubmit != null) {
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both inputs are read as trimmed strings when submit is tapped.
					String yearBookName = editYearBookName.getText().toString()
							.trim();
					String yearBookDescribe = editYearBookDescribe.getText()
							.toString().trim();
				}
			});
		}
	}

	private void initView() {
		// mTxtTitle is inherited from ToolBarActivity; here the title is 18sp and white.
		mTxtTitle.setTextSize(18);
		mTxtTitle.setTextColor(Color.parseColor("#ffffff"));
		mTxtTitle.setText("成长纪念册");

	}

	private void initData() {

	}

}
