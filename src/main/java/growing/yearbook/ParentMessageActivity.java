/*
 * Lets a parent edit a yearbook parent message and save it to the server. onCreate builds the
 * views, then initData fills them from a ParentNoteModel passed in the intent extras, chooses
 * whether the keyboard opens, and attaches a watcher that enforces row and per-row length limits
 * on the content. Saving checks three fields, sends the note as a JSON body through
 * addYearbookTeacherWord, and on server success posts an EventBus event and closes the screen.
 */
package growing.yearbook;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.parentaldiary.ui.LinedEditText;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.model.ParentNoteModel;
import growing.yearbook.utils.CommonUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 家长寄语修改界面
 */
public class ParentMessageActivity extends ToolBarDefaultActivity implements View.OnClickListener {
	/**
	 * Extras key under which callers put the ParentNoteModel Parcelable read in initData.
	 */
	public static final String YEAR_BOOK_NOTE_MODEL = "YEAR_BOOK_NOTE_MODEL";
	public static final String IS_OPEN_KEYBOARD = "is_open_keyboard";  //是否打开键盘的标识

	/**
	 * Incoming note, or null when no extras or no Parcelable was given; addModel copies its id and
	 * book id into the saved note.
	 */
	private ParentNoteModel mYearBookNoteModel;
	private EditText mEtToUser;
	private LinedEditText mEtContent;
	private EditText mEtFromUser;
	private boolean isOpenKeyboard;   //是否打开键盘

	//内容限制
	private int lineNum; //行数限制
	/**
	 * Product of lineNum and lineWordLength; all three stay 0 when no note arrives, which turns
	 * the content limit check off.
	 */
	private int contentCount;
	private int lineWordLength;
	private CommonUtils commonUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_message_template_ui);
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mEtToUser = (EditText) findViewById(R.id.et_to_user);
		mEtContent = (LinedEditText) findViewById(R.id.et_content);
		mEtFromUser = (EditText) findViewById(R.id.et_from_user);
		mTxtTitle.setText("家长寄语");
		// The save button is a TextView added to the toolbar's edit area, so clicks land on
		// mLlEdit and reach onClick as R.id.ll_edit.
		TextView tvSaveParentNote = new TextView(this);
		tvSaveParentNote.setText("保存");
		tvSaveParentNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvSaveParentNote.setTextColor(Color.parseColor("#333333"));
		tvSaveParentNote.setGravity(Gravity.CENTER);
		mLlEdit.addView(tvSaveParentNote);
		mLlEdit.setGravity(Gravity.CENTER);
		mLlEdit.setOnClickListener(this);
		mLlReturn.setOnClickListener(this);
		mEtContent.setFocusable(true);
		mEtContent.setFocusableInTouchMode(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		commonUtils = new CommonUtils(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mYearBookNoteModel = bundle.getParcelable(YEAR_BOOK_NOTE_MODEL);
			if (mYearBookNoteModel != null) {
				if (!TextUtils.isEmpty(mYearBookNoteModel.getToUser()))
					mEtToUser.setText(mYearBookNoteModel.getToUser());
				// Existing content means the note is being revised, so the keyboard stays closed;
				// empty content opens it for fresh typing.
				if (!TextUtils.isEmpty(mYearBookNoteModel.getContent())) {
					isOpenKeyboard = false;
					mEtContent.setText(mYearBookNoteModel.getContent());
					try {
						// Puts the cursor at the start of the loaded text; failures are only
						// logged.
						mEtContent.setSelection(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					isOpenKeyboard = true;
				}
				if (!TextUtils.isEmpty(mYearBookNoteModel.getFromUser()))
					mEtFromUser.setText(mYearBookNoteModel.getFromUser());

				lineNum = mYearBookNoteModel.getRowNum();  //行数限制
				lineWordLength = mYearBookNoteModel.getRowWordLength(); //每行字数限制
				// Example: 10 rows of 20 characters give a 200-character cap.
				contentCount = lineNum * lineWordLength;  //总字数限制
			}
			// isOpenKeyboard stays false when the bundle has no note, so that case takes the
			// closed-keyboard branch.
			if (isOpenKeyboard) {
				KeyBoardUtils.openKeybord(mEtToUser, this);
				mEtContent.setFocusable(true);
				mEtContent.setFocusableInTouchMode(true);
				mEtContent.setCursorVisible(true);
				mEtContent.requestFocus();
			} else {
				KeyBoardUtils.closeKeybord(mEtToUser, this);
				mEtToUser.setCursorVisible(false);
				// With the keyboard closed, the recipient field shows its cursor only while it
				// holds focus.
				mEtToUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mEtToUser.setCursorVisible(true);
						} else {
							mEtToUser.setCursorVisible(false);
						}
					}
				});
			}
		}
		mEtContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本
			private int editStart;//光标开始位置
			private int editEnd;//光标结束位置

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The search result from commonUtils is compared with lineNum as the current
					// row count.
					int lineNum_temp = commonUtils.search(temp.toString(), "\n", lineWordLength);
					// Every value must be positive; with no limits loaded the watcher never trims
					// text.
					if (lineNum_temp > 0 && lineNum > 0 && contentCount > 0) {
						if (lineNum_temp > lineNum || temp.length() > contentCount) {
							BaseApplication.showStringMsgToast("字数和行数超出限制");
							editStart = mEtContent.getSelectionStart();
							editEnd = mEtContent.getSelectionEnd();
							if (editStart > 0 && editEnd > 0) {
								// Removes the character before the cursor along with any
								// selection, e.g. with the cursor at 201 in a 201-character text,
								// index 200 is deleted.
								s.delete(editStart - 1, editEnd);
								editStart = editEnd;
								// setText fires this watcher again, so the limit check repeats on
								// the shortened text until it fits.
								mEtContent.setText(s);
								if (editStart >= 1)
									mEtContent.setSelection(editStart - 1);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_retrun:
				KeyBoardUtils.closeKeybord(mEtToUser, this);
				finish();
				break;
			case R.id.ll_edit:
				addModel();
				break;
		}
	}

	/**
	 * 添加数据
	 */
	private void addModel() {
		// Fields are checked in order: recipient, content, signature; the first empty one shows a
		// toast and stops the save.
		KeyBoardUtils.closeKeybord(mEtToUser, this);
		String toUser = mEtToUser.getText().toString();
		String strContent = mEtContent.getText().toString();
		String formUser = mEtFromUser.getText().toString();
		if (TextUtils.isEmpty(toUser)) {
			BaseApplication.showStringMsgToast("称呼不能为空");
			return;
		}
		if (TextUtils.isEmpty(strContent)) {
			BaseApplication.showStringMsgToast("内容不能为空");
			return;
		}
		if (TextUtils.isEmpty(formUser)) {
			BaseApplication.showStringMsgToast("署名不能为空");
			return;
		}
		ParentNoteModel noteModel = new ParentNoteModel();
		noteModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
		noteModel.setContent(strContent);
		noteModel.setFromUser(formUser);
		noteModel.setToUser(toUser);
		// The note handed over by the yearbook carries its book; the id is set only when editing
		// an existing note.
		if (mYearBookNoteModel != null) {
			noteModel.setId(mYearBookNoteModel.getId());
			noteModel.setBookId(mYearBookNoteModel.getBookId());
		}
		// The same update method is called whether or not an id was copied from the incoming note.
		addYearbookTeacherWord(YearbookMethod.updateParentNote(), noteModel);
	}

	/**
	 * 发送保存家长寄语网络请求
	 * @param methodName 方法名
	 * @param noteModel  数据
	 */
	protected void addYearbookTeacherWord(String methodName, ParentNoteModel noteModel) {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		Gson gson = new Gson();
		// The new note is serialized with Gson and sent as a UTF-8 StringEntity request body.
		String jsonStr = gson.toJson(noteModel);
		try {
			StringEntity entity = new StringEntity(jsonStr, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		httpUtil.sendToKenPostAsyncRequest(methodName, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog opened here is closed in both onSuccess and
						// onFailure.
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeLoadingDialog();
						HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
						// Only status 1 with data "true" counts as saved; status 1 with other data
						// and status 0 show a failure toast, and any other status shows nothing.
						if (httpResultModel.getResponseStatus() == 1) {
							if (httpResultModel.getData().equals("true")) {
								EventBusModel eventUserModel = new EventBusModel();
								// Listeners tell the event apart by the enum constant's ordinal
								// stored as the type.
								eventUserModel.setType(E_Eventbus_Type.添加家长寄语成功.ordinal());
								EventBus.getDefault().post(eventUserModel);
								BaseApplication.showStringMsgToast("添加家长寄语成功");
								// The screen closes only after a confirmed save, so a failed save
								// leaves the edits in place for retry.
								finish();
							} else {
								BaseApplication.showStringMsgToast("添加教师寄语失败");
							}
						} else if (httpResultModel.getResponseStatus() == 0) {
							BaseApplication.showStringMsgToast("添加教师寄语失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeLoadingDialog();
						// On network failure the dialog closes and a network error toast shows;
						// the screen stays open.
						BaseApplication.showErrorNetworkToast();
					}

				}

		);
	}

}
