/*
 * Drives a survey screen as one RecyclerView list: a header with the survey title and intro at
 * position 0, one row per question from the inherited data list mds at positions 1 to n, and, when
 * isQuestionOff is set, a submit footer at position n+1. Each question row is single-choice,
 * multiple-choice or short-text, chosen from the model's question type; choice rows host a nested
 * option adapter and short-text rows an EditText. Answer changes are written back into the
 * SurveyQuestionModel and trigger a partial refresh with the "CHANGE_ANSWER_TIME" payload. That
 * refresh updates the required-answer warning, the character counter and the submit button without
 * a full rebind. The flags set through the setters are read at bind time, so callers set them
 * before the list is bound or refreshed.
 */
package growing.questionnaire.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import growing.common.KeyBoardUtils;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import growing.common.ccstextview.CSSTextView;
import com.eldevio.common.widget.txt.CenteredImageSpan;

import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.questionnaire.mvp.IQuestionOptionListener;
import growing.questionnaire.mvp.IQuestionOptionUpdateListener;
import growing.questionnaire.mvp.model.SurveyQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter<SurveyQuestionModel, RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and mapped to layouts in
     * onCreateChildViewHolder; they are separate from the model's question type values 0, 1 and 2.
     */
    private final static int HEADER_TYPE = 1;//头部
    private final static int SINGLE_CHOICE_TYPE = 2;//单选
    private final static int MULTIPLE_CHOICE_TYPE = 3;//多选
    private final static int BRIEF_ANSWER_CHOICE_TYPE = 4;//简答
    private final static int FOOT_TYPE = 5;//脚部

    private String questionTitle;
    private String questionIntro;
    private IQuestionOptionListener questionOptionListener;

    /**
     * When false, short-text answers are read-only; the flag is also passed to both option
     * adapters at bind time.
     */
    private boolean isEditOpen;

    /**
     * When true, getItemCount adds one extra row for the submit footer; when false, the list ends
     * at the last question.
     */
    private boolean isQuestionOff;//调查功能是否开启

    /**
     * Once true, must-answer questions with no selected answer show their required warning; before
     * that the warning stays hidden.
     */
    private boolean isSubMit;//是否提交

    /**
     * When true, the submit button's selected state follows isFromUpdateAnswerSel instead of being
     * selected outright, and every answer change also refreshes the footer row.
     */
    private boolean isFromUpdate;//是否当前问题 从编辑跳转

    /**
     * The answer listeners only ever set this to true, whether the change selects or clears an
     * answer; clearing it is left to setFromUpdateAnswerSel. Its value is passed to answerSubmit.
     */
    private boolean isFromUpdateAnswerSel;//编辑 答案是否有选中

    public boolean isFromUpdateAnswerSel() {
        return isFromUpdateAnswerSel;
    }

    public void setFromUpdateAnswerSel(boolean fromUpdateAnswerSel) {
        isFromUpdateAnswerSel = fromUpdateAnswerSel;
    }

    /**
     * Takes effect on the next bind or payload refresh; none of these setters notifies the list
     * itself.
     */
    public void setFromUpdate(boolean fromUpdate) {
        isFromUpdate = fromUpdate;
    }

    public void setSubMit(boolean subMit) {
        isSubMit = subMit;
    }

    public void setEditOpen(boolean editOpen) {
        isEditOpen = editOpen;
    }

    public void setQuestionOptionListener(IQuestionOptionListener questionOptionListener) {
        this.questionOptionListener = questionOptionListener;
    }

    /**
     * Null or empty becomes "", so the header's setText always receives a non-null string.
     */
    public void setQuestionTitle(String title) {
        this.questionTitle = TextUtils.isEmpty(title) ? "" : title;
    }

    public void setQuestionIntro(String intro) {
        this.questionIntro = TextUtils.isEmpty(intro) ? "" : intro;
    }

    public void setQuestionOff(boolean questionOff) {
        isQuestionOff = questionOff;
    }

    /**
     * The context goes to the base adapter; mds and mContext are not declared in this class and
     * come from BaseAdapter.
     */
    public QuestionDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Single and multiple choice share one layout; the single-choice holder hides the
        // max-selection label in its constructor. View types with no match return null.
        if (HEADER_TYPE == viewType) {//头部
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.recycler_question_d_one_item, parent, false));
        } else if (SINGLE_CHOICE_TYPE == viewType) {//单选
            return new SingleChoiceViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.recycler_question_d_four_item, parent, false));
        } else if (MULTIPLE_CHOICE_TYPE == viewType) {//多选

            return new MultipleChoiceViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.recycler_question_d_four_item, parent, false));
        } else if (BRIEF_ANSWER_CHOICE_TYPE == viewType) {
            //简答
            return new BriefAnswerViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.recycler_question_d_two_item, parent, false));

        } else if (FOOT_TYPE == viewType) {//脚部

            return new FootViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_question_d_three_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and n+1 is the footer, both bound with a null model; a question
        // at position p reads mds[p-1]. Example: with three questions, position 2 binds mds[1] and
        // position 4 binds the footer.
        if (position > 0) {
            if (position == (mds.size() + 1)) {
                onBindDataViewHolder(holder, position, null);
                return;
            }
            onBindDataViewHolder(holder, position, mds.get(position - 1));
        } else {
            onBindDataViewHolder(holder, position, null);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        // With no payloads, the call is handed to the superclass for a full bind.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        } else {
            Object payload = payloads.get(0);
            // Only the first payload is examined, and only the "CHANGE_ANSWER_TIME" string on a
            // non-header row acts. This path leaves titles, nested adapters and EditText contents
            // untouched, so typing in a short-text row is not interrupted by setText or a cursor
            // reset.
            if (payload instanceof String && "CHANGE_ANSWER_TIME".equals((String) payload) && position > 0) {
                // Same rule as the full bind: selected when not in update mode; otherwise selected
                // exactly when isFromUpdateAnswerSel is true.
                if (position == (mds.size() + 1)) {//底部
                    if (holder instanceof FootViewHolder) {
                        if (isFromUpdate && isFromUpdateAnswerSel) {
                            ((FootViewHolder) holder).mBtnSubmitQuestion.setSelected(true);
                        }
                        if (isFromUpdate && !isFromUpdateAnswerSel) {
                            ((FootViewHolder) holder).mBtnSubmitQuestion.setSelected(false);
                        }
                        if (!isFromUpdate) {
                            ((FootViewHolder) holder).mBtnSubmitQuestion.setSelected(true);
                        }
                    }
                } else {
                    SurveyQuestionModel model = mds.get(position - 1);
                    if (holder instanceof SingleChoiceViewHolder) {//单选
                        // The warning shows only for a must-answer question after submit with no
                        // answer selected. Example: isSubMit true and isAnswerSel false gives
                        // VISIBLE; isSubMit false gives GONE whatever the answer.
                        if (model.getIsMustAnswer() == 1) {
                            ((SingleChoiceViewHolder) holder).mTvRequired.setVisibility((model.isAnswerSel() || !isSubMit) ? View.GONE : View.VISIBLE);
                        }
                    }

                    if (holder instanceof MultipleChoiceViewHolder) {//多选
                        if (model.getIsMustAnswer() == 1) {
                            ((MultipleChoiceViewHolder) holder).mTvRequired.setVisibility((model.isAnswerSel() || !isSubMit) ? View.GONE : View.VISIBLE);
                        }
                    }
                    if (holder instanceof BriefAnswerViewHolder) {//简答
                        BriefAnswerViewHolder briefAnswerViewHolder = (BriefAnswerViewHolder) holder;

                        // The counter is the current text length over 400, e.g. 37 characters
                        // gives "37/400". It is rebuilt here because the text watcher sends this
                        // payload after each edit.
                        StringBuffer stringBuffer = new StringBuffer()
                                .append(briefAnswerViewHolder.mEditInput.getText().length())
                                .append("/400");

                        briefAnswerViewHolder.mTvInputNum.setText(stringBuffer.toString());

                        if (model.getIsMustAnswer() == 1) {//必答
                            briefAnswerViewHolder.mTvRequired.setVisibility(
                                    model.isAnswerSel() || !isSubMit ? View.GONE : View.VISIBLE);
                        }
                    }
                }


            }
        }


    }


    /**
     * The holder's runtime class, not the position, decides what is drawn. model is null for the
     * header and footer, whose branches do not read it.
     */
    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, SurveyQuestionModel model) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.mTvQuestionName.setText(questionTitle);
            headerViewHolder.mTvQuestionIntro.setText(questionIntro);


        }
        if (holder instanceof SingleChoiceViewHolder) {//单选


            StringBuffer stringBuffer = new StringBuffer();

            // tvImportant marks must-answer questions. INVISIBLE, rather than GONE, keeps its
            // space in the layout when the question is optional.
            if (model.getIsMustAnswer() == 1) {

                ((SingleChoiceViewHolder) holder).mTvRequired.setVisibility((model.isAnswerSel() || !isSubMit) ? View.GONE : View.VISIBLE);
                ((SingleChoiceViewHolder) holder).tvImportant.setVisibility(View.VISIBLE);

            } else {
                ((SingleChoiceViewHolder) holder).tvImportant.setVisibility(View.INVISIBLE);
                ((SingleChoiceViewHolder) holder).mTvRequired.setVisibility(View.GONE);
            }
            // The title is the adapter position, a dot and the name. Because the header takes
            // position 0, the first question shows as "1." followed by its name.
            stringBuffer.append(String.valueOf(position))
                    .append(".")
                    .append(model.getQuestionName());

            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_single_choice_tag);

            CenteredImageSpan centeredImageSpan = new CenteredImageSpan(mContext, bitmap);

            // The image span covers the whole type label, and the label is appended after the
            // numbered title rather than replacing it.
            SpannableString spannableString = new SpannableString("单选");

            spannableString.setSpan(centeredImageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            ((SingleChoiceViewHolder) holder).mTvOptionName.setText(stringBuffer);
            ((SingleChoiceViewHolder) holder).mTvOptionName.append(spannableString);//单选 类型添加


            // The cover is hidden when the URL is empty; a GONE view receives no clicks, so the
            // listener below cannot open an empty image.
            if (TextUtils.isEmpty(model.getImageUrl())) {//封面图片
                ((SingleChoiceViewHolder) holder).mImgQuestionCover.setVisibility(View.GONE);
            } else {
                ImageLoaderEngine.getInstance().displayFilletImage(model.getImageUrl(), ((SingleChoiceViewHolder) holder).mImgQuestionCover, 4);
                ((SingleChoiceViewHolder) holder).mImgQuestionCover.setVisibility(View.VISIBLE);
            }

            ((SingleChoiceViewHolder) holder).mRecyclerOptionView.setLayoutManager(new LinearLayoutManager(mContext));

            // A new option adapter is built on every bind around the model's option list. Its
            // callback stamps the answer time and selection on the model, then refreshes this row
            // and, in update mode, the footer.
            QuestionSingleChoiceAdapter questionSingleChoiceAdapter = new QuestionSingleChoiceAdapter(mContext,
                    (ArrayList) model.getOptionList(), isEditOpen, new IQuestionOptionUpdateListener() {
                @Override
                public void optionUpdate(boolean isAnswerSel) {

                    model.setAnswerTime(System.currentTimeMillis());
                    model.setAnswerSel(isAnswerSel);
                    model.setAnswerSelChange(isAnswerSel);
                    // position is the value captured when the row was bound, so the payload
                    // targets that row index.
                    notifyItemChanged(position, "CHANGE_ANSWER_TIME");
                    if (isFromUpdate) {
                        isFromUpdateAnswerSel = true;
                        notifyItemChanged(mds.size() + 1, "CHANGE_ANSWER_TIME");
                    }

                }
            });

            ((SingleChoiceViewHolder) holder).mRecyclerOptionView.setAdapter(questionSingleChoiceAdapter);
            ((SingleChoiceViewHolder) holder).mImgQuestionCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImg(model.getImageUrl());
                }
            });


        }
        // Follows the single-choice flow, with its own tag icon, a visible max-selection label,
        // and the maximum passed to the option adapter.
        if (holder instanceof MultipleChoiceViewHolder) {//多选
            StringBuffer stringBuffer = new StringBuffer();


            if (model.getIsMustAnswer() == 1) {

                ((MultipleChoiceViewHolder) holder).mTvRequired.setVisibility((model.isAnswerSel() || !isSubMit) ? View.GONE : View.VISIBLE);
                ((MultipleChoiceViewHolder) holder).tvImportant.setVisibility(View.VISIBLE);

            } else {
                ((MultipleChoiceViewHolder) holder).tvImportant.setVisibility(View.INVISIBLE);
                ((MultipleChoiceViewHolder) holder).mTvRequired.setVisibility(View.GONE);
            }


            stringBuffer.append(String.valueOf(position))
                    .append(".")
                    .append(model.getQuestionName());


            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_q_multiple_choice_tag);

            CenteredImageSpan centeredImageSpan = new CenteredImageSpan(mContext, bitmap);

            SpannableString spannableString = new SpannableString("多选");

            spannableString.setSpan(centeredImageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            ((MultipleChoiceViewHolder) holder).mTvOptionName.setText(stringBuffer);//多选
            ((MultipleChoiceViewHolder) holder).mTvOptionName.append(spannableString);


            if (TextUtils.isEmpty(model.getImageUrl())) {//封面图片
                ((MultipleChoiceViewHolder) holder).mImgQuestionCover.setVisibility(View.GONE);
            } else {
                ImageLoaderEngine.getInstance().displayFilletImage(model.getImageUrl(), ((MultipleChoiceViewHolder) holder).mImgQuestionCover, 4);
                ((MultipleChoiceViewHolder) holder).mImgQuestionCover.setVisibility(View.VISIBLE);
            }


            // The limit is placed inside the fixed label text, e.g. a maximum of 3 gives "最多选择3项".
            StringBuffer max = new StringBuffer().append("最多选择").append(model.getMaxSelection()).append("项");

            ((MultipleChoiceViewHolder) holder).mTvMaxSelectedOption.setVisibility(View.VISIBLE);
            ((MultipleChoiceViewHolder) holder).mTvMaxSelectedOption.setText(max.toString());
            ((MultipleChoiceViewHolder) holder).mRecyclerOptionView.setLayoutManager(new LinearLayoutManager(mContext));

            QuestionMultipleChoiceAdapter questionSingleChoiceAdapter = new QuestionMultipleChoiceAdapter(mContext,
                    (ArrayList) model.getOptionList(), model.getMaxSelection(), isEditOpen, new IQuestionOptionUpdateListener() {
                @Override
                public void optionUpdate(boolean isAnswerSel) {

                    model.setAnswerTime(System.currentTimeMillis());
                    model.setAnswerSel(isAnswerSel);
                    model.setAnswerSelChange(isAnswerSel);
                    notifyItemChanged(position, "CHANGE_ANSWER_TIME");
                    if (isFromUpdate) {
                        isFromUpdateAnswerSel = true;
                        notifyItemChanged(mds.size() + 1, "CHANGE_ANSWER_TIME");
                    }
                }
            });

            ((MultipleChoiceViewHolder) holder).mRecyclerOptionView.setAdapter(questionSingleChoiceAdapter);

            ((MultipleChoiceViewHolder) holder).mImgQuestionCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImg(model.getImageUrl());
                }
            });


        }
        // The short-text row uses the same required-marker, cover and numbered-title steps as the
        // choice rows, but has no type icon.
        if (holder instanceof BriefAnswerViewHolder) {//简答

            if (model.getIsMustAnswer() == 1) {

                ((BriefAnswerViewHolder) holder).mTvRequired.setVisibility((model.isAnswerSel() || !isSubMit) ? View.GONE : View.VISIBLE);
                ((BriefAnswerViewHolder) holder).tvImportant.setVisibility(View.VISIBLE);

            } else {
                ((BriefAnswerViewHolder) holder).tvImportant.setVisibility(View.INVISIBLE);
                ((BriefAnswerViewHolder) holder).mTvRequired.setVisibility(View.GONE);
            }


            if (TextUtils.isEmpty(model.getImageUrl())) {//封面图片
                ((BriefAnswerViewHolder) holder).mImgQuestionCover.setVisibility(View.GONE);
            } else {
                ImageLoaderEngine.getInstance().displayFilletImage(model.getImageUrl(), ((BriefAnswerViewHolder) holder).mImgQuestionCover, 4);
                ((BriefAnswerViewHolder) holder).mImgQuestionCover.setVisibility(View.VISIBLE);
            }


            StringBuffer stringBuffer = new StringBuffer().append(String.valueOf(position))
                    .append(".")
                    .append(model.getQuestionName());

            ((BriefAnswerViewHolder) holder).mTvOptionName.setText(stringBuffer);//简答

            // Read-only mode: TYPE_NULL gives the field no keyboard input type. It shows the
            // changed answer if one exists, else the stored answer, and no watcher is added.
            if (!isEditOpen) {
                ((BriefAnswerViewHolder) holder).mEditInput.setInputType(InputType.TYPE_NULL);
                ((BriefAnswerViewHolder) holder).mEditInput.setHint(model.getTipContent());
                ((BriefAnswerViewHolder) holder).mEditInput.setText(model.isAnswerContentChange() ? model.getChangeAnswerContent() : model.getAnswerContent());
            } else {

                // A recycled holder still carries the watcher from its previous bind in its tag.
                // Removing it before setText keeps that old watcher from writing this text into
                // the previous row's model. The field shows the changed content when
                // isAnswerContentChange is set, else the stored answer.
                if (((BriefAnswerViewHolder) holder).mEditInput.getTag() instanceof TextWatcher) {
                    ((BriefAnswerViewHolder) holder).mEditInput.removeTextChangedListener((TextWatcher) ((BriefAnswerViewHolder) holder).mEditInput.getTag());
                }

                ((BriefAnswerViewHolder) holder).mEditInput.setHint(model.getTipContent());
                ((BriefAnswerViewHolder) holder).mEditInput.setText(model.isAnswerContentChange() ? model.getChangeAnswerContent() : model.getAnswerContent());

                ((BriefAnswerViewHolder) holder).mEditInput.setSelection(((BriefAnswerViewHolder) holder).mEditInput.getText().length());

                // The counter is computed after setText, so it reflects the text being restored,
                // e.g. a saved 12-character answer shows "12/400".
                StringBuffer inputNum = new StringBuffer().append(((BriefAnswerViewHolder) holder).mEditInput.getText().length()).append("/400");
                ((BriefAnswerViewHolder) holder).mTvInputNum.setText(inputNum.toString());

                // The watcher is attached only after setText and setSelection, so restoring the
                // saved text here is not recorded as an edit. Later edits store the full text as
                // the changed answer and refresh this row and, in update mode, the footer.
                QuestionTextWatcher questionTextWatcher = new QuestionTextWatcher(new OnTextWatcherChangeListener() {
                    @Override
                    public void textWatcherChange(String content) {

                        model.setChangeAnswerContent(content);
                        model.setAnswerContentChange(true);
                        // Clearing the field marks the question unanswered again, so after submit
                        // its required warning can reappear.
                        model.setAnswerSel(!TextUtils.isEmpty(content));
                        model.setAnswerSelChange(true);
                        model.setAnswerTime(System.currentTimeMillis());
                        notifyItemChanged(position, "CHANGE_ANSWER_TIME");

                        if (isFromUpdate) {
                            isFromUpdateAnswerSel = true;
                            notifyItemChanged(mds.size() + 1, "CHANGE_ANSWER_TIME");
                        }
                    }
                });

                ((BriefAnswerViewHolder) holder).mEditInput.addTextChangedListener(questionTextWatcher);
                ((BriefAnswerViewHolder) holder).mEditInput.setTag(questionTextWatcher);
            }

            ((BriefAnswerViewHolder) holder).mImgQuestionCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImg(model.getImageUrl());
                }
            });


        }
        // The button text is set on every bind. Its selected state uses the same three-way rule as
        // the payload path.
        if (holder instanceof FootViewHolder) {//底部
            ((FootViewHolder) holder).mBtnSubmitQuestion.setText("提交");

            if (isFromUpdate && isFromUpdateAnswerSel) {
                ((FootViewHolder) holder).mBtnSubmitQuestion.setSelected(true);
            }
            if (isFromUpdate && !isFromUpdateAnswerSel) {
                ((FootViewHolder) holder).mBtnSubmitQuestion.setSelected(false);
            }
            if (!isFromUpdate) {
                ((FootViewHolder) holder).mBtnSubmitQuestion.setSelected(true);
            }

            ((FootViewHolder) holder).mBtnSubmitQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed before the callback. questionOptionListener is called
                    // without a null check, so it must be set through setQuestionOptionListener
                    // before the footer can be clicked.
                    KeyBoardUtils.closeKeybord(v, mContext);
                    questionOptionListener.answerSubmit(isFromUpdateAnswerSel);
                }
            });
        }
    }

    /**
     * Lets the bind code receive the field's full text after each change, without
     * QuestionTextWatcher touching the model.
     */
    private interface OnTextWatcherChangeListener {
        public void textWatcherChange(String content);
    }

    /**
     * A static class, so it holds no adapter reference of its own. Only afterTextChanged forwards
     * anything; the other two callbacks do nothing.
     */
    private static class QuestionTextWatcher implements TextWatcher {


        private final OnTextWatcherChangeListener onTextWatcherChangeListener;

        public QuestionTextWatcher(OnTextWatcherChangeListener onTextWatcherChangeListener) {
            this.onTextWatcherChangeListener = onTextWatcherChangeListener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextWatcherChangeListener.textWatcherChange(s.toString());
        }

    }

    /**
     * Wraps the single URL as a one-photo list, using it as both full image and thumbnail, and
     * opens PhotoView at index 0 with collection/download turned off. FLAG_ACTIVITY_SINGLE_TOP
     * reuses a PhotoView already on top of the task instead of stacking another.
     */
    private void openImg(String photoPath) {

        ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<>();
        MyPhotoModel photo = new MyPhotoModel();
        photo.photoPath = photoPath;
        photo.thumbnail = photoPath;
        myPhotoModels.add(photo);

        if (myPhotoModels.size() > 0) {
            Intent intent = new Intent(mContext, PhotoView.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", myPhotoModels);
            bundle.putInt("ImagePosition", 0);
            bundle.putBoolean("is_show_collection_download", false);
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Any position past the last question is the footer; the check
        // uses greater-than, so it holds whether or not the footer is counted.
        if (position == 0) {
            return HEADER_TYPE;
        }

        if (position > 0) {
            if (position > mds.size()) { //脚部显示
                return FOOT_TYPE;
            }
            // Question types 0, 1 and 2 map to single choice, multiple choice and short text; any
            // other value falls through to the superclass's view type.
            int view_type = mds.get(position - 1).getQuestionType();

            if (view_type == 0) {//单选
                return SINGLE_CHOICE_TYPE;
            } else if (view_type == 1) {//多选
                return MULTIPLE_CHOICE_TYPE;
            } else if (view_type == 2) {//简答
                return BRIEF_ANSWER_CHOICE_TYPE;
            }
        }

        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        // Example: three questions give 5 rows with the footer (header, questions at 1 to 3,
        // footer at 4) and 4 rows without it. A null list gives 0, so even the header is not
        // shown.
        if (mds != null) {
            if (isQuestionOff) {//显示尾部
                return mds.size() + 2;
            } else {
                return mds.size() + 1;
            }

        } else {
            return 0;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The header's ScrollView, read only by isTouchNsv for hit testing.
         */
        private ScrollView scrollV;
        private TextView mTvQuestionName;
        private TextView mTvQuestionIntro;


        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            scrollV = (ScrollView) itemView.findViewById(R.id.scroll_v);
            mTvQuestionName = (TextView) itemView.findViewById(R.id.tv_question_name);
            mTvQuestionIntro = (TextView) itemView.findViewById(R.id.tv_question_intro);
        }

        /**
         * Tests whether a point lies inside the scroll area's on-screen rectangle, edges included.
         * x and y must be screen coordinates, because the bounds come from getLocationOnScreen.
         * Example: origin (0, 200) and size 1080 by 300 accepts y=500 but not y=501.
         */
        public boolean isTouchNsv(float x, float y) {
            int[] location = new int[2];
            scrollV.getLocationOnScreen(location);
            int w = scrollV.getMeasuredWidth();
            int h = scrollV.getMeasuredHeight();
            //左边界 + 右边界 + 上边 + 下边
            return x >= location[0] &&
                    x <= location[0] + w &&
                    y >= location[1] &&
                    y <= location[1] + h;
        }
    }

    static class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvImportant;
        private CSSTextView mTvOptionName;
        private Barrier mBarrier;
        private ImageView mImgQuestionCover;
        private RecyclerView mRecyclerOptionView;
        private TextView mTvRequired;
        private TextView mTvMaxSelectedOption;

        public SingleChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvImportant = (TextView) itemView.findViewById(R.id.tv_important);
            mTvOptionName = (CSSTextView) itemView.findViewById(R.id.tv_option_name);
            mBarrier = (Barrier) itemView.findViewById(R.id.barrier);
            mImgQuestionCover = (ImageView) itemView.findViewById(R.id.img_question_cover);
            mRecyclerOptionView = (RecyclerView) itemView.findViewById(R.id.recycler_option_view);
            mTvRequired = (TextView) itemView.findViewById(R.id.tv_required);
            mTvMaxSelectedOption = (TextView) itemView.findViewById(R.id.tv_max_selected_option);

            // The shared choice layout includes the max-selection label, which single choice does
            // not use, so it is hidden once when the holder is created.
            mTvMaxSelectedOption.setVisibility(View.GONE);
        }
    }

    /**
     * Has the same views as SingleChoiceViewHolder; here the max-selection label is set visible
     * and filled on each bind.
     */
    static class MultipleChoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvImportant;
        private CSSTextView mTvOptionName;
        private Barrier mBarrier;
        private ImageView mImgQuestionCover;
        private RecyclerView mRecyclerOptionView;
        private TextView mTvRequired;
        private TextView mTvMaxSelectedOption;

        public MultipleChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvImportant = (TextView) itemView.findViewById(R.id.tv_important);
            mTvOptionName = (CSSTextView) itemView.findViewById(R.id.tv_option_name);
            mBarrier = (Barrier) itemView.findViewById(R.id.barrier);
            mImgQuestionCover = (ImageView) itemView.findViewById(R.id.img_question_cover);
            mRecyclerOptionView = (RecyclerView) itemView.findViewById(R.id.recycler_option_view);
            mTvRequired = (TextView) itemView.findViewById(R.id.tv_required);
            mTvMaxSelectedOption = (TextView) itemView.findViewById(R.id.tv_max_selected_option);
        }
    }

    /**
     * The tag on mEditInput holds the QuestionTextWatcher attached during the last editable bind,
     * so the next bind can detach it.
     */
    static class BriefAnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView tvImportant;
        private CSSTextView mTvOptionName;
        private Barrier mBarrier;
        private ImageView mImgQuestionCover;
        private EditText mEditInput;
        private TextView mTvInputNum;
        private TextView mTvRequired;

        public BriefAnswerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvImportant = (TextView) itemView.findViewById(R.id.tv_important);
            mTvOptionName = (CSSTextView) itemView.findViewById(R.id.tv_option_name);
            mBarrier = (Barrier) itemView.findViewById(R.id.barrier);
            mImgQuestionCover = (ImageView) itemView.findViewById(R.id.img_question_cover);
            mEditInput = (EditText) itemView.findViewById(R.id.edit_input);
            mTvInputNum = (TextView) itemView.findViewById(R.id.tv_input_num);
            mTvRequired = (TextView) itemView.findViewById(R.id.tv_required);
        }
    }

    /**
     * Holds the submit button for the footer row, which exists only when isQuestionOff is true.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        private Button mBtnSubmitQuestion;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            mBtnSubmitQuestion = (Button) itemView.findViewById(R.id.btn_submit_question);
        }
    }

}
