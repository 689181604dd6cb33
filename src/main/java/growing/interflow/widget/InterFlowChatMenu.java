/*
 * Builds a chat input bar with a text box and send button. It also has buttons that open an emoji
 * panel (paged by FaceHelper) or a voice-recording panel, or hand image and camera picks to a
 * listener. Clicks, touches and button choices go through showMenuType, which keeps at most one
 * panel open and refreshes the button icons to match. Sends, voice files, image or camera requests
 * and mention events go to the InterFlowChatMenuListener given to setChatInputMenuListener.
 * Mentions are appended as image spans over "@nick" text, and in single chat the text watcher
 * compares each edit with the previous text to catch a typed "@" and deleted mentions.
 */
package growing.interflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norrovio.R;

import growing.common.FaceHelper;
import growing.home.common.FaceModel;
import growing.common.KeyBoardUtils;
import growing.interflow.InterFlowChatMenuListener;
import growing.interflow.domain.EaseUser;
import growing.interflow.utils.StringTransformationBitmapUtils;
import growing.listen.AiteGroupMemeterListOnItemCickListener;

import java.util.ArrayList;

public class InterFlowChatMenu extends LinearLayout implements View.OnClickListener,InterFlowVoiceRecodingLayout.RecorderCallBackListener{

    private static final String TAG = InterFlowChatMenu.class.getName();
    /**
     * Marks a mention. In single chat, typing it as the last character asks the listener for a
     * target, and deletions that contain it are reported as removed mentions.
     */
    private static final String AITE = "@";
    private Context mContext;
    /**
     * 是否艾特用户
     */
    private boolean isAiteYou = false;

    /**
     * 被艾特用户的名称
     */
    private String messageUserName = null;
    private int inputLength = 0;
    /**
     * The username of each member picked from the mention list is added in pick order. Picking the
     * same member twice adds the name twice.
     */
    public ArrayList<String> hxUserNameAite = new ArrayList<>();
    /**
     * Text of the edit box after the previous change, kept only in single chat. The watcher
     * compares the new text with it to find what a deletion removed.
     */
    private String editContext = "";
    /**
     * 语音
     */
    ImageButton rlVoice;
    /**
     * 图片
     */
    ImageButton rlImage;
    /**
     * 照相
     */
    ImageButton rlCamera;
    /**
     * 表情
     */
    ImageButton rlEmoji;

    Button btnSend;
    protected LayoutInflater layoutInflater;
    LinearLayout llFaceEmoji;
    FaceHelper faceHelper;
    public EditText etContent;

    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;

    ArrayList<FaceModel> faceModels;
    InterFlowChatMenuListener chatBottomListener;
    private boolean isSingleChat;
    private InterFlowVoiceRecodingLayout mLlRecodingVoice;

    public void setSingleChat(boolean isSingleChat) {
        this.isSingleChat = isSingleChat;
    }

    public InterFlowChatMenu(Context context) {
        this(context,null);
    }

    public InterFlowChatMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InterFlowChatMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here. The layout is inflated before iniView looks up its views, and FaceHelper
     * is built only after etContent, mViewPager and mDotsLayout exist, because it receives them.
     */
    private void init(Context context) {
        this.mContext = context;
        layoutInflater =LayoutInflater.from(mContext);
        layoutInflater.inflate(R.layout.inter_flow_chat_menu,this);
        iniView();
        faceModels = FaceHelper.getFaceMap(mContext);
        faceHelper = new FaceHelper(mContext,mDotsLayout,etContent,faceModels, mViewPager);
        faceHelper.InitViewPager();
        // PageChange is an inner class of FaceHelper, so it is created through this faceHelper
        // instance and shares its state.
        mViewPager.setOnPageChangeListener(faceHelper.new PageChange());
    }

    public void changeEditAate(String nick) {
        if(TextUtils.isEmpty(nick)){
            return;
        }

        String aiteNick = " " + AITE + nick;
        Bitmap bitmap = StringTransformationBitmapUtils.createBitmap(getContext(), aiteNick);
        if (bitmap != null) {
            ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
            SpannableString spannableString = new SpannableString(aiteNick);
            spannableString.setSpan(imageSpan, 0, aiteNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etContent.append(spannableString);
        }
    }

    private void iniView() {
        btnSend = (Button) findViewById(R.id.chat_info_bottom_menu_layout_send_btn);
        etContent = (EditText) findViewById(R.id.chat_info_bottom_menu_layout_content_et);
        rlVoice = (ImageButton) findViewById(R.id.chat_info_bottom_menu_layout_vocie_rl);
        rlImage = (ImageButton) findViewById(R.id.chat_info_bottom_menu_layout_img_rl);
        rlCamera = (ImageButton) findViewById(R.id.chat_info_bottom_menu_layout_camera_rl);
        rlEmoji = (ImageButton) findViewById(R.id.chat_info_bottom_menu_layout_emoji_rl);
        mViewPager = (ViewPager) findViewById(R.id.comment_face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.comment_face_dots);
        llFaceEmoji = (LinearLayout) findViewById(R.id.ll_comment_face_emoji);
        mLlRecodingVoice = (InterFlowVoiceRecodingLayout) findViewById(R.id.ll_recording_voice);
        mLlRecodingVoice.setRecorderCallBackListener(this);
        btnSend.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        rlImage.setOnClickListener(this);
        rlCamera.setOnClickListener(this);
        rlEmoji.setOnClickListener(this);
        etContent.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable. The send button stays
        // unclickable until the watcher sees non-blank text.
        btnSend.setClickable(false);
        etContent.addTextChangedListener(contentChange);
        etContent.setOnTouchListener(new OnTouchListener() {
            // Any touch on the edit box hides both panels through the default branch of
            // showMenuType and tells the listener. Returning false lets the EditText still handle
            // the touch, so it keeps focus, cursor placement and the keyboard.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMenuType(3);
                if(chatBottomListener != null){
                    chatBottomListener.touchEdit();
                }
                return false;
            }
        });
    }

    /**
     * Each button shows its selected icon only while its panel is visible. It is called after each
     * panel change in showMenuType so the icons follow the panels.
     */
    public void updateEmojiAndVoiceImage(){

        if (llFaceEmoji.getVisibility() == View.VISIBLE){
            rlEmoji.setBackgroundResource(R.drawable.chat_buttom_menu_selected_emoji_icon);
        }else{
            rlEmoji.setBackgroundResource(R.drawable.selector_chat_bottom_menu_emoji);
        }
        if (mLlRecodingVoice.getVisibility() == View.VISIBLE){
            rlVoice.setBackgroundResource(R.drawable.chat_buttom_menu_selected_voice_icon);
        }else{
            rlVoice.setBackgroundResource(R.drawable.selector_chat_bottom_menu_voice);
        }
    }

    private void clearEditText() {
        if (etContent != null) {
            etContent.setText("");
        }
    }

    public void setChatInputMenuListener(InterFlowChatMenuListener chatBottomListener){
        this.chatBottomListener = chatBottomListener;
    }

    /**
     * With no listener set, every click here is ignored, including taps on the edit box, so
     * setChatInputMenuListener has to be called first.
     */
    @Override
    public void onClick(View view) {
        if (chatBottomListener == null) {
            return;
        }
        switch (view.getId()){
            case R.id.chat_info_bottom_menu_layout_vocie_rl:
                KeyBoardUtils.closeKeybord(etContent,mContext);
                showMenuType(1);
                break;
            case R.id.chat_info_bottom_menu_layout_emoji_rl:
                KeyBoardUtils.closeKeybord(etContent,mContext);
                showMenuType(0);
                break;
            case R.id.chat_info_bottom_menu_layout_img_rl:
                KeyBoardUtils.closeKeybord(etContent,mContext);
                showMenuType(2);
                if (chatBottomListener != null) {
                    chatBottomListener.onClickImage();
                }
                break;
            case R.id.chat_info_bottom_menu_layout_camera_rl:
                KeyBoardUtils.closeKeybord(etContent,mContext);
                showMenuType(2);
                if (chatBottomListener != null) {
                    chatBottomListener.onClickCamera();
                }
                break;
            case R.id.chat_info_bottom_menu_layout_send_btn:
                // Trimmed text is sent only if it is non-empty; for example, "  hi  " is sent as
                // "hi" and "   " is not sent. The box is cleared either way.
                String content = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && chatBottomListener != null) {
                    chatBottomListener.onSendMessage(content);
                }
                // editContext is reset before setText so that the watcher run caused by clearing
                // sees an empty previous text and does not report the sent mentions as deleted.
                editContext = "";
                etContent.setText("");
                break;
            case R.id.chat_info_bottom_menu_layout_content_et:
                showMenuType(3);
                break;
        }
    }

    /**
     * Type 0 shows the emoji panel, and 1 shows the voice panel and asks the listener for
     * recording permission. Type 2 and any other value hide both; callers pass 3 for the edit box.
     * Every branch refreshes the icons.
     */
    private void showMenuType(int type){
        switch (type){
            case 0:
                llFaceEmoji.setVisibility(VISIBLE);
                mLlRecodingVoice.setVisibility(GONE);
                updateEmojiAndVoiceImage();
                break;
            case 1:
                llFaceEmoji.setVisibility(GONE);
                mLlRecodingVoice.setVisibility(VISIBLE);
                updateEmojiAndVoiceImage();
                if (chatBottomListener != null){
                    chatBottomListener.postUseVoicePermissions();
                }
                break;
            case 2:
                llFaceEmoji.setVisibility(GONE);
                mLlRecodingVoice.setVisibility(GONE);
                updateEmojiAndVoiceImage();
                break;
            default:
                llFaceEmoji.setVisibility(GONE);
                mLlRecodingVoice.setVisibility(GONE);
                updateEmojiAndVoiceImage();
                break;
        }
    }

    /**
     * Reaches the same panel state as showMenuType(2) and also closes the keyboard, but sets the
     * idle icons directly instead of reading visibility.
     */
    public void closeChildMenu() {
        llFaceEmoji.setVisibility(GONE);
        mLlRecodingVoice.setVisibility(GONE);
        rlEmoji.setBackgroundResource(R.drawable.selector_chat_bottom_menu_emoji);
        rlVoice.setBackgroundResource(R.drawable.selector_chat_bottom_menu_voice);
        KeyBoardUtils.closeKeybord(etContent,mContext);
    }

    /**
     * Forwards the file path and length reported by the recording panel. The result is dropped
     * when no listener is set.
     */
    @Override
    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
        if (chatBottomListener != null){
            chatBottomListener.onVoice(voiceFilePath, voiceTimeLength);
        }
    }

    /**
     * Runs on every edit, including setText and the deletion made inside afterTextChanged itself,
     * which re-enters this watcher.
     */
    TextWatcher contentChange = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged: ==========="+s.toString());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged: =========="+s.toString());
        }

        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as blank, so it disables the send button and shows
            // the disabled background.
            if(!s.toString().trim().isEmpty()){
                btnSend.setClickable(true);
                btnSend.setBackgroundResource(R.drawable.selector_chat_bottom_send_btn);
                if(isSingleChat){
                    String contentString = s.toString();
                    if(contentString != null ){
                        if(!contentString.isEmpty()){
                            // Only the last character of the whole text is checked, but the
                            // character removed is the one before the cursor. With the cursor at
                            // the end, as after typing, this removes the "@" just typed. Nothing
                            // is removed when no listener is set.
                            if(contentString.substring(contentString.length()-1).equals(AITE) ){
                                if(chatBottomListener != null){
                                    chatBottomListener.onAateObj();
                                    etContent.getText().delete(etContent.getSelectionStart() - 1, etContent.getSelectionStart());
                                }
                            }
                        }
                    }
                }
            }else {
                btnSend.setClickable(false);
                btnSend.setBackgroundResource(R.drawable.shape_cha_send_disabled);
            }
            // A shorter text means a deletion. The current text is cut out of the previous one and,
            // when the removed part holds an "@" and a name, every "@" is dropped and the name is
            // reported. For example, previous "hi @Tom" and current "hi " give "Tom".
            // If the current text is not a contiguous piece of the previous one, the whole
            // previous text minus "@" is reported.
            if(isSingleChat){
                if (!TextUtils.isEmpty(editContext)) {
                    String editContextChange = s.toString();
                    if (editContext.length() > editContextChange.length()) {
                        editContext = editContext.replace(editContextChange,"");
                        boolean removedAite = editContext.contains(AITE);
                        editContext = editContext.replace(AITE, "");
                        if (removedAite && !editContext.isEmpty() && chatBottomListener != null) {
                            chatBottomListener.delAateObj(editContext);
                        }
                    }
                }
                // Stored after the comparison so the next change is measured against this text.
                editContext = s.toString();
            }
        }
    };

    /**
     *	艾特列表点击回调
     */
    protected AiteGroupMemeterListOnItemCickListener adCickListener = new AiteGroupMemeterListOnItemCickListener() {
        // Records the picked member's username, marks that a mention was made, and appends "@nick
        // " as one image span; unlike changeEditAate, the space comes after the name. A null
        // bitmap still records the username but appends no text.
        @Override
        public void aiteMemeterList(EaseUser userInfor) {
            hxUserNameAite.add(userInfor.getUsername());
            isAiteYou = true;
            String aiteNick = AITE + userInfor.getNick() + " ";
            Bitmap bitmap = StringTransformationBitmapUtils.createBitmap(getContext(), aiteNick);
            if (bitmap != null) {
                ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                SpannableString spannableString = new SpannableString(aiteNick);
                spannableString.setSpan(imageSpan, 0, aiteNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                etContent.append(spannableString);
            }
        }
    };

}
