/*
 * Shows a list of class sign posts, each row with avatar, name, plan, time, text, an optional
 * voice clip, a photo grid, a nested comment list and like controls. Callers replace the whole
 * list through addModels or clear it through emptyModel, and onBindViewHolder then builds each row
 * from its model and wires its clicks. A like tap updates the row at once and posts the like to
 * the server. The reply either merges the new liker into the model through changeGoodModel or
 * rolls the row back through addGoodFail. Comment taps go out on the EventBus, edit and delete
 * taps go to the registered listener, and voice taps share one player and one animation field
 * across all rows.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.PlayerUtils;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddPlanSignGoodModel;
import growing.model.EventBusModel;
import growing.model.PlanSignListModel;
import growing.myview.CollapsibleTextView;
import growing.myview.MyCircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 *
 * 类动态幼儿说
 */
public class ClassSignAdapter extends RecyclerView.Adapter<ClassSignAdapter.ViewHolder> {
    /**
     * Fetched lazily on the first voice tap and then reused by every row.
     */
    private PlayerUtils mUtils;
    /**
     * Holds the animation of the row whose voice was started last; the player callbacks stop this
     * one.
     */
    private AnimationDrawable voiceAnimation = null;
    private Context mContext;
    /**
     * Reassigned on every bind, so after binding it refers only to the most recently bound row's
     * comment list.
     */
    private LinearLayoutManager mLayoutManager;
    private DelModifyItemClickListener mOnItemClickListener = null;
    /**
     * Like mLayoutManager, replaced on every bind and pointing at the last bound row's comment
     * adapter.
     */
    private ClassDynamicCommentRecyclerAdapter mRecyclerAdapter;
    /**
     * Owned by the adapter: addModels copies entries in, so later changes to the caller's list
     * object do not change the rows.
     */
    private ArrayList<PlanSignListModel> signModels = new ArrayList<>();


    public ClassSignAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 展示说单数据
     */
    public void addModels(ArrayList<PlanSignListModel> models) {
        // Clearing before adding makes this a full replacement rather than an append, and the
        // whole list is then redrawn.
        this.signModels.clear();
        this.signModels.addAll(models);
        this.notifyDataSetChanged();
    }

    /**
     * 清空签单数据
     */
    public void emptyModel() {
        signModels.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 点赞数据更新
     */
    public void changeGoodModel(String signId, ArrayList<String> goodList) {
        // Only the first row whose signId matches is updated. signId must be non-null because
        // equals is called on it. goodNum grows by exactly one, for example from 4 to 5. The list
        // is redrawn even when no row matched.
        if (signModels != null) {
            for (int i = 0; i < signModels.size(); i++) {
                if (signId.equals(signModels.get(i).getSignId())) {
                    PlanSignListModel listModel = signModels.get(i);
                    listModel.setGoodList(goodList);
                    listModel.setGoodNum(listModel.getGoodNum() + 1);
                    break;
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root gets no layout params from the RecyclerView
        // at this point.
        View view = View.inflate(parent.getContext(), R.layout.class_sign_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final PlanSignListModel model = signModels.get(position);
            // A null entry in the list stops binding with an exception instead of drawing an empty
            // row.
            if (model == null) {
                throw new NullPointerException("对象不能为空！");
            }
            // Every bind gives the nested comment list a fresh layout manager and a fresh adapter
            // keyed by this post's signId, so a recycled row never keeps the previous post's
            // comments.
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            holder.commentRecyclerView.setLayoutManager(mLayoutManager);
            holder.commentRecyclerView.setHasFixedSize(true);
            mRecyclerAdapter = new ClassDynamicCommentRecyclerAdapter(mContext, model.getSignId());
            holder.commentRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerAdapter.addModels(model.getCommentList());
            //头像
            ImageLoader.getInstance().displayImage(model.getUserHeader(),
                    holder.studentHeader);
            //发送者名称
            holder.tvStudentName.setText(model.getDisplayUserName());
            //计划名称
            holder.tvPlanName.setText(model.getPlanName());
            //发布时间
            String signTime = model.getSignTime().replace("T", " ");
            // The "T" separator was replaced first so the text matches the "yyyy-MM-dd HH:mm:ss"
            // pattern; the row then shows only month, day, hour and minute.
            String signTimeText=DateUtil.dateToString(DateUtil.stringtoDate(signTime,"yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm");
            holder.tvDate.setText(signTimeText);
            //签单内容
            if (model.getSignContent() != null&&!model.getSignContent().trim().isEmpty()) {
                // Removes every space inside the text as well as the ends, not only the leading
                // and trailing ones.
                String big=model.getSignContent().trim().replace(" ","");
                holder.tvSignContent.setVisibility(View.VISIBLE);
                holder.tvSignContent.setDesc(big);
            } else {
                holder.tvSignContent.setVisibility(View.GONE);
            }
            //说单语音
            if ("null".equals(String.valueOf(model.getVoiceSecond()))||model.getVoiceSecond()<=0) {
                holder.rtVoice.setVisibility(View.GONE);
            } else {
                holder.rtVoice.setVisibility(View.VISIBLE);
                holder.voiceTime.setText(model.getVoiceSecond() + "s");
            }

            //评论数量
            holder.tvComment.setText(" 评论(" + model.getCommentNum() + ")");
//            图标样式切换
            Drawable goodDw = null;
            // An isPraise of 1 marks a post the current user already liked and picks the filled
            // icon; any other value shows the plain one.
            if (model.getIsPraise() == 1) {
                goodDw = mContext.getResources().getDrawable(R.drawable.dynamic_good1);
            } else {
                goodDw = mContext.getResources().getDrawable(R.drawable.dynamic_good);
            }
            // setCompoundDrawables draws only with explicit bounds, so each icon is sized to its
            // intrinsic minimum before it is attached.
            goodDw.setBounds(0, 0, goodDw.getMinimumWidth(),goodDw.getMinimumHeight());
            holder.tvGood.setCompoundDrawables(goodDw, null, null, null);
            //点赞数量
            holder.tvGood.setText(" 赞(" + model.getGoodNum() + ")");
            //点赞列表
            if (model.getGoodList() != null && model.getGoodList().size() > 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.dynamic_good);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                if (holder.tvGoodList != null)
                    holder.tvGoodList.setCompoundDrawables(drawable, null, null, null);
                StringBuilder goodStr = new StringBuilder();
                ArrayList<String> list = model.getGoodList();
                // At most three names are joined with "、". For example, likers A, B, C, D give
                // "A、B、C", and lists of three or fewer join every name.
                if (list.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        goodStr.append(list.get(i));
                        if (i != 2)
                            goodStr.append("、");
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        goodStr.append(list.get(i));
                        if (i != list.size() - 1)
                            goodStr.append("、");
                    }
                }
                // The "等" marker is added only when names were cut off. For example, four likers
                // with goodNum 4 read "A、B、C等4人觉得赞", while two likers with goodNum 2 read
                // "A、B2人觉得赞".
                if (list.size() > 3)
                    holder.tvGoodList.setText(goodStr + "等" + model.getGoodNum() + "人觉得赞");
                else
                    holder.tvGoodList.setText(goodStr.toString() + model.getGoodNum() + "人觉得赞");
                holder.tvGoodList.setVisibility(View.VISIBLE);
            } else {
                holder.tvGoodList.setVisibility(View.GONE);
            }

            //说单图片
            if (model.getPhotoPathList() != null && model.getPhotoPathList().size() > 0) {
                //设置gridView展示样式
                int spanCount = 0;
                // The span count comes from the photo count: 1 gives 1, 2 gives 2, a multiple of 4
                // that is not a multiple of 8 (4, 12, 20) gives 2, and every other count (3, 5, 6,
                // 8, 16) gives 3.
                int itemCount = model.getPhotoPathList().size();
                if (itemCount == 1) {
                    spanCount = 1;
                } else if (itemCount == 2) {
                    spanCount = 2;
                } else if (itemCount % 8 != 0 && itemCount % 4 != 0 && ((itemCount % 2 == 0 && itemCount % 3 == 0) || (itemCount % 2 != 0 && itemCount % 3 != 0))) {
                    spanCount = 3;
                } else if ((itemCount % 8 == 0)) {
                    spanCount = 3;
                } else if ((itemCount % 4 == 0)) {
                    spanCount = 2;
                } else {
                    spanCount = 3;
                }
                // The same span count goes to the grid and to the image adapter, which divides the
                // usable screen width by it to get a square cell side.
                holder.mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
                ClassSignImageAdapter adapter = new ClassSignImageAdapter(mContext, spanCount);
                adapter.loadPathList(model.getPhotoPathList());
                holder.mRecyclerView.setAdapter(adapter);
                holder.mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.mRecyclerView.setVisibility(View.GONE);
            }

            //点赞
            holder.tvGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a post that is not yet liked reacts; there is no unlike path. The row
                    // shows the new icon and count+1 right away, and isPraise is set before the
                    // request so a second tap while it is pending does nothing. The model's
                    // goodNum itself is raised only later, by changeGoodModel on success.
                    if (model.getIsPraise() == 0) {
                        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                        Drawable goodDw = mContext.getResources().getDrawable(R.drawable.dynamic_good1);
                        goodDw.setBounds(0, 0, goodDw.getMinimumWidth(),goodDw.getMinimumHeight());
                        holder.tvGood.setCompoundDrawables(goodDw, null, null, null);
                        int goodNum = model.getGoodNum();
                        holder.tvGood.setText(" 赞(" + (goodNum + 1) + ")");
                        model.setIsPraise(1);
                        AddPlanSignGoodModel goodModel = new AddPlanSignGoodModel();
                        goodModel.setSignId(model.getSignId());
                        goodModel.setStudentId(childId);
                        goodModel.setUserId(userId);
                        addPlanSignGood(goodModel, model, holder);
                    }
                }
            });
            //点评论
            holder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setId(model.getSignId());
                    // The event carries only this post's signId and type 10; whatever handles
                    // comments subscribes to the EventBus for it.
                    eventBusModel.setType(10);
                    EventBus.getDefault().post(eventBusModel);
                }
            });
            //修改删除
            if (model.getIsManage() == 1) {
                // The more button and its listener exist only on rows whose isManage is 1.
                holder.imgMore.setVisibility(View.VISIBLE);
                holder.imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Hands over the model and the position captured when this row was
                            // bound.
                            mOnItemClickListener.onItemClick(v, model, position);
                        }
                    }
                });
            } else {
                holder.imgMore.setVisibility(View.GONE);
            }
            //播放语音
            holder.rtVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays through the shared player and animates this row's horn icon.
                    playVoice(holder.imgVoice, model.getVoicePath());

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return signModels != null ? signModels.size() : 0;
    }

    /**
     * 添加赞
     */
    private void addPlanSignGood(AddPlanSignGoodModel goodModel, final PlanSignListModel planSignListModel, final ViewHolder holder) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams param = new RequestParams();
        // The request body is the like model serialized to JSON and sent as a UTF-8 string entity.
        String json = new Gson().toJson(goodModel);
        try {
            param.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        httpUtil.sendSignPostAsyncRequest(BabyPlanMethod.addPlanSignGood(), param, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The like counts as done only when the status is 1 and data is exactly "true"; an
                // empty data field, any other data, any other status or a network failure all roll
                // the row back.
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData() == null || httpResultModel.getData().isEmpty()) {
                        BaseApplication.showStringMsgToast("点赞失败");
                        addGoodFail(holder, planSignListModel);
                        return;
                    }
                    if (httpResultModel.getData().equals("true")) {
                        BaseApplication.showStringMsgToast("点赞成功");
                        // The current user's relation name goes first and the earlier likers
                        // follow, so the newest liker heads the three-name preview.
                        ArrayList<String> goodList = new ArrayList<String>();
                        goodList.clear();
                        goodList.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                        if (planSignListModel.getGoodList() != null) {
                            goodList.addAll(planSignListModel.getGoodList());
                        }
                        // Passing the signId rather than the holder refreshes the post wherever it
                        // now sits in the list.
                        changeGoodModel(planSignListModel.getSignId(), goodList);
                    } else {
                        BaseApplication.showStringMsgToast("点赞失败");
                        addGoodFail(holder, planSignListModel);
                    }
                } else {
                    BaseApplication.showStringMsgToast("点赞失败");
                    addGoodFail(holder, planSignListModel);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows the network toast before the same rollback that the
                // rejected replies use.
                BaseApplication.showErrorNetworkToast();
                addGoodFail(holder, planSignListModel);
            }

        });
    }

    /**
     * The flag is reset first in every case so a later tap can retry. The row is repainted only
     * while the holder still shows this exact model object, because it may have been recycled for
     * another post while the request ran.
     */
    private void addGoodFail(ViewHolder holder, PlanSignListModel models) {
        models.setIsPraise(0);
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= signModels.size() || signModels.get(pos) != models) {
            return;
        }
        Drawable goodDw = mContext.getResources().getDrawable(R.drawable.dynamic_good);
        goodDw.setBounds(0, 0, goodDw.getMinimumWidth(),goodDw.getMinimumHeight());
        holder.tvGood.setCompoundDrawables(goodDw, null, null, null);
        int goodNum = models.getGoodNum();
        models.setIsPraise(0);
        // The count comes from the model's unchanged goodNum, which undoes the +1 shown at tap
        // time.
        holder.tvGood.setText("赞(" + (goodNum) + ")");
    }

    /**
     * item的删除或修改点击监听
     */
    public void setOnItemClickListener(DelModifyItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callers receive the tapped view, the post's model and its bound position to open edit or
     * delete.
     */
    public interface DelModifyItemClickListener {
        void onItemClick(View v, PlanSignListModel model, int position);
    }

    /**
     * 播放说单的动画音频
     */
    private void playVoice(final ImageView imgVoice, String voicePath) {
        if (mUtils == null)
            mUtils = PlayerUtils.getUtils();
        // The player is shared, so a new tap starts the new URL on the same instance that earlier
        // rows used.
        mUtils.playUrl(voicePath);
        showAnimation(imgVoice);
        // The callback is replaced on each play, so only the latest tapped row hears end and
        // error. Both cases stop the running animation and put back the static horn image.
        mUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
            @Override
            public void playerend() {
                if (voiceAnimation != null)
                    voiceAnimation.stop();
                imgVoice.setImageResource(R.drawable.voice_playing_white_3);
            }

            @Override
            public void onError() {
                if (voiceAnimation != null)
                    voiceAnimation.stop();
                imgVoice.setImageResource(R.drawable.voice_playing_white_3);
            }
        });
    }


    /**
     * 点播放音频后，动画显示
     *
     * @param imageView 播放音频的按钮
     */
    private void showAnimation(ImageView imageView) {
        imageView.setImageResource(R.drawable.voice_playing_icon);
        // The cast holds only because the voice_playing_icon resource is an animation; the started
        // animation is kept so the player callbacks can stop it.
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Looks up each child view once when the row is created, so binding only assigns values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        //学生头像
        private MyCircleImageView studentHeader;
        //发送者名称
        private TextView tvStudentName;
        //发送时间
        private TextView tvDate;
        //菜单点击
        private ImageView imgMore;
        //文字内容
        private CollapsibleTextView tvSignContent;
        //计划名称
        private TextView tvPlanName;
        //签单图片
        private RecyclerView mRecyclerView;
        //声音布局
        private RelativeLayout rtVoice;
        //声音时间文本
        private TextView voiceTime;
        //喇叭图片
        private ImageView imgVoice;
        //点赞
        private TextView tvGood;
        //点赞列表
        private TextView tvGoodList;
        //评论列表
        private RecyclerView commentRecyclerView;
        //评论文本
        private TextView tvComment;

        public ViewHolder(View view) {
            super(view);
            studentHeader = (MyCircleImageView) view.findViewById(R.id.img_class_sign_student_header);
            tvStudentName = (TextView) view.findViewById(R.id.class_sign_student_name);
            tvDate = (TextView) view.findViewById(R.id.class_sign_date);
            imgMore = (ImageView) view.findViewById(R.id.img_sign_more);
            tvSignContent = (CollapsibleTextView) view.findViewById(R.id.tv_class_sign_content);
            tvPlanName = (TextView) view.findViewById(R.id.tv_plan_name);
            // Despite its id, this list is used as the photo grid in onBindViewHolder.
            mRecyclerView = (RecyclerView) view.findViewById(R.id.class_sign_comment_reply_recycler_view);
            rtVoice = (RelativeLayout) view.findViewById(R.id.rt_sign_voice);
            voiceTime = (TextView) view.findViewById(R.id.tv_class_sign_time);
            imgVoice = (ImageView) view.findViewById(R.id.img_sign_voice_horn);
            tvGood = (TextView) view.findViewById(R.id.tv_sign_good);
            commentRecyclerView = (RecyclerView) view.findViewById(R.id.class_dynamic_comment_list);
            tvComment = (TextView) view.findViewById(R.id.tv_sign_comment);
            tvGoodList = (TextView) view.findViewById(R.id.tv_sign_good_list);

        }
    }
}
