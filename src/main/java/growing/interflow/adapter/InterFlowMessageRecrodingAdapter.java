/*
 * Backs a chat RecyclerView with the messages in mMsgModels and picks one of six row layouts from
 * two facts: whether the sender id matches the current user, and the content type (0 text, 1
 * image, 3 voice). RecyclerView asks getItemViewType for a row's type before binding it, and that
 * call also sets the period of a message, which onBindViewHolder later shows or blanks as the time
 * header. Voice rows start playback through MediaPlayerUtils and keep their running animation in
 * mAnimationDrawableHashMap. Partial rebinds with string payloads later stop those animations or
 * hide the unread marker. Selection for deletion lives in mCheckStates, keyed by adapter position.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.browse.PhotoView;
import growing.interflow.ChatBinderInterface;
import growing.interflow.dal.ChatDAL;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;
import growing.interflow.utils.ImageUtils;
import growing.interflow.utils.MediaPlayerUtils;
import growing.interflow.utils.ThreadPool;
import growing.model.MyPhotoModel;
import growing.myview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holders are stored as plain RecyclerView.ViewHolder, so every bind branch tests the concrete
 * holder class and casts before touching its views.
 */
public class InterFlowMessageRecrodingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The six row types start at 1, so none of them equals the 0 that the base getItemViewType
     * returns.
     */
    private static final int TYPE_MESSAGE_TEXT_SEND = 1;
    private static final int TYPE_MESSAGE_TEXT_RECEIVE = 2;
    private static final int TYPE_MESSAGE_IMAGE_SEND = 3;
    private static final int TYPE_MESSAGE_IMAGE_RECEIVE = 4;
    private static final int TYPE_MESSAGE_VOICE_SEND = 5;
    private static final int TYPE_MESSAGE_VOICE_RECEIVE = 6;

    private Context mContext;
    /**
     * Holds the rows in display order; positions used by the notify calls, mCheckStates and
     * mAnimationDrawableHashMap are all indexes into this list.
     */
    private ArrayList<MsgModel> mMsgModels;
    private ChatBinderInterface mChatBinderInterface;

    private ChatDAL mChatDAL;
    //删除信息的HashMap
    private HashMap<Integer, MsgModel> mDelMessageMaps;

    /**
     * 动画集合,key:动画行号；压入：点击播放语音；弹出：当播放结束之后；暂停动画，当切换item
     */
    private HashMap<Integer, AnimationDrawable> mAnimationDrawableHashMap;

    /**
     * Returns the adapter's own list, not a copy, so changes made through it reach the
     * RecyclerView only after a notify call.
     */
    public ArrayList<MsgModel> getMsgModels() {
        return mMsgModels;
    }

    /**
     * //是否显示删除选框
     */
    private boolean isShowDel;
    /**
     * //选择集合
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();

    /**
     * One listener is shared by every checkbox; it learns which row fired from the Integer tag
     * that each bind puts on the box.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Binds set the tag first, then the listener, then call setChecked, which can fire
            // this listener. Because the tag already holds the new position, a recycled checkbox
            // records its state under the row it now shows, not the row it showed before.
            mCheckStates.put((Integer) buttonView.getTag(), isChecked);
        }
    };

    /**
     * mCheckStates is already set where it is declared and is assigned a fresh empty array again
     * here.
     */
    public InterFlowMessageRecrodingAdapter(Context context) {
        this.mContext = context;
        mMsgModels = new ArrayList<>();
        mDelMessageMaps = new HashMap<>();
        mChatDAL = new ChatDAL(mContext);
        mCheckStates = new SparseBooleanArray();
        mAnimationDrawableHashMap = new HashMap<>();
    }

    /**
     * Only changes the flag that binds read. Rows already on screen keep their checkbox visibility
     * until they are bound again.
     */
    public void setShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
    }

    public void setChatBinderInterface(ChatBinderInterface chatBinderInerface) {
        this.mChatBinderInterface = chatBinderInerface;
    }


    /**
     * 根据msgid，获取位置，没有则返回-1
     *
     * @param msgId
     * @return
     */
    public int getItemPosition(String msgId) {
        // Returns the index of the first message whose id equals msgId, or -1 for an empty id or
        // no match. A message with a null id throws inside the loop; the exception is caught and
        // printed, and -1 comes back because index is set only on a match.
        int index = -1;
        try {
            if (TextUtils.isEmpty(msgId)) {
                return index;
            }
            int count = mMsgModels.size();
            for (int i = 0; i < count; i++) {
                // msgId is known to be non-empty here, but the equals is called on the stored id,
                // so only a null stored id can throw.
                if (mMsgModels.get(i).getMsgId().equals(msgId)) {
                    index = i;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type returned by getItemViewType inflates its own layout without attaching it to
        // the parent, which RecyclerView attaches itself, and wraps it in the matching holder
        // class.
        switch (viewType) {
            case TYPE_MESSAGE_TEXT_RECEIVE:
                View view_receive = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_meassge_text_recive, parent, false);
                return new MessageTextReciveViewHolder(view_receive);
            case TYPE_MESSAGE_TEXT_SEND:
                View view_send = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_message_text_send, parent, false);
                return new MessageTextSendViewHolder(view_send);
            case TYPE_MESSAGE_IMAGE_RECEIVE:
                View view_image_receive = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_message_image_recivie, parent, false);
                return new MessageImageReciveViewHolder(view_image_receive);
            case TYPE_MESSAGE_IMAGE_SEND:
                View view_image_send = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_message_image_send, parent, false);
                return new MessageImageSendViewHolder(view_image_send);
            case TYPE_MESSAGE_VOICE_SEND:
                View viewVoiceSend = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_message_voice_send, parent, false);
                return new MessageVoiceSendViewHolder(viewVoiceSend);
            case TYPE_MESSAGE_VOICE_RECEIVE:
                View viewVoiceRevceive = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_message_voice_receive, parent, false);
                return new MessageVoiceReciveViewHolder(viewVoiceRevceive);

        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        // A non-empty payload list means only a partial refresh: the row's other views are left as
        // bound. An empty list falls through to the full two-argument bind.
        if (payloads != null && payloads.size() > 0) {
            try {
                MsgModel msgModel = mMsgModels.get(position);
                for (Object playload : payloads) {
                    if (playload instanceof String) {

                        // Sent from the voice callback's click and end handlers after they stop an
                        // animation. Setting the static icon replaces the AnimationDrawable on
                        // mIvVoice, so the row no longer shows the playing animation.
                        if (playload.equals("暂停播放")) {
                            if (holder instanceof MessageVoiceSendViewHolder) {
                                ((MessageVoiceSendViewHolder) holder).mIvVoice.setImageResource(R.drawable.ease_chatto_voice_playing);
                            }
                            if (holder instanceof MessageVoiceReciveViewHolder) {
                                ((MessageVoiceReciveViewHolder) holder).mIvVoice.setImageResource(R.drawable.ease_chatfrom_voice_playing);
                            }
                        }
                        // Sent by modifyVoicePlay after it marks the message as played. The unread
                        // marker is visible only while isPlay is false, as in the full bind.
                        if (playload.equals("播放录音")) {

                            if (holder instanceof MessageVoiceReciveViewHolder) {
                                //录音，根据播放状态显示或隐藏未读标记
                                ((MessageVoiceReciveViewHolder) holder).mIvUnreadVoice.setVisibility(msgModel.isPlay() ? View.GONE : View.VISIBLE);

                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The base implementation forwards to the two-argument onBindViewHolder below.
            super.onBindViewHolder(holder, position, payloads);
        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        try {

            // An index outside the list, or any other failure in the bind, is caught at the end of
            // the method and printed, leaving the holder partly bound.
            MsgModel msgModel = mMsgModels.get(position);

            try {
                // Fills in the sender's avatar and name before the row is drawn. For the current
                // user they come from GlobalVariable; for others they come from the local
                // chat-user cache. When the cache has no entry, the model keeps whatever logo and
                // name it already held.
                if (msgModel.getFromUserId().equals(GlobalVariable.getGlobalVariable().getCurrentUserId())) {
                    msgModel.setFromUserLogo(GlobalVariable.getGlobalVariable().getCurrentUserPhoto());
                    msgModel.setFromUserName(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                } else {
                    // 从本地缓存中获取用户资料
                    ChatUserModel cum = ChatSqlIoUtils.getInstance(mContext).getLocalChatUserModel(msgModel.getFromUserId());
                    // A failed cache lookup is caught just below, so the row is still bound, with
                    // the existing sender fields.
                    if (cum != null) {
                        msgModel.setFromUserLogo(cum.getUserPhoto());

                        msgModel.setFromUserName(cum.getUserName());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Text-receive is the only branch that shows the sender's name; sent rows and image
            // and voice rows leave mTvUserid alone.
            if (holder instanceof MessageTextReciveViewHolder) {

                ImageLoader.getInstance().displayImage(msgModel.getFromUserLogo(), ((MessageTextReciveViewHolder) holder).mIvUserhead);

                // With no name the label is GONE, not INVISIBLE, so it takes up no space, and its
                // text is cleared so a recycled holder doesn't keep an earlier sender's name.
                if (!TextUtils.isEmpty(msgModel.getFromUserName())) {
                    ((MessageTextReciveViewHolder) holder).mTvUserid.setVisibility(View.VISIBLE);
                    ((MessageTextReciveViewHolder) holder).mTvUserid.setText(msgModel.getFromUserName());
                } else {
                    ((MessageTextReciveViewHolder) holder).mTvUserid.setVisibility(View.GONE);
                    ((MessageTextReciveViewHolder) holder).mTvUserid.setText("");
                }

                // FaceHelper turns the raw content into a SpannableString. The empty branch sets
                // "" so that text from a row this holder showed earlier is overwritten.
                if (!TextUtils.isEmpty(msgModel.getMsgContent())) {
                    SpannableString spannableString = FaceHelper.getDynamicTextAndFace(msgModel.getMsgContent(), mContext);
                    ((MessageTextReciveViewHolder) holder).mTvChatcontent.setText(spannableString);
                } else {
                    ((MessageTextReciveViewHolder) holder).mTvChatcontent.setText("");
                }

                ((MessageTextReciveViewHolder) holder).mCheckboxSel.setTag(position);
                ((MessageTextReciveViewHolder) holder).mCheckboxSel.setOnCheckedChangeListener(mCheckListener);
                ((MessageTextReciveViewHolder) holder).mCheckboxSel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
                ((MessageTextReciveViewHolder) holder).mCheckboxSel.setChecked(mCheckStates.get(position, false));
                // period is filled in by getItemViewType, which ran for this position before the
                // bind. It is parsed with the pattern yyyy-MM-dd HH:mm:ss and its epoch
                // milliseconds go to DateUtil.getNewChatTime; an empty period hides the time text.
                // A period that fails to parse throws into the outer catch.
                if (!TextUtils.isEmpty(msgModel.getPeriod())) {
                    ((MessageTextReciveViewHolder) holder).mTimestamp.setText(DateUtil.getNewChatTime(DateUtil.stringtoDate(msgModel.getPeriod(), "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    ((MessageTextReciveViewHolder) holder).mTimestamp.setText("");
                }
            } else if (holder instanceof MessageTextSendViewHolder) {

                ImageLoader.getInstance().displayImage(msgModel.getFromUserLogo(), ((MessageTextSendViewHolder) holder).mIvUserhead);

                if (!TextUtils.isEmpty(msgModel.getMsgContent())) {
                    SpannableString spannableString = FaceHelper.getDynamicTextAndFace(msgModel.getMsgContent(), mContext);
                    ((MessageTextSendViewHolder) holder).mTvChatcontent.setText(spannableString);
                } else {
                    ((MessageTextSendViewHolder) holder).mTvChatcontent.setText("");
                }
                ((MessageTextSendViewHolder) holder).mCheckboxSel.setTag(position);
                ((MessageTextSendViewHolder) holder).mCheckboxSel.setOnCheckedChangeListener(mCheckListener);
                ((MessageTextSendViewHolder) holder).mCheckboxSel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
                ((MessageTextSendViewHolder) holder).mCheckboxSel.setChecked(mCheckStates.get(position, false));
                if (!TextUtils.isEmpty(msgModel.getPeriod())) {

                    ((MessageTextSendViewHolder) holder).mTimestamp.setText(DateUtil.getNewChatTime(DateUtil.stringtoDate(msgModel.getPeriod(), "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    ((MessageTextSendViewHolder) holder).mTimestamp.setText("");
                }
            } else if (holder instanceof MessageImageSendViewHolder) {
                ImageLoader.getInstance().displayImage(msgModel.getFromUserLogo(), ((MessageImageSendViewHolder) holder).mIvUserhead);

                // The thumbnail is loaded through ImageUtils, with the application context and 300
                // by 300 passed as sizes, not through ImageLoader as the avatar is.
                ImageUtils.getInstance(mContext.getApplicationContext()).imgCacheCompression(msgModel.getThumbnail(), ((MessageImageSendViewHolder) holder).mImage, 300, 300);

                ((MessageImageSendViewHolder) holder).mCheckboxSel.setTag(position);
                ((MessageImageSendViewHolder) holder).mCheckboxSel.setOnCheckedChangeListener(mCheckListener);
                ((MessageImageSendViewHolder) holder).mCheckboxSel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
                ((MessageImageSendViewHolder) holder).mCheckboxSel.setChecked(mCheckStates.get(position, false));
                //跳转到详情
                ((MessageImageSendViewHolder) holder).mImage.setOnClickListener(new ShowPhotoInformation(msgModel));
                // Each bind attaches a new ShowPhotoInformation, so a tap opens the message now
                // bound to this holder.
                if (!TextUtils.isEmpty(msgModel.getPeriod())) {

                    ((MessageImageSendViewHolder) holder).mTimestamp.setText(DateUtil.getNewChatTime(DateUtil.stringtoDate(msgModel.getPeriod(), "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    ((MessageImageSendViewHolder) holder).mTimestamp.setText("");
                }

            } else if (holder instanceof MessageImageReciveViewHolder) {
                // Mirrors the image-send branch; only the layout and holder class differ.
                ImageLoader.getInstance().displayImage(msgModel.getFromUserLogo(), ((MessageImageReciveViewHolder) holder).mIvUserhead);


                // 此处添加图片
                ImageUtils.getInstance(mContext.getApplicationContext()).imgCacheCompression(msgModel.getThumbnail(), ((MessageImageReciveViewHolder) holder).mImage, 300, 300);
                ((MessageImageReciveViewHolder) holder).mCheckboxSel.setTag(position);
                ((MessageImageReciveViewHolder) holder).mCheckboxSel.setOnCheckedChangeListener(mCheckListener);
                ((MessageImageReciveViewHolder) holder).mCheckboxSel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
                ((MessageImageReciveViewHolder) holder).mCheckboxSel.setChecked(mCheckStates.get(position, false));

                //跳转到详情
                ((MessageImageReciveViewHolder) holder).mImage.setOnClickListener(new ShowPhotoInformation(msgModel));
                if (!TextUtils.isEmpty(msgModel.getPeriod())) {

                    ((MessageImageReciveViewHolder) holder).mTimestamp.setText(DateUtil.getNewChatTime(DateUtil.stringtoDate(msgModel.getPeriod(), "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    ((MessageImageReciveViewHolder) holder).mTimestamp.setText("");
                }

            } else if (holder instanceof MessageVoiceReciveViewHolder) {
                ((MessageVoiceReciveViewHolder) holder).mTvLength.setText(msgModel.getFileSecond() + " ''");
                // Voice rows bind no checkbox, so isShowDel and mCheckStates don't affect them. A
                // new click callback is made on each bind, and it captures this holder and
                // position.
                ImageLoader.getInstance().displayImage(msgModel.getFromUserLogo(), ((MessageVoiceReciveViewHolder) holder).mIvUserhead);
                ((MessageVoiceReciveViewHolder) holder).mBubble.setOnClickListener(new PlayerVioceItemClickCallBack(msgModel, holder, position));
                ((MessageVoiceReciveViewHolder) holder).mIvUnreadVoice.setVisibility(msgModel.isPlay() ? View.GONE : View.VISIBLE);
                //设置语音bar的长度
                int maxwidth = 150;
                // Bubble width grows in steps of 50 for each 5 seconds of recording. For example,
                // 12 seconds falls in (10, 15] and gets 150 + 100 = 250; 30 seconds gets the
                // largest value, 400. Lengths of 5 or less, including 0 or negative, keep 150.
                // LayoutParams widths are in pixels.
                ViewGroup.LayoutParams layoutParams = ((MessageVoiceReciveViewHolder) holder).mBubble.getLayoutParams();
                layoutParams.width = maxwidth;
                int length = msgModel.getFileSecond();
                // The ranges are open at the bottom and closed at the top, so exactly 10 seconds
                // gives 200, not 250.
                if (length > 5 && length <= 10) {
                    layoutParams.width = maxwidth + 50;
                } else if (length > 10 && length <= 15) {
                    layoutParams.width = maxwidth + 100;
                } else if (length > 15 && length <= 20) {
                    layoutParams.width = maxwidth + 150;
                } else if (length > 20 && length <= 25) {
                    layoutParams.width = maxwidth + 200;
                } else if (length > 25) {
                    layoutParams.width = maxwidth + 250;
                } else {
                    layoutParams.width = 150;
                }


                // Same period handling as the text branches; it holds a value only if
                // getItemViewType set one for this message.
                if (!TextUtils.isEmpty(msgModel.getPeriod())) {

                    ((MessageVoiceReciveViewHolder) holder).mTimestamp.setText(DateUtil.getNewChatTime(DateUtil.stringtoDate(msgModel.getPeriod(), "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    ((MessageVoiceReciveViewHolder) holder).mTimestamp.setText("");
                }

            } else if (holder instanceof MessageVoiceSendViewHolder) {

                ((MessageVoiceSendViewHolder) holder).mTvLength.setText(msgModel.getFileSecond() + " ''");

                // Uses the same callback class as the receive branch. It has no unread marker to
                // clear, but modifyVoicePlay still sets the message's play flag.
                ImageLoader.getInstance().displayImage(msgModel.getFromUserLogo(), ((MessageVoiceSendViewHolder) holder).mIvUserhead);
                ((MessageVoiceSendViewHolder) holder).mBubble.setOnClickListener(new PlayerVioceItemClickCallBack(msgModel, holder, position));
                //设置语音bar的长度
                int maxwidth = 150;

                // Same width steps as the receive branch: 150 plus 50 for each full 5-second band
                // above 5 seconds, up to 400.
                ViewGroup.LayoutParams layoutParams = ((MessageVoiceSendViewHolder) holder).mBubble.getLayoutParams();
                layoutParams.width = maxwidth;
                int length = msgModel.getFileSecond();
                if (length > 5 && length <= 10) {
                    layoutParams.width = maxwidth + 50;
                } else if (length > 10 && length <= 15) {
                    layoutParams.width = maxwidth + 100;
                } else if (length > 15 && length <= 20) {
                    layoutParams.width = maxwidth + 150;
                } else if (length > 20 && length <= 25) {
                    layoutParams.width = maxwidth + 200;
                } else if (length > 25) {
                    layoutParams.width = maxwidth + 250;
                } else {
                    layoutParams.width = 150;
                }

                if (!TextUtils.isEmpty(msgModel.getPeriod())) {

                    ((MessageVoiceSendViewHolder) holder).mTimestamp.setText(DateUtil.getNewChatTime(DateUtil.stringtoDate(msgModel.getPeriod(), "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    ((MessageVoiceSendViewHolder) holder).mTimestamp.setText("");
                }

            }


        } catch (Exception e1) {
            // Errors from the whole bind end here and are written to standard output, not thrown.
            System.out.print(e1.toString());
        }
    }


    /**
     * //向集合添加数据
     *
     * @param list
     */
    public void addInterFlowChatMsgModelsLiter(ArrayList<MsgModel> list) {
        // Appends at the end without sorting and redraws every row; a null list is ignored.
        if (list != null) {
            mMsgModels.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list; no notify call is made here.
     */
    public void delMsgModels() {
        if (mMsgModels != null) {
            mMsgModels.clear();
        }
    }


    // 处理录音的播放
    private void modifyVoicePlay(String msdid) {

        try {

            // A null or empty id returns at once with no notify.
            if (mMsgModels == null || TextUtils.isEmpty(msdid)) {
                return;
            }
            int index = -1;
            int count = mMsgModels.size();
            for (int i = 0; i < count; i++) {
                MsgModel msgModel = mMsgModels.get(i);
                // Only the first message with this id is marked as played. A message with a null id throws;
                // the exception is caught below and nothing is notified.
                if (msgModel.getMsgId().equals(msdid)) {
                    //录音，标记语音已播放
                    msgModel.setPlay(true);
                    index = i;
                    break;
                }
            }
            // The payload limits the refresh to the partial bind, which only sets the unread
            // marker's visibility, so the rest of the row is not rebound.
            if (index != -1) {
                notifyItemChanged(index,"播放录音");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //view 接口，更新滚动
    public interface SlideIndexListencer {
        /**
         * Receives the list index of the message found by sideToItem.
         */
        public void slideIndex(int index);
    }

    private SlideIndexListencer mSlideIndexListencer;

    //定位到定向的items
    public void sideToItem(String id) {
        // id is the receiver of equals, so it must be non-null. Messages with null ids never
        // match. Only the first match is reported, and nothing happens when there is no listener
        // or no match.
        int count = mMsgModels.size();
        for (int i = 0; i < count; i++) {
            MsgModel msgModel = mMsgModels.get(i);
            if (id.equals(msgModel.getMsgId())) {
                if (mSlideIndexListencer != null) {
                    mSlideIndexListencer.slideIndex(i);
                }
                break;
            }
        }
    }


    // 删除选中的消息
    public void delMessage(HashMap<Integer, MsgModel> map) {

        // Only the map's values are used; its Integer keys play no part in which messages are
        // removed.
        if (map != null && map.size() > 0) {
            //删除消息项
            Iterator<Map.Entry<Integer, MsgModel>> iterator = map.entrySet().iterator();

            // Ids are copied out first so that the removal loop below works from a plain list,
            // taking one id at a time from its head.
            ArrayList<String> ids = new ArrayList<>();
            while (iterator.hasNext()) {
                MsgModel model = iterator.next().getValue();
                ids.add(model.getMsgId());
            }

            // A do-while is enough because the map check above guarantees at least one id. For
            // each id the first message carrying it is removed. For example, ids [a, b] on list
            // [x, a, b] remove a at index 1, giving [x, b], then b at index 1, giving [x]. An id
            // with no match is simply dropped.
            do {
                String delid = ids.get(0);
                int count = mMsgModels.size();
                for (int i = 0; i < count; i++) {
                    MsgModel msgModel = mMsgModels.get(i);
                    // The break is needed: after remove(i) the list is one shorter than count, and
                    // later indexes have shifted down.
                    if (delid.equals(msgModel.getMsgId())) {
                        //将item项删除
                        mMsgModels.remove(i);
                        break;
                    }
                }
                ids.remove(0);
            } while (ids.size() > 0);


            // One full redraw covers all the removals, since indexes moved after each one.
            notifyDataSetChanged();
        }


    }


    public void setSlideIndexListencer(SlideIndexListencer slideIndexListencer) {
        mSlideIndexListencer = slideIndexListencer;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list RecyclerView requests no types, so this branch only guards direct
        // calls.
        if (mMsgModels.size() == 0) {
            return super.getItemViewType(position);
        } else {
            //                判断当前的时间与前一个时间
            try {


                // Each call labels the previous message, not this one. Position 0 always gets its
                // own date as period. For a later position, message i-1 gets its own date if
                // message i is at least 5 minutes (300000 ms) later, else "". For example,
                // messages at 10:00 and 10:07 give message 0 the period 10:00; if the second is at
                // 10:03, message 0's header is blanked.
                if (position == 0) {
                    MsgModel msgModel = mMsgModels.get(position);
                    msgModel.setPeriod(msgModel.getMsgDate());
                } else {
                    try {
                        if (mMsgModels.size() == 0) {
                            return super.getItemViewType(position);
                        } else {
                            {
                                // Dates are parsed with yyyy-MM-dd HH:mm:ss. A null or unparseable
                                // date throws, is caught and printed, and the previous message's
                                // period is left as it was; the row type is still returned below.
                                MsgModel oldmag = mMsgModels.get(position - 1);
                                double newtime = (double) DateUtil.stringtoDate(mMsgModels.get(position).getMsgDate(), "yyyy-MM-dd HH:mm:ss").getTime();
                                double oldtime = (double) DateUtil.stringtoDate(oldmag.getMsgDate(), "yyyy-MM-dd HH:mm:ss").getTime();
                                // The gap is compared in double milliseconds. If the later message
                                // has an earlier date, the gap is negative and the period is
                                // cleared.
                                if (newtime - oldtime >= (1000.0 * 60.0 * 5.0)) {
                                    oldmag.setPeriod(oldmag.getMsgDate());
                                } else {
                                    oldmag.setPeriod("");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 内容类型：0 文字，1 图片，3 语音
            MsgModel msgModel = mMsgModels.get(position);
            // Direction depends only on whether the sender id equals the current user's id; a null
            // sender id throws here, and that exception is not caught inside this method.
            if (!msgModel.getFromUserId().equals(GlobalVariable.getGlobalVariable().getCurrentUserId())) {
                //自己接收
                if (msgModel.getContentType() == 0) {
                    return TYPE_MESSAGE_TEXT_RECEIVE;
                } else if (mMsgModels.get(position).getContentType() == 1) {
                    return TYPE_MESSAGE_IMAGE_RECEIVE;
                } else if (mMsgModels.get(position).getContentType() == 3) {
                    return TYPE_MESSAGE_VOICE_RECEIVE;
                }
                // Content types other than 0, 1 and 3 are shown as text rows.
                return TYPE_MESSAGE_TEXT_RECEIVE;

            } else {
                //自己发的
                if (msgModel.getContentType() == 0) {
                    return TYPE_MESSAGE_TEXT_SEND;
                } else if (mMsgModels.get(position).getContentType() == 1) {
                    return TYPE_MESSAGE_IMAGE_SEND;
                } else if (mMsgModels.get(position).getContentType() == 3) {
                    return TYPE_MESSAGE_VOICE_SEND;
                }
                return TYPE_MESSAGE_TEXT_SEND;
            }
        }

    }

    /**
     * Counts every message, so each list entry is one row.
     */
    @Override
    public int getItemCount() {
        return mMsgModels.size();
    }


    /**
     * Looks up the text-receive layout's child views once per holder, so binds reuse them instead
     * of searching the view tree.
     */
    class MessageTextReciveViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTimestamp;
        CircleImageView mIvUserhead;
        TextView mTvChatcontent;
        RelativeLayout mBubble;
        TextView mTvUserid;
        CheckBox mCheckboxSel;

        public MessageTextReciveViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTimestamp = (TextView) view.findViewById(R.id.timestamp);
            mIvUserhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
            mTvChatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
            mBubble = (RelativeLayout) view.findViewById(R.id.bubble);
            mTvUserid = (TextView) view.findViewById(R.id.tv_userid);
            mCheckboxSel = (CheckBox) view.findViewById(R.id.checkbox_sel);
        }
    }

    /**
     * Same view ids as the receive holder. The bind uses the avatar, content, checkbox and
     * timestamp, but not mTvUserid.
     */
    class MessageTextSendViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTimestamp;
        CircleImageView mIvUserhead;
        TextView mTvChatcontent;
        RelativeLayout mBubble;
        TextView mTvUserid;
        CheckBox mCheckboxSel;

        public MessageTextSendViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTimestamp = (TextView) view.findViewById(R.id.timestamp);
            mIvUserhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
            mTvChatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
            mBubble = (RelativeLayout) view.findViewById(R.id.bubble);
            mTvUserid = (TextView) view.findViewById(R.id.tv_userid);
            mCheckboxSel = (CheckBox) view.findViewById(R.id.checkbox_sel);
        }
    }

    /**
     * Image-send rows are bound with avatar, thumbnail, checkbox, timestamp and the image click
     * listener.
     */
    class MessageImageSendViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTimestamp;
        CircleImageView mIvUserhead;
        ImageView mImage;
        RelativeLayout mBubble;
        ProgressBar mProgressBar;
        TextView mPercentage;
        LinearLayout mLlLoading;
        ImageView mMsgStatus;
        TextView mTvAck;
        TextView mTvDelivered;
        CheckBox mCheckboxSel;

        public MessageImageSendViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTimestamp = (TextView) view.findViewById(R.id.timestamp);
            mIvUserhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
            mImage = (ImageView) view.findViewById(R.id.image);
            mBubble = (RelativeLayout) view.findViewById(R.id.bubble);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mPercentage = (TextView) view.findViewById(R.id.percentage);
            mLlLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
            mMsgStatus = (ImageView) view.findViewById(R.id.msg_status);
            mTvAck = (TextView) view.findViewById(R.id.tv_ack);
            mTvDelivered = (TextView) view.findViewById(R.id.tv_delivered);
            mCheckboxSel = (CheckBox) view.findViewById(R.id.checkbox_sel);
        }

    }

    /**
     * The receive side has no status or ack views, but it does have the sender-name view that the
     * send side lacks.
     */
    class MessageImageReciveViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTimestamp;
        CircleImageView mIvUserhead;
        ImageView mImage;
        ProgressBar mProgressBar;
        TextView mPercentage;
        LinearLayout mLlLoading;
        RelativeLayout mBubble;
        TextView mTvUserid;
        CheckBox mCheckboxSel;
        public MessageImageReciveViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTimestamp = (TextView) view.findViewById(R.id.timestamp);
            mIvUserhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
            mImage = (ImageView) view.findViewById(R.id.image);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mPercentage = (TextView) view.findViewById(R.id.percentage);
            mLlLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
            mBubble = (RelativeLayout) view.findViewById(R.id.bubble);
            mTvUserid = (TextView) view.findViewById(R.id.tv_userid);
            mCheckboxSel = (CheckBox) view.findViewById(R.id.checkbox_sel);
        }

    }

    /**
     * mIvUnreadVoice is the marker that the full bind and the play payload show or hide from the
     * message's play flag.
     */
    class MessageVoiceReciveViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTimestamp;
        CircleImageView mIvUserhead;
        ImageView mIvVoice;
        RelativeLayout mBubble;
        TextView mTvLength;
        ImageView mIvUnreadVoice;
        ProgressBar mProgressBar;
        TextView mTvUserid;

        public MessageVoiceReciveViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTimestamp = (TextView) view.findViewById(R.id.timestamp);
            mIvUserhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
            mIvVoice = (ImageView) view.findViewById(R.id.iv_voice);
            mBubble = (RelativeLayout) view.findViewById(R.id.bubble);
            mTvLength = (TextView) view.findViewById(R.id.tv_length);
            mIvUnreadVoice = (ImageView) view.findViewById(R.id.iv_unread_voice);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mTvUserid = (TextView) view.findViewById(R.id.tv_userid);
        }

    }

    /**
     * Voice-send rows have no unread marker and no checkbox.
     */
    class MessageVoiceSendViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTimestamp;
        CircleImageView mIvUserhead;
        ImageView mIvVoice;
        RelativeLayout mBubble;
        TextView mTvLength;
        ImageView mMsgStatus;
        TextView mTvAck;
        TextView mTvDelivered;
        ProgressBar mProgressBar;

        public MessageVoiceSendViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTimestamp = (TextView) view.findViewById(R.id.timestamp);
            mIvUserhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
            mIvVoice = (ImageView) view.findViewById(R.id.iv_voice);
            mBubble = (RelativeLayout) view.findViewById(R.id.bubble);
            mTvLength = (TextView) view.findViewById(R.id.tv_length);
            mMsgStatus = (ImageView) view.findViewById(R.id.msg_status);
            mTvAck = (TextView) view.findViewById(R.id.tv_ack);
            mTvDelivered = (TextView) view.findViewById(R.id.tv_delivered);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }

    }

    /**
     * 播放语音的回调接口
     * 语音的播放item点击方法
     */
    class PlayerVioceItemClickCallBack implements View.OnClickListener, MediaPlayerUtils.PlayerCallBack {

        /**
         * Fixed at bind time: the message to play, the row position used as its key in
         * mAnimationDrawableHashMap, and the holder whose icon gets animated.
         */
        private MsgModel mMsgModel;
        private int index;
        private RecyclerView.ViewHolder mHolder;

        /**
         * Registration with MediaPlayerUtils happens in the constructor, so it runs on every bind
         * of a voice row, not on click.
         */
        public PlayerVioceItemClickCallBack(MsgModel msgModel, RecyclerView.ViewHolder holder, int index) {
            this.mMsgModel = msgModel;
            this.index = index;
            mHolder = holder;
            MediaPlayerUtils.getInstance().setPlayerCallBack(this);

        }

        private AnimationDrawable mAnimationDrawable;


        @Override
        public void onClick(View view) {
            //停止其他播放动画
            if (mAnimationDrawableHashMap != null && mAnimationDrawableHashMap.size() > 0) {
                // Before a new playback starts, each tracked animation is stopped and its row gets
                // the pause payload, which puts back the static icon. The map is then cleared so
                // that only the row about to play is tracked.
                Iterator<Map.Entry<Integer, AnimationDrawable>> itera = mAnimationDrawableHashMap.entrySet().iterator();
                while (itera.hasNext()) {
                    Map.Entry<Integer, AnimationDrawable> animationDrawable = itera.next();
                    int index = animationDrawable.getKey();
                    animationDrawable.getValue().stop();
                    notifyItemChanged(index,"暂停播放");
                }
                mAnimationDrawableHashMap.clear();
            }

            //更新播放状态，并更改item
            InterFlowMessageRecrodingAdapter.this.modifyVoicePlay(mMsgModel.getMsgId());
            //播放动画
            if (mHolder instanceof MessageVoiceSendViewHolder) {
                ((MessageVoiceSendViewHolder) mHolder).mIvVoice.setImageResource(R.drawable.voice_to_icon);
                // The cast requires voice_to_icon (and voice_from_icon below) to be animation
                // drawables; getDrawable returns the instance just set, and start runs it.
                mAnimationDrawable = (AnimationDrawable) ((MessageVoiceSendViewHolder) mHolder).mIvVoice.getDrawable();
                mAnimationDrawable.start();
            } else if (mHolder instanceof MessageVoiceReciveViewHolder) {
                ((MessageVoiceReciveViewHolder) mHolder).mIvVoice.setImageResource(R.drawable.voice_from_icon);
                mAnimationDrawable = (AnimationDrawable) ((MessageVoiceReciveViewHolder) mHolder).mIvVoice.getDrawable();
                mAnimationDrawable.start();
            }

            //将动画添加进集合
            mAnimationDrawableHashMap.put(index, mAnimationDrawable);

            //开启播放录音
            ThreadPool.getInstance().getThreadPoolExecutor().execute(new Runnable() {
                // Playback runs on the shared thread pool rather than the UI thread. If the
                // message has no file URL, nothing is played but the animation started above keeps
                // running.
                @Override
                public void run() {

                    String localFilePath = mMsgModel.getFileUrl();
                    if (localFilePath != null) {
                        MediaPlayerUtils.getInstance().playUrl(localFilePath);
                    }

                }
            });
        }


        @Override
        public void playerend() {
            //播放结束
            //停止其他播放动画
            if (mAnimationDrawableHashMap != null && mAnimationDrawableHashMap.size() > 0) {
                // The same stop-and-clear as at click time; it runs when MediaPlayerUtils reports
                // the end of playback and resets every tracked row, not only this one.
                Iterator<Map.Entry<Integer, AnimationDrawable>> itera = mAnimationDrawableHashMap.entrySet().iterator();
                while (itera.hasNext()) {
                    Map.Entry<Integer, AnimationDrawable> animationDrawable = itera.next();
                    int index = animationDrawable.getKey();
                    animationDrawable.getValue().stop();
                    notifyItemChanged(index,"暂停播放");
                }
                mAnimationDrawableHashMap.clear();
            }
        }

        @Override
        public void onError() {

        }

    }

    /**
     * 图片的详情信息
     * 图片的点击页面，启动新的activity进行显示
     */
    class ShowPhotoInformation implements View.OnClickListener {

        /**
         * Holds the message for this image row and a reusable list that carries a single photo to
         * the viewer.
         */
        private MsgModel mMsgModel;
        private ArrayList<MyPhotoModel> mPhotoModels;

        public ShowPhotoInformation(MsgModel msgModel) {
            this.mMsgModel = msgModel;
            this.mPhotoModels = new ArrayList<>();
        }

        @Override
        public void onClick(View v) {

            // A non-empty local file path is preferred; otherwise the thumbnail value is passed as
            // the photo path.
            String localFilePath = mMsgModel.getFileUrl();
            String url = mMsgModel.getThumbnail();
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            if (!TextUtils.isEmpty(localFilePath)) {
                myPhotoModel.photoPath = localFilePath;
            } else {
                myPhotoModel.photoPath = url;
            }

            // The viewer receives a one-item list under photo_list_model, with IS_FROM set to 0.
            // FLAG_ACTIVITY_SINGLE_TOP reuses a PhotoView instance that is already on top.
            mPhotoModels.add(myPhotoModel);
            Intent goToPhotoView = new Intent(mContext, PhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", mPhotoModels);
            bundle.putInt("IS_FROM", 0);
            goToPhotoView.putExtras(bundle);
            goToPhotoView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(goToPhotoView);
            // Emptying the list after the launch means the next tap again sends exactly one photo,
            // not an ever-growing list.
            mPhotoModels.clear();
        }
    }

    /**
     * Replaces the whole list with the given messages in the order they arrive; a null list leaves
     * the current data untouched.
     */
    public void initChatMsgModels(ArrayList<MsgModel> list) {
        if (list != null) {
            mMsgModels.clear();
            // The list was just cleared, so sortMsg sees an empty list and returns at once; the
            // incoming messages are not sorted.
            sortMsg(mMsgModels);

            // Inserting at index 0 into the empty list gives the same order as list.
            mMsgModels.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    /**
     * Older pages are put at the front, then the whole list is sorted by sequence number, so the
     * final order depends on msgSeq, not on where the messages were inserted.
     */
    public void addInterFlowChatMsgModels(ArrayList<MsgModel> list) {
        if (list != null) {
            mMsgModels.addAll(0, list);
            sortMsg(mMsgModels);
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts in place by msgSeq; a null or empty list is left as is.
     */
    private void sortMsg(ArrayList<MsgModel> msgs) {
        try {
            if (msgs == null || msgs.size() == 0) {
                return;
            }

            // A null or non-numeric msgSeq makes Long.parseLong throw. The exception is caught and
            // printed here, so it never reaches the caller, and the following notify still runs.
            Collections.sort(msgs, new Comparator<MsgModel>() {
                @Override
                public int compare(MsgModel msgModel, MsgModel other) {
                    // Orders by msgSeq parsed as a long, ascending. Equal sequences return 0.
                    return Long.compare(Long.parseLong(msgModel.getMsgSeq()), Long.parseLong(other.getMsgSeq()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
