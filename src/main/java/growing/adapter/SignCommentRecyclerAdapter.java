/*
 * Binds plan sign comments into a RecyclerView: each row shows the sender, a formatted time and
 * either text or a voice bubble, followed by its replies built as child views. Taps and long
 * presses are not acted on here but posted on the default EventBus as EventBusModel objects, type
 * 9 for a click and type 7 for a long press on a comment marked manageable. All voice bubbles
 * share one PlayerUtils instance, one running AnimationDrawable and one remembered horn image, so
 * starting a clip resets the horn of the previous one. addModels replaces the whole data set.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.DateUtil;
import growing.common.PlayerUtils;
import growing.common.ScreenUtils;
import growing.common.ccstextview.CSSTextView;
import growing.model.EventBusModel;
import growing.model.PlanSignCommentModel;
import growing.myview.MyCircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class SignCommentRecyclerAdapter extends RecyclerView.Adapter<SignCommentRecyclerAdapter.viewHolder> {

    Context mContext;
    ArrayList<PlanSignCommentModel> list;

    /**
     * Animation of the horn that is currently playing; shared by all rows and replaced by
     * showAnimation.
     */
    private AnimationDrawable voiceAnimation = null;
    private PlayerUtils mUtils;
    /**
     * Horn image of the last clip started; it is reset to the still frame when another clip
     * begins.
     */
    private ImageView mPlayingHorn;

    public SignCommentRecyclerAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach it, then redraws every row.
     */
    public void addModels(ArrayList<PlanSignCommentModel> models) {
        list.clear();
        list.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.comment_sign_list_item, null);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        final viewHolder finalHolder = holder;
        final PlanSignCommentModel model = list.get(position);
        // A null entry fails here with a message instead of at the first getter call.
        if (model == null) {
            throw new NullPointerException("对象不能为空！");
        }
        // An isTeacher value of 1 gets one name color; any other value gets the other.
        if (model.getIsTeacher() == 1) {
            finalHolder.tvName.setTextColor(Color.parseColor("#24cfd6"));
        } else {
            finalHolder.tvName.setTextColor(Color.parseColor("#8bc33c"));
        }
        finalHolder.tvName.setText(model.getSenderName());
        ImageLoader.getInstance().displayImage(model.getSenderPhoto(), finalHolder.imgHeader);
        // The server time has its T separator replaced by a space, then it is parsed and formatted
        // with the minute pattern, so a value of the form yyyy-MM-ddTHH:mm shows as yyyy-MM-dd
        // HH:mm.
        Date date = DateUtil.stringtoDate(model.getAddDate().replace("T", " "), "yyyy-MM-dd HH:mm");
        String sendDate = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
        finalHolder.tvDate.setText(sendDate);
        // A positive duration shows the voice bubble, sized by getBgWidth, and hides the text;
        // zero or less shows only the text.
        if (model.getVoiceSecond() > 0) {
            finalHolder.rtVoice.setVisibility(View.VISIBLE);
            int width = getBgWidth(model.getVoiceSecond());
            ViewGroup.LayoutParams params = finalHolder.rtVoice.getLayoutParams();
            params.width = width;
            finalHolder.rtVoice.setLayoutParams(params);
            finalHolder.rtVoice.setVisibility(View.VISIBLE);
            finalHolder.tvVoiceTime.setText(model.getVoiceSecond() + "s");
            finalHolder.tvCommentContent.setVisibility(View.GONE);
        } else {
            finalHolder.rtVoice.setVisibility(View.GONE);
            finalHolder.tvCommentContent.setVisibility(View.VISIBLE);
            finalHolder.tvCommentContent.setText(model.getContent());
        }
        if (model.getChildComment() != null && model.getChildComment().size() > 0) {
            finalHolder.llReply.setVisibility(View.VISIBLE);
            // Clears reply views left over from the item this holder showed before; without this,
            // a recycled row would append its replies under the old ones.
            finalHolder.llReply.removeAllViews();
            for (int i = 0; i < model.getChildComment().size(); i++) {
                final PlanSignCommentModel commentModel = model.getChildComment().get(i);
                String name = commentModel.getSenderName();
                String replayName = commentModel.getReplayUserName();
                String comment = commentModel.getContent();
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.replay_comment_sign_item, null);
                RelativeLayout rtVoice = (RelativeLayout) itemView.findViewById(R.id.rt_baby_sign_replay_voice);
                CSSTextView tvChildContent = (CSSTextView) itemView.findViewById(R.id.tv_replay_sign_comment);
                final ImageView imgVoice = (ImageView) itemView.findViewById(R.id.img_baby_sign_replay_voice_horn);
                TextView tvTime = (TextView) itemView.findViewById(R.id.tv_baby_sign_replay_time);

                // A voice reply shows only the sender-reply-recipient prefix plus a sized bubble,
                // while a text reply appends its content after the prefix.
                if (commentModel.getVoiceSecond() > 0) {
                    tvChildContent.setText(name + "回复" + replayName + " : ");
                    tvChildContent.setTextArrColor(" : ", Color.parseColor("#333333"));
                    rtVoice.setVisibility(View.VISIBLE);
                    tvTime.setText(commentModel.getVoiceSecond() + "s");
                    int width = getBgWidth(commentModel.getVoiceSecond());
                    ViewGroup.LayoutParams params = rtVoice.getLayoutParams();
                    params.width = width;
                    rtVoice.setLayoutParams(params);
                } else {
                    rtVoice.setVisibility(View.GONE);
                    tvChildContent.setText(name + "回复" + replayName + " : " + comment);
                    tvChildContent.setTextArrColor(" : " + comment, Color.parseColor("#333333"));
                }
                // The prefix gets the same green as non-teacher names, applied after the trailing
                // part got the dark gray.
                tvChildContent.setTextArrColor(name + "回复" + replayName, Color.parseColor("#8bc33c"));
                // Set on every reply, but the bubble is visible only for voice replies.
                rtVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playVoice(imgVoice, commentModel.getVoicePath());
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press posts the type 7 event only for a reply whose isManage is
                        // 1, and the event carries the reply's own comment id.
                        if (commentModel.getIsManage() == 1) {
                            EventBusModel eventModel = new EventBusModel();
                            eventModel.setId(commentModel.getCommentId());
                            eventModel.setType(7);
                            EventBus.getDefault().post(eventModel);
                        }

                        // Returning true consumes the long press, so releasing the finger does
                        // not also fire the click listener.
                        return true;
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A reply click posts type 9 with the top-level comment's id, not the
                        // reply's id, and with the reply sender's name.
                        EventBusModel eventModel = new EventBusModel();
                        eventModel.setId(model.getCommentId());
                        eventModel.setName(commentModel.getSenderName());
                        eventModel.setType(9);
                        EventBus.getDefault().post(eventModel);
                    }
                });
                finalHolder.llReply.addView(itemView);
            }
        } else {
            finalHolder.llReply.setVisibility(View.GONE);
        }
        // Same rule as for replies: type 7 only when isManage is 1, here carrying this comment's
        // id.
        finalHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (model.getIsManage() == 1) {
                    EventBusModel eventModel = new EventBusModel();
                    eventModel.setId(model.getCommentId());
                    eventModel.setType(7);
                    EventBus.getDefault().post(eventModel);
                }
                return true;
            }
        });
        finalHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusModel eventModel = new EventBusModel();
                eventModel.setId(model.getCommentId());
                eventModel.setName(model.getSenderName());
                eventModel.setType(9);
                EventBus.getDefault().post(eventModel);
            }
        });

        // Set even for text comments, where the bubble is hidden.
        finalHolder.rtVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVoice(finalHolder.imgVoice, model.getVoicePath());
            }
        });
    }

    @Override
    public int getItemCount() {

        return list != null ? list.size() : 0;
    }

    /**
     * Looks up every child view once when the holder is created; onBindViewHolder only fills them.
     */
    class viewHolder extends RecyclerView.ViewHolder {
        private MyCircleImageView imgHeader;
        private TextView tvName, tvDate;
        private RelativeLayout rtVoice;
        private ImageView imgVoice;
        private TextView tvVoiceTime, tvCommentContent;
        private LinearLayout llReply;
        private RelativeLayout llItem;

        public viewHolder(View itemView) {
            super(itemView);
            imgHeader = (MyCircleImageView) itemView.findViewById(R.id.img_baby_sign_details_list_item_comment);
            tvName = (TextView) itemView.findViewById(R.id.tv_list_item_comment_child_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_list_item_comment_sign_date);
            rtVoice = (RelativeLayout) itemView.findViewById(R.id.rt_sign_voice_list_item_comment);
            imgVoice = (ImageView) itemView.findViewById(R.id.img_sign_voice_horn_list_item_comment);
            tvVoiceTime = (TextView) itemView.findViewById(R.id.tv_sign_time_list_item_comment);
            tvCommentContent = (TextView) itemView.findViewById(R.id.tv_sign_context_list_item_comment);
            llReply = (LinearLayout) itemView.findViewById(R.id.ll_sign_context_list_item_comment);
            llItem = (RelativeLayout) itemView.findViewById(R.id.ll_sign_comment_item);
        }
    }

    //// 时长限制在5到20秒之间，按比例取总宽度
    private int getBgWidth(int time) {
        // On a 1080 px wide screen totalWidth is 756: 3 s is raised to 5 and gives 189, 10 s gives
        // 378, and 30 s is cut to 20 and gives the full 756.
        int width = 0;
        int totalWidth = 0;
        if (time < 5) {
            time = 5;
        }
        if (time > 20) {
            time = 20;
        }
        totalWidth = ScreenUtils.getScreenWidth(mContext) * 7 / 10;
        width = totalWidth * time / 20;
        return width;
    }

    /**
     * Stops the shared animation and resets the previously playing horn before starting the new
     * clip, so at most one horn animates at a time. The player is fetched on the first play.
     */
    private void playVoice(final ImageView imgVoice, String path) {
        if (mUtils == null) {
            mUtils = PlayerUtils.getUtils();
        }
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (mPlayingHorn != null) {
            mPlayingHorn.setImageResource(R.drawable.voice_playing_white_3);
        }
        mPlayingHorn = imgVoice;
        mUtils.playUrl(path);
        showAnimation(imgVoice);
        // The callback is replaced on each call, so when a clip ends or fails, only the latest
        // clip's horn is reset and the shared animation stopped.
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

    /**
     * The cast throws if the voice_playing_icon drawable is not an AnimationDrawable. The
     * animation is kept in the shared field so the next playVoice or a player callback can stop
     * it.
     */
    private void showAnimation(ImageView imgVoice) {
        imgVoice.setImageResource(R.drawable.voice_playing_icon);
        voiceAnimation = (AnimationDrawable) imgVoice.getDrawable();
        voiceAnimation.start();
    }

}
