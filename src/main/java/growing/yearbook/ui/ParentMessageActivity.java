/*
 * Edits a parent message made of three fields, addressee, body and signature, filled in from a
 * ParentNoteModel passed in the intent extras. That model also supplies per-field limits on line
 * count, characters per line and total characters. Each field has a TextWatcher that counts lines
 * through CommonUtils.search and, when a limit is exceeded, shows a toast and deletes the
 * character before the cursor. Saving checks that all three fields are non-empty, builds a new
 * ParentNoteModel with the current user id and the incoming page id, and passes it to
 * ParentMsgPresenter. The presenter answers through postUpdateParentNote, which on success posts
 * the model on EventBus and closes the screen.
 */
package growing.yearbook.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseActivity;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EmojiFilter;
import growing.common.GlobalVariable;
import growing.common.KeyBoardUtils;
import growing.parentaldiary.ui.LinedEditText;
import growing.yearbook.mvp.IYearBookContract;
import growing.yearbook.mvp.model.ParentNoteModel;
import growing.yearbook.mvp.persenter.ParentMsgPresenter;
import growing.yearbook.utils.CommonUtils;

/**
 * 功能描述: 家长寄语
 */
public class ParentMessageActivity extends MVPBaseActivity<IYearBookContract.IParentMsgView, ParentMsgPresenter> implements View.OnClickListener, IYearBookContract.IParentMsgView {

    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private RelativeLayout mReEdit;
    private EditText mEtToUser;
    private LinedEditText mEtContent;
    private EditText mEtFromUser;
    /**
     * Body limits copied from the incoming model in initData. They stay 0 when no model arrives,
     * and a 0 in any of them turns off the body check.
     */
    private int lineNum;
    private int contentCount;
    private int lineWordLength;
    /**
     * Addressee limits, filled and treated the same way as the body limits.
     */
    private int toLineNum;
    private int toCount;
    private int toLineWordLength;
    /**
     * Signature limits, filled and treated the same way as the body limits.
     */
    private int fromLineNum;
    private int fromCount;
    private int fromLineWordLength;
    
    /**
     * Line counter used by all three watchers; it is created in initData before the watchers are
     * attached.
     */
    private CommonUtils fileLintUtils;

    /**
     * Extra key under which the caller passes the Parcelable ParentNoteModel read in initData.
     */
    public static final String YEAR_BOOK_NOTE_MODEL = "YEAR_BOOK_NOTE_MODEL";
    public static final String IS_OPEN_KEYBOARD = "is_open_keyboard";
    private ParentNoteModel mYearBookNoteModel;
    /**
     * True only when the incoming model has non-empty content; it decides whether the keyboard
     * opens and the body takes focus.
     */
    private boolean isOpenKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_message_template_ui);
        initView();
        initData();
    }

    @Override
    protected ParentMsgPresenter createPresenter() {
        // The presenter gets this activity both as a constructor argument and as its attached
        // view, so its results come back through the IParentMsgView methods below.
        ParentMsgPresenter parentMsgPresenter = new ParentMsgPresenter(this);
        parentMsgPresenter.attachView(this);
        return parentMsgPresenter;
    }

    private void initView(){
        mReReturn  = findViewById(R.id.return_re_layout);
        mTvTitle = findViewById(R.id.tv_title);
        mTvEdit = findViewById(R.id.tv_edit);
        mReEdit = findViewById(R.id.right_re_layout);
        mEtToUser = findViewById(R.id.et_to_user);
        // setFilters replaces any filters already on the view, so each field keeps only its
        // EmojiFilter, and a length limit set in the layout would no longer apply.
        mEtToUser.setFilters(new InputFilter[]{new EmojiFilter()});
        mEtContent = findViewById(R.id.et_content);
        mEtContent.setFilters(new InputFilter[]{new EmojiFilter()});
        mEtFromUser = findViewById(R.id.et_from_user);
        mEtFromUser.setFilters(new InputFilter[]{new EmojiFilter()});
        mTvTitle.setText("家长寄语");
        new TextView(this);
        mTvEdit.setText("保存");
        mReEdit.setVisibility(View.VISIBLE);
        mReReturn.setOnClickListener(this);
        mReEdit.setOnClickListener(this);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
    }

    private void initData(){
        fileLintUtils = new CommonUtils(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras, the fields stay empty, every limit stays 0 and the keyboard branch is
        // skipped; the watchers are still attached below.
        if (bundle != null) {
            mYearBookNoteModel = bundle.getParcelable(YEAR_BOOK_NOTE_MODEL);
            if (mYearBookNoteModel != null) {
                if (!TextUtils.isEmpty(mYearBookNoteModel.getToUser())) {
                    mEtToUser.setText(mYearBookNoteModel.getToUser());
                }
                if (!TextUtils.isEmpty(mYearBookNoteModel.getContent())) {
                    isOpenKeyboard = true;
                    mEtContent.setText(mYearBookNoteModel.getContent());
                    try {
                        // Moves the cursor to the end of the prefilled body; a failure here is
                        // only logged.
                        mEtContent.setSelection(mEtContent.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isOpenKeyboard = false;
                }
                if (!TextUtils.isEmpty(mYearBookNoteModel.getFromUser())) {
                    mEtFromUser.setText(mYearBookNoteModel.getFromUser());
                }

                // Copies the per-field limits that the three watchers compare against.
                lineNum = mYearBookNoteModel.getRowNum();
                lineWordLength = mYearBookNoteModel.getRowWordLength();
                contentCount = mYearBookNoteModel.getWordLength();
                toLineNum = mYearBookNoteModel.getToRowNum();
                toLineWordLength = mYearBookNoteModel.getToRowWordLength();
                toCount = mYearBookNoteModel.getToWordLength();
                fromLineNum = mYearBookNoteModel.getFromRowNum();
                fromLineWordLength = mYearBookNoteModel.getFromRowWordLength();
                fromCount = mYearBookNoteModel.getFromWordLength();
            }

            if (isOpenKeyboard) {
                KeyBoardUtils.openKeybord(mEtToUser, this);
                mEtContent.setFocusable(true);
                mEtContent.setFocusableInTouchMode(true);
                mEtContent.setCursorVisible(true);
                mEtContent.requestFocus();
            } else {
                KeyBoardUtils.closeKeybord(mEtToUser, this);
                mEtToUser.setCursorVisible(false);
                // Without prefilled content, the addressee cursor is shown only while that field
                // has focus.
                mEtToUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            mEtToUser.setCursorVisible(true);
                        } else {
                            mEtToUser.setCursorVisible(false);
                        }
                    }
                });
            }
        }
        // The body watcher keeps the text from beforeTextChanged and checks it after each edit
        // against the body limits.
        mEtContent.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    //统计当前共有几行
                    int iCurLineNum = fileLintUtils.search(previousText.toString(), "\n", lineWordLength);
                    if (iCurLineNum == 0) {
                        iCurLineNum = 1;
                    }
                    if (TextUtils.isEmpty(editable)) {
                        iCurLineNum = 0;
                    }
                    // Runs only when all three limits are positive and trips when the line count
                    // exceeds lineNum or the length exceeds contentCount. For example, with
                    // contentCount 200, typing a 201st character shows the toast and removes one
                    // character.
                    if (iCurLineNum > 0 && lineNum > 0 && contentCount > 0 && ((iCurLineNum > lineNum) || ((previousText.length() > contentCount)))) {
                        BaseApplication.showStringMsgToast("字数和行数超出限制");
                        int selectionStart = mEtContent.getSelectionStart();
                        int selectionEnd = mEtContent.getSelectionEnd();
                        // With the cursor at 0 there is no character before it to delete, so the
                        // text is left as it is.
                        if (selectionStart <= 0 || selectionEnd <= 0) {
                            return;
                        }
                        // Removes the character before the cursor, plus any selection. setText
                        // then runs this watcher again on the shorter text, and the cursor is
                        // moved to the end.
                        editable.delete(selectionStart - 1, selectionEnd);
                        mEtContent.setText(editable);
                        Editable newText = mEtContent.getText();
                        if (newText != null) {
                            String strNewText = newText.toString();
                            mEtContent.setSelection(strNewText.length());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Addressee watcher with the same logic, using the to* limits; its toast names the total
        // toCount.
        mEtToUser.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    //统计当前共有几行
                    int iCurLineNum = fileLintUtils.search(previousText.toString(), "\n", toLineWordLength);
                    if (iCurLineNum == 0) {
                        iCurLineNum = 1;
                    }
                    if (TextUtils.isEmpty(editable)) {
                        iCurLineNum = 0;
                    }
                    if (iCurLineNum > 0 && toLineNum > 0 && toCount > 0 && ((iCurLineNum > toLineNum) ||
                            ((previousText.length() > toCount)))) {
                        BaseApplication.showStringMsgToast("字数最多" + toCount + "个字");
                        int selectionStart = mEtToUser.getSelectionStart();
                        int selectionEnd = mEtToUser.getSelectionEnd();
                        if (selectionStart <= 0 || selectionEnd <= 0) {
                            return;
                        }
                        editable.delete(selectionStart - 1, selectionEnd);
                        mEtToUser.setText(editable);
                        Editable newText = mEtToUser.getText();
                        if (newText != null) {
                            String strNewText = newText.toString();
                            mEtToUser.setSelection(strNewText.length());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Signature watcher with the same logic, using the from* limits; its toast names
        // fromCount.
        mEtFromUser.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    //统计当前共有几行
                    int iCurLineNum = fileLintUtils.search(previousText.toString(), "\n", fromLineWordLength);
                    if (iCurLineNum == 0) {
                        iCurLineNum = 1;
                    }
                    if (TextUtils.isEmpty(editable)) {
                        iCurLineNum = 0;
                    }
                    if (iCurLineNum > 0 && fromLineNum > 0 && fromCount > 0 && ((iCurLineNum > fromLineNum) ||
                            ((previousText.length() > fromCount)))) {
                        BaseApplication.showStringMsgToast("字数最多" + fromCount + "个字");
                        int selectionStart = mEtFromUser.getSelectionStart();
                        int selectionEnd = mEtFromUser.getSelectionEnd();
                        if (selectionStart <= 0 || selectionEnd <= 0) {
                            return;
                        }
                        editable.delete(selectionStart - 1, selectionEnd);
                        mEtFromUser.setText(editable);
                        Editable newText = mEtFromUser.getText();
                        if (newText != null) {
                            String strNewText = newText.toString();
                            mEtFromUser.setSelection(strNewText.length());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void postUpdateParentNote(boolean isSuccess, ParentNoteModel parentNoteModel) {
        // On success the returned model is posted on the default EventBus for other subscribers
        // before the screen closes; on failure the screen stays open with the user's text.
        if (isSuccess) {
            EventBus.getDefault().post(parentNoteModel);
            BaseApplication.showStringMsgToast("添加家长寄语成功");
            finish();
        }else {
            BaseApplication.showStringMsgToast("添加家长寄语失败");
        }
    }

    @Override
    public void showLoadingProgressDialog(String msg) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void hideLoadingProgressDialog() {
    }

    @Override
    public void onClick(View view) {
        // Back closes the keyboard and leaves without saving; only the save button reaches
        // addModel.
        switch (view.getId()) {
            case R.id.return_re_layout:
                KeyBoardUtils.closeKeybord(mEtToUser, this);
                finish();
                break;
            case R.id.right_re_layout:
                addModel();
                break;
        }
    }
    /**
     * Checks addressee, body and signature in that order, and the first empty one shows a toast
     * and stops. Only the page id is taken from the incoming model, so the limits are not sent
     * back.
     */
    private void addModel(){
        KeyBoardUtils.closeKeybord(mEtToUser, this);
        String toUser = mEtToUser.getText().toString();
        String content = mEtContent.getText().toString();
        String fromUser = mEtFromUser.getText().toString();
        if (TextUtils.isEmpty(toUser)) {
            BaseApplication.showStringMsgToast("称呼不能为空");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            BaseApplication.showStringMsgToast("内容不能为空");
            return;
        }

        if (TextUtils.isEmpty(fromUser)) {
            BaseApplication.showStringMsgToast("署名不能为空");
            return;
        }
        ParentNoteModel parentNoteModel = new ParentNoteModel();
        parentNoteModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        parentNoteModel.setContent(content);
        parentNoteModel.setFromUser(fromUser);
        parentNoteModel.setToUser(toUser);
        // Without an incoming model, no page id is set on the saved note.
        if (null != mYearBookNoteModel) {
            parentNoteModel.setPageId(mYearBookNoteModel.getPageId());
        }
        mPresenter.postUpdateParentNote(parentNoteModel);
    }
}
