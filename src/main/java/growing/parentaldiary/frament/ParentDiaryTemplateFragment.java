/*
 * Shows an editable letter with a title field and a lined body field over one of seven background
 * templates, and hands the text, the style name and a screenshot back to its host. getInstance
 * stores the text and template index as arguments. onCreate fills the template list. onCreateView
 * inflates the layout, looks up and wires the views in initView, and fills them in initData, which
 * ends by applying the template through setStyle and changeRes. The template list has to be filled
 * before setStyle runs, because changeRes indexes into it. The getters read the live fields, so
 * they return null until the view exists.
 */
package growing.parentaldiary.frament;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norrovio.R;

import growing.common.FontUtils;
import growing.common.ScreenshotUtils;
import growing.parentaldiary.model.LetterLoaclTemplate;
import growing.parentaldiary.ui.LinedEditText;

import java.util.ArrayList;

public class ParentDiaryTemplateFragment extends Fragment {

    private LinedEditText mEditInput;
    private EditText mEditLetterTitle;

    /**
     * Holds the seven top, middle and bottom background sets in template order, so position i is
     * the set for typeIndex i, which changeRes reads.
     */
    private ArrayList<LetterLoaclTemplate> mLetterLoaclTemplates = new ArrayList<>();

    /**
     * Font file name handed to FontUtils in initView to style both text fields.
     */
    private static final String FONT_TYPE = "HYLeMiaoTiW.ttf";

    private ScrollView mScrollView;
    private LinearLayout mLlLetter;
    private LinearLayout mLlbottom;
    private RelativeLayout mMlltop;
    private ImageView mImgTitle;
    /**
     * Index of the applied template, assigned only in setStyle; it stays 0 until then, so
     * getLetterBgStyle reports the first style by default.
     */
    private int typeIndex;

    /**
     * These two Bundle keys are written by getInstance and read back by initData, so both sides
     * must use the same constants.
     */
    private static final String DIARY_INFORMATION = "DIARY_INFORMATION";
    private static final String TYPE_INDEX = "TYPE_INDEX";
    /**
     * Set to true by the body's text watcher and never reset inside this class, so once any body
     * edit happens the host sees true through isEditChange.
     */
    private boolean isEditChange;

    public boolean isEditChange() {
        return isEditChange;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added in the order typeIndex expects; the third to sixth templates share one middle
        // background, while the rest each have their own.
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_one_bg_top, R.drawable.letter_one_bg_conter, R.drawable.letter_one_bg_bottom));
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_two_bg_top, R.drawable.letter_two_bg_conter, R.drawable.letter_two_bg_bittom));
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_three_bg_top, R.drawable.letter_while_bg, R.drawable.letter_three_bg_bottom));
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_four_bg_top, R.drawable.letter_while_bg, R.drawable.letter_four_bg_bottom));
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_five_bg_top, R.drawable.letter_while_bg, R.drawable.letter_five_bg_bottom));
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_six_bg_top, R.drawable.letter_while_bg, R.drawable.letter_six_bg_bottom));
        mLetterLoaclTemplates.add(new LetterLoaclTemplate(R.drawable.letter_seven_bg_top, R.drawable.letter_seven_bg_conter, R.drawable.letter_seven_bottom));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated without being attached, and the container only supplies the
        // context.
        View view = View.inflate(container.getContext(), R.layout.parental_diary_fragment_template_ui, null);
        if (view != null) {
            // initView has to run first, because initData writes into the fields and calls
            // setStyle on views that initView looks up.
            initView(view);
            initData();
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view) {

        mEditInput = view.findViewById(R.id.edit_input);
        mEditLetterTitle = view.findViewById(R.id.edit_letter_title);
        FontUtils.setTypeFaceStyle(getActivity(), FONT_TYPE, mEditInput, mEditLetterTitle);
        mScrollView = view.findViewById(R.id.scroll_view);
        mLlLetter = view.findViewById(R.id.ll_letter);
        mLlbottom = view.findViewById(R.id.ll_bottom);
        mMlltop = view.findViewById(R.id.re_top);
        mImgTitle = view.findViewById(R.id.img_title);

        // Focusable in touch mode, so a tap places the cursor in either field.
        mEditLetterTitle.setFocusable(true);
        mEditLetterTitle.setFocusableInTouchMode(true);
        mEditInput.setFocusable(true);
        mEditInput.setFocusableInTouchMode(true);

        // The two listeners pass focus between the fields: when one gains focus the other is
        // cleared, and when one loses focus the other asks for it.
        mEditLetterTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditInput.clearFocus();
                } else {
                    mEditInput.requestFocus();
                }
            }
        });

        mEditInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditLetterTitle.clearFocus();
                } else {
                    mEditLetterTitle.requestFocus();
                }
            }
        });

        // LengthFilter caps the body at 2000 characters and cuts off any typed or pasted text
        // beyond that.
        mEditInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        mEditInput.addTextChangedListener(new TextWatcher() {
             // Line count of the body after the previous change; it starts at 0, so the first edit
             // never scrolls.
             int mOff = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEditChange = true;
                // The view scrolls down one line height when the body has grown past the previous
                // count, but only once that count was above three. Going from 4 to 5 lines
                // scrolls, going from 3 to 4 does not, and a paste that adds several lines still
                // scrolls by one line.
                if (mOff > 3 && mEditInput.getLineCount() > mOff) { //当前行大于之前的行
                    mScrollView.scrollBy(0, mEditInput.getLineHeight());
                }
                // This is recorded after the check, so the next change compares against the
                // current count.
                mOff = mEditInput.getLineCount();
            }
        });
    }

    private void initData() {
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // The empty default keeps the newline search working when the key is absent.
                String diaryInformation = arguments.getString(DIARY_INFORMATION, "");
                String content;
                // Text before the first newline becomes the title and the rest becomes the body,
                // so "Dear\nLine1\nLine2" gives the title "Dear" and the body "Line1\nLine2". With
                // no newline the whole string goes to the body and the title is not touched.
                if (diaryInformation.indexOf("\n") != -1) {
                    String title = diaryInformation.substring(0, diaryInformation.indexOf("\n"));

                    mEditLetterTitle.setText(title == null ? "" : title);
                    content = diaryInformation.substring(diaryInformation.indexOf("\n") + 1, diaryInformation.length());
                    mEditInput.setText(content == null ? "" : content);
                }else{
                    mEditInput.setText(diaryInformation);
                }
                // The template index defaults to 0 when it was not supplied.
                setStyle(arguments.getInt(TYPE_INDEX, 0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the letter text and template index as fragment arguments, which survive the system
     * recreating the fragment and are read by initData when the view is built.
     */
    public static ParentDiaryTemplateFragment getInstance(String diaryInformation, int typeIndex) {
        ParentDiaryTemplateFragment editInputFragment = new ParentDiaryTemplateFragment();
        Bundle avgs = new Bundle();

        avgs.putString(DIARY_INFORMATION, diaryInformation);
        avgs.putInt(TYPE_INDEX, typeIndex);
        editInputFragment.setArguments(avgs);

        return editInputFragment;
    }


    /**
     * Returns the body text, or null before initView has looked up the field.
     */
    public String getEditInputString() {
        if (mEditInput != null && mEditInput.getText().toString() != null) {
            return mEditInput.getText().toString();
        }
        return null;
    }

    /**
     * Returns the title text, or null before initView has looked up the field.
     */
    public String getEdiTitle() {
        if (mEditLetterTitle != null && mEditLetterTitle.getText().toString() != null) {
            return mEditLetterTitle.getText().toString();
        }
        return null;
    }

    /**
     * Maps the applied template index to its style name string; any index outside 0 to 6 gives
     * "letter_style_one".
     */
    public String getLetterBgStyle() {

        switch (typeIndex) {
            case 0:
                return "letter_style_one";
            case 1:
                return "letter_style_two";
            case 2:
                return "letter_style_three";
            case 3:
                return "letter_style_four";
            case 4:
                return "letter_style_five";
            case 5:
                return "letter_style_six";
            case 6:
                return "letter_style_seven";
        }
        return "letter_style_one";
    }

    /**
     * Records the index, then sets the header image and the body's line colour before changeRes
     * swaps the three backgrounds. Cases 2 and 3 set identical values, and cases 4 and 5 share a
     * line colour but use different header images.
     */
    public void setStyle(int typeIndex) {
        this.typeIndex = typeIndex;
        switch (typeIndex) {
            case 0:
                mImgTitle.setImageResource(R.drawable.letter_to_antiquity);
                mEditInput.setLinedColor(Color.parseColor("#ADA88B"));
                changeRes(typeIndex);
                break;
            case 1:
                mImgTitle.setImageResource(R.drawable.letter_to_while);
                mEditInput.setLinedColor(Color.parseColor("#96703D"));
                changeRes(typeIndex);
                break;
            case 2:
                mImgTitle.setImageResource(R.drawable.letter_to_while);
                mEditInput.setLinedColor(Color.parseColor("#AE6F84"));
                changeRes(typeIndex);
                break;
            case 3:
                mImgTitle.setImageResource(R.drawable.letter_to_while);
                mEditInput.setLinedColor(Color.parseColor("#AE6F84"));
                changeRes(typeIndex);
                break;
            case 4:
                mImgTitle.setImageResource(R.drawable.letter_to_brown);
                mEditInput.setLinedColor(Color.parseColor("#2590CE"));
                changeRes(typeIndex);
                break;
            case 5:
                mImgTitle.setImageResource(R.drawable.letter_to_while);
                mEditInput.setLinedColor(Color.parseColor("#2590CE"));
                changeRes(typeIndex);
                break;
            case 6:
                mImgTitle.setImageResource(R.drawable.letter_to_antiquity);
                mEditInput.setLinedColor(Color.parseColor("#A28D54"));
                changeRes(typeIndex);
                break;
            default:
                mImgTitle.setImageResource(R.drawable.letter_to_antiquity);
                mEditInput.setLinedColor(Color.parseColor("#DAD1BC"));
                changeRes(typeIndex);
                break;
        }
    }


    /**
     * Applies the chosen template's top, middle and bottom drawables to the header, letter and
     * footer layouts, taking the template from mLetterLoaclTemplates at the given index.
     */
    private void changeRes(int index) {
        LetterLoaclTemplate letterLoaclTemplate = mLetterLoaclTemplates.get(index);
        mMlltop.setBackgroundResource(letterLoaclTemplate.getStyleTop());
        mLlLetter.setBackgroundResource(letterLoaclTemplate.getStyleConter());
        mLlbottom.setBackgroundResource(letterLoaclTemplate.getStyleBottom());
    }

    /**
     * Passes the scroll view to ScreenshotUtils and returns its string result unchanged.
     */
    public String createBitmap() {
        return ScreenshotUtils.getScreenShotBitmapByScroll(mScrollView);
    }
}
