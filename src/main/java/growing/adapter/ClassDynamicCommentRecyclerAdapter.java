/*
 * Shows the comments on one class post in a RecyclerView, and builds each top-level comment's
 * replies inline into a LinearLayout. Tapping a comment or a reply posts an EventBus event of type
 * 12 that carries the top-level comment id, the tapped sender's name and the post's sign id.
 * Long-pressing a comment or reply whose isManage is 1 opens a one-item dialog that sends a delete
 * request. When the server answers with data "true", changeComment removes the entry from the
 * local list. Voice comments play through PlayerUtils with a frame animation on the horn icon,
 * which is stopped when playback ends or fails.
 */
package growing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.PlayerUtils;
import growing.common.ScreenUtils;
import growing.common.ccstextview.CSSTextView;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.EventBusModel;
import growing.model.PlanSignCommentModel;

import java.util.ArrayList;

/**
 * 班级动态评论
 */

public class ClassDynamicCommentRecyclerAdapter extends RecyclerView.Adapter<ClassDynamicCommentRecyclerAdapter.viewHolder> {

    /**
     * signId identifies the post. It is copied into every tap event so the receiver knows which
     * post the comment belongs to.
     */
    public ClassDynamicCommentRecyclerAdapter(Context context, String signId) {
        mContext = context;
        list = new ArrayList<>();
        mSignId = signId;
    }

    Context mContext;
    ArrayList<PlanSignCommentModel> list;
    private PlayerUtils mUtils;
    /**
     * aliList holds the options for the long-press dialog. It is cleared and refilled each time
     * the dialog opens.
     */
    private ArrayList<String> aliList = new ArrayList<>();
    /**
     * voiceAnimation is the single animation shared by all rows. Starting playback on another row
     * replaces it, so the end and error callbacks stop only the most recently started one.
     */
    private AnimationDrawable voiceAnimation = null;
    private String mSignId;

    /**
     * Replaces all comments with the given ones, which must be non-null.
     */
    public void addModels(ArrayList<PlanSignCommentModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes one comment locally after the server confirms a delete. For a top-level comment, id
     * is matched against the list and the first match is removed. For a reply, parentId locates
     * the top-level comment and id is then matched inside its child list. If nothing matches, the
     * list is left unchanged. Example: changeComment(true, "r7", "c2") finds comment c2 and
     * removes its reply r7.
     */
    public void changeComment(boolean isChildComment, String id, String parentId) {

        if (list == null || list.size() <= 0) {
            return;
        }

        if (!isChildComment) {
            for (int i = 0; i < list.size(); i++) {
                PlanSignCommentModel model = list.get(i);
                // id must be non-null here, since equals is called on it.
                if (id.equals(model.getCommentId())) {
                    list.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                PlanSignCommentModel model = list.get(i);
                if (parentId.equals(model.getCommentId())) {
                    // When the parent matches, its child list must be non-null for this loop. If
                    // the reply is not found, the outer loop goes on to later comments.
                    ArrayList<PlanSignCommentModel> commentModels = model.getChildComment();
                    for (int j = 0; j < commentModels.size(); j++) {
                        PlanSignCommentModel commentModel = commentModels.get(j);
                        if (id.equals(commentModel.getCommentId())) {
                            commentModels.remove(j);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }


    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.class_dynamic_comment_sign_item, null);
        return new viewHolder(view);

    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        // A null entry in the list is treated as an error rather than skipped.
        final PlanSignCommentModel model = list.get(position);

        if (model == null) {
            throw new NullPointerException("对象不能为空！");
        }

        // A voiceSecond above zero marks a voice comment: the bubble shows the duration, so 8
        // reads "8s", and the text view is hidden. Otherwise only the text is shown.
        if (model.getVoiceSecond() > 0) {
            holder.rtReplayVoice.setVisibility(View.VISIBLE);
            holder.tvVoiceTime.setText(model.getVoiceSecond() + "s");
            holder.tvReplyContent.setVisibility(View.GONE);
        } else {
            holder.rtReplayVoice.setVisibility(View.GONE);
            holder.tvReplyContent.setVisibility(View.VISIBLE);
            holder.tvReplyContent.setText(model.getContent());
        }

        // The sender name is colored green and the " : " separator dark grey within one
        // CSSTextView.
        holder.replayName.setText(model.getSenderName() + " : ");
        holder.replayName.setTextArrColor(model.getSenderName(), Color.parseColor("#8bc33c"));
        holder.replayName.setTextArrColor(" : ", Color.parseColor("#333333"));

        // A tap on the top-level comment sends its own id and sender name, so a later reply is
        // addressed to this comment's author.
        holder.rtParentComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusModel eventModel = new EventBusModel();
                eventModel.setId(model.getCommentId());
                eventModel.setName(model.getSenderName());
                eventModel.setSignId(mSignId);
                eventModel.setType(12);
                EventBus.getDefault().post(eventModel);
            }
        });
        holder.rtParentComment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only comments with isManage 1 open the delete dialog. Returning true consumes the
                // long press, so releasing the finger does not also fire the click listener.
                if (model.getIsManage() == 1) {
                    showDialog(model.getCommentId(), null, false);
                }
                return true;
            }
        });

        //是否有回复列表
        if (model.getChildComment() != null && model.getChildComment().size() > 0) {
            holder.llReply.setVisibility(View.VISIBLE);
            //在重新添加之前先清空
            holder.llReply.removeAllViews();

            // A new row is inflated for each reply on every bind. The views are not reused, which
            // is why the container is emptied first.
            for (int i = 0; i < model.getChildComment().size(); i++) {

                final PlanSignCommentModel commentModel = model.getChildComment().get(i);
                String sName = commentModel.getSenderName();//回复人
                // A null receiver name becomes an empty string, so the label reads "A 回复  : hi"
                // instead of containing "null".
                String rName = commentModel.getReplayUserName() == null ? "" : commentModel.getReplayUserName();//被回复人
                String content = commentModel.getContent();

                final View childView = LayoutInflater.from(mContext).inflate(R.layout.replay_comment_sign_item,
                        null);

                RelativeLayout rtReplayVoice = (RelativeLayout) childView.findViewById(R.id.rt_baby_sign_replay_voice);
                CSSTextView commentName = (CSSTextView) childView.findViewById(R.id.tv_replay_sign_comment);
                final ImageView imgVoice = (ImageView) childView.findViewById(R.id.img_baby_sign_replay_voice_horn);
                TextView tvVoiceTime = (TextView) childView.findViewById(R.id.tv_baby_sign_replay_time);
                // A voice reply shows only the "sender 回复 receiver : " label next to the voice
                // bubble. A text reply appends its content to the same label and colors the whole
                // " : content" tail grey.
                if (commentModel.getVoiceSecond() > 0) {
                    commentName.setText(sName + " 回复 " + rName + " : ");
                    commentName.setTextArrColor(" : ", Color.parseColor("#333333"));
                    rtReplayVoice.setVisibility(View.VISIBLE);
                    tvVoiceTime.setText(commentModel.getVoiceSecond() + "s");
                } else {
                    rtReplayVoice.setVisibility(View.GONE);
                    commentName.setText(sName + " 回复 " + rName + " : " + content);
                    commentName.setTextArrColor(" : " + content, Color.parseColor("#333333"));
                }
                // Sender and receiver names are colored green and the 回复 connector grey, in both
                // branches.
                commentName.setTextArrColor(sName, Color.parseColor("#8bc33c"));
                commentName.setTextArrColor(" 回复 ", Color.parseColor("#333333"));
                commentName.setTextArrColor(rName, Color.parseColor("#8bc33c"));

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusModel eventModel = new EventBusModel();
                        // The event carries the top-level comment's id but the reply sender's
                        // name, so the thread is identified by its top-level comment while the
                        // reply is addressed to that sender.
                        eventModel.setId(model.getCommentId());
                        eventModel.setName(commentModel.getSenderName());
                        eventModel.setSignId(mSignId);
                        eventModel.setType(12);
                        EventBus.getDefault().post(eventModel);
                    }
                });
                childView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (commentModel.getIsManage() == 1) {
                            // The reply id, its parent's id and true are passed because
                            // changeComment needs the parent to find the reply in its child list.
                            showDialog(commentModel.getCommentId(), model.getCommentId(), true);
                        }
                        return true;
                    }
                });

                // Each reply's voice bubble plays its own voice path and animates its own horn
                // icon.
                rtReplayVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(imgVoice, commentModel.getVoicePath());
                    }
                });
                holder.llReply.addView(childView);
            }

        } else {
            holder.llReply.setVisibility(View.GONE);
        }
        // This listener is set on every bind, even when the voice bubble is hidden.
        holder.rtReplayVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(holder.imgVoice, model.getVoicePath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class viewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rtReplayVoice;
        private CSSTextView replayName;
        private ImageView imgVoice;
        private TextView tvVoiceTime;
        private LinearLayout llReply;
        private TextView tvReplyContent;
        private RelativeLayout rtParentComment;

        public viewHolder(View itemView) {
            super(itemView);

            rtReplayVoice = (RelativeLayout) itemView.findViewById(R.id.rt_class_dynamic_sign_replay_voice);
            replayName = (CSSTextView) itemView.findViewById(R.id.tv_class_dynamic_sign_comment);
            imgVoice = (ImageView) itemView.findViewById(R.id.img_class_dynamic_sign_replay_voice_horn);
            tvVoiceTime = (TextView) itemView.findViewById(R.id.tv_class_dynamic_sign_replay_time);
            llReply = (LinearLayout) itemView.findViewById(R.id.ll_calss_dynamic_replay_comment);
            tvReplyContent = (TextView) itemView.findViewById(R.id.tv_class_dynamic_sign_replay_content);
            rtParentComment = (RelativeLayout) itemView.findViewById(R.id.rt_class_dynamic_sign_comment);
        }
    }

    /**
     * Clamps num into the range 5 to 20, then takes num/20 of 70% of the screen width, using
     * integer steps from left to right. Example: on a 1080 px screen with num 10, 1080*7=7560,
     * /10=756, *10=7560, /20=378. With num 3, num is raised to 5 and the result is 189.
     */
    private int getBgWidth(int num) {
        if (num < 5) {
            num = 5;
        }
        if (num > 20) {
            num = 20;
        }

        return ScreenUtils.getScreenWidth(mContext) * 7 / 10 * num / 20;
    }

    /**
     * The option list is shown through ChatClickLongItemAdapter inside an AlertDialog. The ids to
     * delete are captured by the item listener until an option is picked.
     */
    private void showDialog(final String delCommentId, final String parentCommentId, final boolean isChildComment) {
        aliList.clear();
        aliList.add("删除");
        View view = View.inflate(mContext, R.layout.activity_chat_information_popwindow_list_style, null);
        ListView listView = (ListView) view.findViewById(R.id.list_pop);
        ChatClickLongItemAdapter adapter = new ChatClickLongItemAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.addItemList(aliList);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) parent.getItemAtPosition(position);
                // The dialog is dismissed only when a non-empty option is tapped, and only "删除"
                // triggers an action.
                if (str != null && !str.isEmpty()) {
                    switch (str) {
                        case "删除":
                            delPlanSignComment(delCommentId, parentCommentId, isChildComment);
                            break;

                    }
                    dialog.dismiss();
                }
            }
        });
    }

    private void delPlanSignComment(final String commentId, final String parentCommentId, final boolean isChildComment) {
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // The delete URL is built from the comment id and the current user's id.
        String actionUrl = BabyPlanMethod.delPlanSignComment(commentId, userId);

        new HttpUtil().sendSignPostNoParamsAsyncRequest(actionUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is trimmed before parsing. The local list changes only when the
                // status is 1 and the data equals "true". An empty, null or other value shows the
                // failure toast.
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData() == null || resultModel.getData().isEmpty()) {
                        BaseApplication.showStringMsgToast("删除失败");
                    } else if (resultModel.getData().equals("true")) {
                        BaseApplication.showStringMsgToast("删除成功");
                        changeComment(isChildComment, commentId, parentCommentId);
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the network error toast and leaves the list unchanged.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void playVoice(final ImageView imgVoice, String voicePath) {
        // PlayerUtils is fetched once and kept for later plays.
        if (mUtils == null) {
            mUtils = PlayerUtils.getUtils();
        }
        mUtils.playUrl(voicePath);
        showAnimation(imgVoice);
        // A new callback is registered on every play, capturing this row's horn icon so it can be
        // reset to the static frame when playback ends or fails.
        mUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
            @Override
            public void playerend() {
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
                imgVoice.setImageResource(R.drawable.voice_playing_white_3);
            }

            @Override
            public void onError() {
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
                imgVoice.setImageResource(R.drawable.voice_playing_white_3);
            }
        });
    }

    //播放声音动画
    private void showAnimation(ImageView view) {
        // voice_playing_icon must be an animation-list drawable, because getDrawable is cast to
        // AnimationDrawable before it is started.
        view.setImageResource(R.drawable.voice_playing_icon);
        voiceAnimation = (AnimationDrawable) view.getDrawable();
        voiceAnimation.start();
    }
}
