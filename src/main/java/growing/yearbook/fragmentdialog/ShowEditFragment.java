/*
 * Lets the user edit one yearbook page's caption in a borderless dialog, with a live character
 * counter, and saves the text when the dialog is closed. setModel stores the page and book id and
 * derives the limits. onCreateView then calls initView, which fills in the stored caption, wires
 * focus and cursor handling, and adds a TextWatcher that enforces the character limit. The close
 * button packs the current text into an UpdatePageIntroModel and hands it to updatePageIntro,
 * which posts it asynchronously. Success is announced on the default EventBus, and failures show
 * toasts.
 */
package growing.yearbook.fragmentdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.model.PageModel;
import growing.yearbook.model.UpdatePageIntroModel;
import growing.yearbook.utils.LinedEditText;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Dialog for editing one page's caption. setModel must run before the view is created, because the
 * page, book id, line limit and character limit all come only from that call. A dialog recreated
 * by the system has had no such call, and its close button then only dismisses it.
 */
public class ShowEditFragment extends DialogFragment {

    private static final String TAG = ShowEditFragment.class.getName();

    private View view;
    private LinedEditText mEtContent;
    private TextView mTvLength;
    private PageModel mModel;
    private String mBookId;
    private int lines;
    private int wordLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the style is set here; onCreateDialog below builds the Dialog itself with its own
        // theme.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return dialog;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With outside taps and back presses both disabled, the close button is the only way out,
        // and that is also where the save is triggered.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        View view = inflater.inflate(R.layout.show_edit_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        LinearLayout mLlClose = (LinearLayout) view.findViewById(R.id.ll_dialog_close);

        mLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before any dismiss so it does not stay open over the
                // screen beneath.
                KeyBoardUtils.closeKeybord(mEtContent, getActivity());
                if (mModel == null) {
                    ShowEditFragment.this.dismiss();
                    return;
                }
                String pageWord = mEtContent.getText().toString();
                int length = mEtContent.getText().toString().trim().length();
                UpdatePageIntroModel updateModel = new UpdatePageIntroModel();
                updateModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                updateModel.setBookId(mBookId);
                updateModel.setPageNum(mModel.getPageNum());
                // The untrimmed text is sent, so leading and trailing spaces and newlines are
                // saved as typed.
                updateModel.setContent(pageWord);
                // The request is asynchronous and the dialog closes straight away, so the outcome
                // reaches the user only through the callback's toast or EventBus event.
                updatePageIntro(updateModel);
                ShowEditFragment.this.dismiss();
            }
        });

        mEtContent = (LinedEditText) view.findViewById(R.id.et_content);
        // lines comes from setModel as RowNum + 3; it is still 0 if setModel was never called.
        mEtContent.setMaxLines(lines);
        mTvLength = (TextView) view.findViewById(R.id.tv_length);

        // The counter is set by hand here because the TextWatcher is attached later, so this
        // setText does not trigger it. A stored caption longer than wordLength is therefore shown
        // whole, not cut.
        if(mModel != null){
            if(TextUtils.isEmpty(mModel.getPageWord())){
                mTvLength.setText("0/"+wordLength);
            }else{
                mEtContent.setText(mModel.getPageWord());
                int len = mModel.getPageWord().length();
                mTvLength.setText(len+"/"+wordLength);
            }
        }

        // The cursor stays hidden until the field gains focus, and the focus listener below
        // toggles it.
        KeyBoardUtils.closeKeybord(mEtContent, getActivity());
        mEtContent.setCursorVisible(false);

        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtContent.setCursorVisible(true);
                } else {
                    mEtContent.setCursorVisible(false);
                }
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp keeps the full text after the change, so afterTextChanged can compare its
                // length with the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEtContent.getSelectionStart();
                selectionEnd = mEtContent.getSelectionEnd();
                // Drop the last typed character once the word limit is exceeded
                if (temp.length() > wordLength) {
                    // Removes the single character just before the cursor. Example: wordLength 10,
                    // ten characters present, one typed at index 4; temp has 11 characters, the
                    // selection is 5..5, and delete(4, 5) drops the new character. The setText
                    // call re-enters this watcher, but the length is then within the limit, so
                    // nothing more is removed.
                    s.delete(selectionStart - 1, selectionEnd);
                    mEtContent.setText(s);
                    mEtContent.setSelection(s.length());
                }
                // Runs after every edit, including the trimmed case, so the counter always shows
                // the final length.
                setTextNum();
            }
        });
    }

    /**
     * Counts raw characters, including spaces and newlines, and writes e.g. "7/40".
     */
    private void setTextNum() {
        int length = mEtContent.getText().toString().length();
        mTvLength.setText(length+"/"+wordLength);
    }

    /**
     * The Context argument is not read. A null page leaves lines and wordLength as they were,
     * which is 0 on a fresh instance.
     */
    public void setModel(PageModel pageModel, String bookId, Context context){
        mModel = pageModel;
        mBookId = bookId;
        if (pageModel != null) {
            // Three lines are added to the page's row count. For example, RowNum 5 lets the field
            // show up to 8 lines.
            lines = pageModel.getRowNum() + 3;
            wordLength = pageModel.getRowWordLength();
        }
    }



    //修改页面说明
    protected   void updatePageIntro(UpdatePageIntroModel model){
        // Serialises the model with Gson into a UTF-8 JSON body and posts it to the address that
        // YearbookMethod supplies.
        String modifyPageIntro = YearbookMethod.updatePageIntro();
        Gson  gson = new Gson();
        String  str = gson.toJson(model);
        RequestParams rp=new RequestParams();
        try {
            // UTF-8 is always supported on Java, so the catch is not expected to run; if it did,
            // the request would go out without a body.
            rp.setBodyEntity(new StringEntity(str, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil hu=new HttpUtil();
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                HttpResultModel hrModel = HttpResultInfo.strToHttpResultModel(result);
                // Success needs both status 1 and a data string exactly equal to "true"; any other
                // response shows the failure toast.
                if(hrModel.getResponseStatus()==1){
                    String data=hrModel.getData();
                    if(data.equals("true")){
                        EventBusModel  mEventBusModel = new EventBusModel();
                        // The event carries the enum constant's ordinal, so listeners match on
                        // that int, and reordering E_PageType's sibling enum constants would
                        // change it.
                        mEventBusModel.setType(E_Eventbus_Type.编辑页面说明成功.ordinal());
                        EventBus.getDefault().post(mEventBusModel);
                    }else{
                        BaseApplication.showStringMsgToast("添加失败");
                    }
                }else{
                    BaseApplication.showStringMsgToast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures get the generic network-error toast, not the failure message
                // used above.
                BaseApplication.showErrorNetworkToast();
            }
        };
        hu.sendToKenPostAsyncRequest(modifyPageIntro, rp, callBack);
    }


}
