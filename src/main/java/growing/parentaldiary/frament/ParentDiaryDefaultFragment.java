/*
 * A fragment holding an editable letter text. getInstance stores the initial text in the
 * arguments, and onCreateView inflates the layout, wires the views and then fills the editor from
 * those arguments. As the text grows past a few lines, the surrounding ScrollView moves down by
 * one line height to follow new lines. getEditInputString reads the text back trimmed.
 */
package growing.parentaldiary.frament;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.norrovio.R;

/**
 * @Description: 家长思念模块 写家书页面--家书编辑界面
 */
public class ParentDiaryDefaultFragment extends Fragment {
    private final static String TAG = ParentDiaryDefaultFragment.class.getName();
    private static final String DIARY_INFORMATION = "DIARY_INFORMATION";
    //编辑输入
    private EditText mEditInput;
    private ScrollView mScrollView;
    private String editInputStr;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewFragment = View.inflate(container.getContext(), R.layout.parental_diary_fragment_default_ui, null);
        if (viewFragment != null) {
            initView(viewFragment);
            // Must follow initView because it writes into mEditInput.
            initData();

        } else {
            return super.onCreateView(inflater, container, savedInstanceState);

        }
        return viewFragment;
    }

    private void initData() {
        Bundle bundle = getArguments();
        String str = "";
        if (bundle != null) {
            // Falls back to an empty string when the key is absent. Without arguments, the editor
            // is left untouched.
            str = bundle.getString(DIARY_INFORMATION, "");
            mEditInput.setText(str);
        }
    }

    private void initView(View viewFragment) {
        mEditInput = (EditText) viewFragment.findViewById(R.id.edit_input);
        mEditInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        mScrollView = viewFragment.findViewById(R.id.scroll_view);
        mEditInput.setFocusable(true);
        mEditInput.setFocusableInTouchMode(true);
        // Takes focus as soon as the view is built.
        mEditInput.requestFocus();
        mEditInput.addTextChangedListener(new TextWatcher() {
            private int mOff;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // mOff holds the line count after the previous change. A scroll happens only when
                // the previous count was above 3 and the count has grown. For example, going from
                // 4 to 5 lines scrolls one line height, while 3 to 4 does not, and a paste adding
                // several lines still scrolls only one line.
                if (mOff > 3) {
                    if (mEditInput.getLineCount() > mOff) {
                        mScrollView.scrollBy(0, mEditInput.getLineHeight());
                    }
                }
                mOff = mEditInput.getLineCount();
            }
        });
    }

    /**
     * Packs the text into the arguments, where initData reads it under the same key.
     */
    public static ParentDiaryDefaultFragment getInstance(String str) {
        ParentDiaryDefaultFragment fragment = new ParentDiaryDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DIARY_INFORMATION, str);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取编辑的文本信息
     */
    public String getEditInputString() {
        // Returns null before the view is created. Otherwise the text is trimmed and may be empty.
        String text = null;
        if (mEditInput != null) {
            text = mEditInput.getText().toString().trim();
        }
        return text;
    }
}
