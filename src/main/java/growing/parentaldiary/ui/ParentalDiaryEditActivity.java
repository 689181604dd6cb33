/*
 * Edits a letter on one of seven stationery templates, either starting a new letter or loading an
 * existing one from the server, and hosts the editing view in a ParentDiaryTemplateFragment.
 * initData chooses the path from the intent extras. A new letter may resume a draft text file kept
 * in external storage, together with a template index kept through SPUtils. An existing letter is
 * fetched by id, and its style name is mapped to a template index. The save button renders the
 * fragment to an image, records the image and letter through UploadSqliteDAL, queues them with
 * HttpUploadDAL and closes after a delay. TypeIndex is shared by all these paths and is sent to
 * the template picker started with SEL_TYPE.
 */
package growing.parentaldiary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import growing.parentaldiary.frament.ParentDiaryTemplateFragment;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentaldiary.model.AddLetterModel;
import growing.parentaldiary.model.LetterStyleModel;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;
import growing.workscamera.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ParentalDiaryEditActivity extends ToolBarActivity {
    private static final String TAG = "growing.parentaldiary.ui.ParentalDiaryEditActivity";
    /**
     * Intent extra key; true selects the new-letter path in initData, the draft prompts on exit
     * and the draft deletion after saving.
     */
    public static final String IS_CRATE = "IS_CRATE";
    /**
     * Intent extra key for the id of an existing letter; it is used only when IS_CRATE is false or
     * absent and the id is non-empty.
     */
    public static final String LETTER_ID = "LETTER_ID";
    private boolean isCrate;
    private String letterId;

    /**
     * Created once, by the first initTemplateTheme call; while it is null, the save, back and
     * return handlers do nothing with the letter.
     */
    private ParentDiaryTemplateFragment mTemplateFragment;
    private FragmentTransaction mTransaction;
    /**
     * 编辑信模板
     */
    private int TypeIndex;
    /**
     * Holds the draft text read from the file when the user resumes; it stays empty for a fresh
     * letter, so the fragment then starts blank.
     */
    private String editInformation = "";
    /**
     * Request code that onActivityResult checks to pick up the stationery chosen in
     * ParentDiarySelTemplateActivity.
     */
    private static final int SEL_TYPE = 101;

    /**
     * Set only by initLetter for a letter loaded from the server; when it is non-null,
     * uploadLetter updates this record instead of building a new one.
     */
    private AddLetterModel mAddLetterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_diary_edit);
        initView();
        initData();
    }

    /**
     * 返回亲子日记目录下同名文件的完整路径，目录不存在时先创建
     */
    private String getOutputFileName(String filename) {
        // Only the last path segment of the argument is kept, so "letter.txt" becomes <external
        // storage>/在成长/亲子日记/letter.txt.
        File mediaStorageDir = new File(filename);
        File mediaDir = new File(Environment.getExternalStorageDirectory().getPath(),
                "在成长/亲子日记/");
        if (!mediaDir.exists()) {
            // mkdirs also creates any missing parent folders, so the first call on a device builds
            // the whole path.
            mediaDir.mkdirs();
        }
        return mediaDir.getAbsolutePath() + File.separator + mediaStorageDir.getName();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isCrate = bundle.getBoolean(IS_CRATE, false);
            letterId = bundle.getString(LETTER_ID);
        }
        if (isCrate) {
            final File file = new File(getOutputFileName("letter.txt"));
            // A missing or zero-length file counts as no draft, and the fragment starts empty on
            // template 0 without any prompt.
            if (file.exists() && file.length() > 0) {
                new AlertDialog.Builder(this)
                        .setMessage("上次的信还没有写完呢，要接着写吗？")
                        .setNegativeButton("继续写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    byte[] buffer = new byte[1024];
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    int len = 0;
                                    // Reads in 1024-byte chunks until read returns -1, collecting
                                    // the whole file in memory; toString decodes with the platform
                                    // default charset, the same one getBytes uses when the draft
                                    // is written.
                                    while ((len = fis.read(buffer)) != -1) {
                                        bos.write(buffer, 0, len);
                                    }
                                    fis.close();
                                    editInformation = bos.toString();
                                    // The draft text is the title, a newline, then the body, as
                                    // written by letterIslocalSrc; the template index saved with
                                    // it reopens the same stationery.
                                    initTemplateTheme(editInformation, getLoalLetterTemplate());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("重新写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starting over deletes the draft and stores template 0, then
                                // opens the fragment with editInformation still empty.
                                file.delete();
                                addloalLetterTemplate(0);
                                initTemplateTheme(editInformation, 0);
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                initTemplateTheme(editInformation, 0);
            }
        } else if (letterId != null && !letterId.isEmpty()) {
            String url = ParentalDiaryMethod.getLetterInfoForUpdate(letterId);
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        // Only status 1 builds the letter; any other status leaves the screen
                        // without a fragment. Malformed JSON and null results are caught and only
                        // logged.
                        if (httpResultModel.getResponseStatus() == 1) {
                            initLetter(new Gson().fromJson(httpResultModel.getData(), AddLetterModel.class));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    BaseApplication.showStringMsgToast("网络错误");
                }
            });
        }
    }

    @Override
    public void onCreateLlRetrun(LinearLayout mLlRetrun) {
        mLlRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCrate) {
                    letterIslocalSrc();
                } else {
                    letterIsEdit();
                }
            }
        });
    }

    private void addloalLetterTemplate(int TypeIndex) {
        // Stores the template index under a fixed key pair read from string resources;
        // getLoalLetterTemplate reads the same pair.
        SPUtils.put(this, getResources().getString(R.string.key_letter_template), getResources().getString(R.string.key_value_letter_template), TypeIndex);
    }

    private int getLoalLetterTemplate() {
        // Returns 0 when nothing has been stored; the cast expects the stored value to be an
        // Integer.
        int TypeIndex = (int) SPUtils.get(this, getResources().getString(R.string.key_letter_template), getResources().getString(R.string.key_value_letter_template), 0);
        return TypeIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The prompt is shown and the key is consumed. Without a template the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCrate) {
                letterIslocalSrc();
            } else {
                letterIsEdit();
            }
            if (null != mTemplateFragment) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void letterIslocalSrc() {
        if (null != mTemplateFragment) {
            final String inputString = mTemplateFragment.getEditInputString();
            String title = mTemplateFragment.getEdiTitle();
            // With both title and body empty, the screen closes at once without a prompt, and any
            // earlier draft file is left untouched.
            if ((inputString == null || inputString.isEmpty()) && (title == null || title.isEmpty())) {
                KeyBoardUtils.closeKeyBrod(ParentalDiaryEditActivity.this);
                ParentalDiaryEditActivity.this.finish();
                return;
            }
            // Newlines are removed from the title so that the first line of the saved file holds
            // the whole title; title "A\nB" with body "hi" is saved as "AB\nhi".
            title = title.replaceAll("\n", "");
            final String editIndfor = title + "\n" + inputString;
            new AlertDialog.Builder(this)
                    .setMessage("信还没写好，要不存为草稿下次继续写？")
                    .setNegativeButton("存为草稿", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String savePath = getOutputFileName("letter.txt");
                                FileOutputStream fos = new FileOutputStream(savePath);
                                // Overwrites any earlier draft. The current TypeIndex is stored
                                // right after, so resuming restores the stationery as well as the
                                // text.
                                fos.write(editIndfor.getBytes());
                                fos.flush();
                                fos.close();
                                addloalLetterTemplate(TypeIndex);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                            KeyBoardUtils.closeKeyBrod(ParentalDiaryEditActivity.this);
                            ParentalDiaryEditActivity.this.finish();
                        }
                    })
                    .setPositiveButton("直接退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding removes the draft file so that the next new letter does
                            // not offer to resume it.
                            String savePath = getOutputFileName("letter.txt");
                            File file = new File(savePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            dialog.dismiss();
                            KeyBoardUtils.closeKeyBrod(ParentalDiaryEditActivity.this);
                            ParentalDiaryEditActivity.this.finish();
                        }
                    }).create().show();
        }
    }

    /**
     * 编辑信并未保存
     */
    private void letterIsEdit() {
        if (null != mTemplateFragment) {
            // When the fragment reports no change, the screen closes directly without asking.
            if (mTemplateFragment.isEditChange()) {
                final String inputString = mTemplateFragment.getEditInputString();
                String title = mTemplateFragment.getEdiTitle();
                // Only when both title and body are null does this return, without a prompt and
                // without closing.
                if (inputString == null && title == null) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("编辑的内容还未保存，是否退出编辑？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                KeyBoardUtils.closeKeyBrod(ParentalDiaryEditActivity.this);
                                ParentalDiaryEditActivity.this.finish();
                            }
                        }).create().show();
            } else {
                KeyBoardUtils.closeKeyBrod(ParentalDiaryEditActivity.this);
                ParentalDiaryEditActivity.this.finish();
            }
        }
    }

    private void initLetter(AddLetterModel information) {
        if (information == null)
            return;
        mAddLetterModel = information;
        // Style names "letter_style_one" to "letter_style_seven" map to indexes 0 to 6 and unknown
        // names map to 0; a null style name returns without creating the fragment.
        String info = information.getStyleName();
        String content = information.getContent();
        if (info == null) {
            return;
        }
        switch (info) {
            case "letter_style_one":
                initTemplateTheme(content, 0);
                break;
            case "letter_style_two":
                initTemplateTheme(content, 1);
                break;
            case "letter_style_three":
                initTemplateTheme(content, 2);
                break;
            case "letter_style_four":
                initTemplateTheme(content, 3);
                break;
            case "letter_style_five":
                initTemplateTheme(content, 4);
                break;
            case "letter_style_six":
                initTemplateTheme(content, 5);
                break;
            case "letter_style_seven":
                initTemplateTheme(content, 6);
                break;
            default:
                initTemplateTheme(content, 0);
                break;
        }
    }

    /**
     * Only the first call creates the fragment with the given text and template; later calls just
     * record TypeIndex and show the existing fragment, so template changes go through setStyle in
     * onActivityResult.
     */
    private void initTemplateTheme(String editInformation, int TypeIndex) {
        this.TypeIndex = TypeIndex;
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (mTemplateFragment == null) {
            mTemplateFragment = ParentDiaryTemplateFragment.getInstance(editInformation, TypeIndex);
            mTransaction
                    .add(R.id.frame_ui, mTemplateFragment)
                    .commit();
            mTransaction.show(mTemplateFragment);
        } else {
            mTransaction.show(mTemplateFragment);
        }
    }

    private void initView() {
        // mLlEdit is the toolbar container from ToolBarActivity; when it is null, neither the
        // stationery button nor the save button is added.
        if (mLlEdit == null) {
            return;
        }
        mLlEdit.setOrientation(LinearLayout.HORIZONTAL);
        mLlEdit.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView ivCastAlbum = new ImageView(this);
        ivCastAlbum.setLayoutParams(backLayoutParams);
        ivCastAlbum.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivCastAlbum.setImageResource(R.drawable.diary_stationery);
        mLlEdit.addView(ivCastAlbum, backLayoutParams);
        LinearLayout.LayoutParams backnameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView saveView = new TextView(this);
        saveView.setTextColor(Color.parseColor("#333333"));
        saveView.setText("保存");
        saveView.setTextSize(14);
        saveView.setGravity(Gravity.CENTER);
        // The left margin is 18dp converted to pixels, while the right margin of 10 is in raw
        // pixels.
        backnameLayoutParams.setMargins(DisplayUtil.dip2px(this, 18), 0, 10, 0);
        mLlEdit.addView(saveView, backnameLayoutParams);

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTemplateFragment != null) {
                    String inputString = mTemplateFragment.getEditInputString();
                    String title = mTemplateFragment.getEdiTitle();
                    String letterBgStyle = mTemplateFragment.getLetterBgStyle();
                    // At least one of title and body must be non-empty before anything is rendered
                    // or queued.
                    if ((title == null || title.isEmpty()) && (
                            inputString == null || inputString.isEmpty())) {
                        BaseApplication.showStringMsgToast("请添加日记内容");
                    } else {
                        // Uses the same title, newline, body format as the draft file, and this
                        // string is stored as the letter content.
                        final String content = title + "\n" + inputString;
                        // Fails only when the rendered image file is missing; in that case no
                        // record is stored and the screen stays open.
                        if (!uploadLetter(content, letterBgStyle)) {
                            BaseApplication.showStringMsgToast("保存失败");
                            return;
                        }
                        showLoadingDialog("正在上传请稍后...");
                        // The background thread waits a fixed three seconds and then closes the
                        // dialog on the UI thread; it does not check the progress of the queued
                        // upload.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeLoadingDialog();
                                            // The local draft is deleted once a new letter has been
                                            // submitted, so the next new letter does not offer to
                                            // resume it.
                                            String savePath = getOutputFileName("letter.txt");
                                            File file = new File(savePath);
                                            // Only the new-letter path deletes the draft file;
                                            // saving an edited letter leaves any draft in place.
                                            if (isCrate && file.exists()) {
                                                file.delete();
                                            }
                                            KeyBoardUtils.closeKeyBrod(ParentalDiaryEditActivity.this);
                                            ParentalDiaryEditActivity.this.finish();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });

        ivCastAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current TypeIndex to the picker; its choice comes back in
                // onActivityResult under SEL_TYPE, and SINGLE_TOP reuses a picker already on top.
                Intent newIntent = new Intent(ParentalDiaryEditActivity.this, ParentDiarySelTemplateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE_INDEX", TypeIndex);
                newIntent.putExtras(bundle);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(newIntent, SEL_TYPE);
            }
        });
    }

    /**
     * Queues the letter's rendered image and its record for upload. Nothing is recorded or queued
     * when the file returned by createBitmap does not exist, and then false is returned.
     */
    private boolean uploadLetter(String content, String styleName) {
        // createBitmap renders the letter to a file. The random pid links the mood record, its
        // single file entry and the letter's local id.
        String filePath = mTemplateFragment.createBitmap();
        String pid = UUID.randomUUID().toString();
        File file = new File(filePath);
        if (file.exists()) {
            AddMoodModel addMoodModel = new AddMoodModel();
            addMoodModel.moodId = pid;
            addMoodModel.addType = 11;
            addMoodModel.fileList = new ConcurrentHashMap<>();
            SocketUploadFileModel addFileModel = new SocketUploadFileModel();
            addFileModel.moodid = pid;
            addFileModel.fileName = file.getName();
            addFileModel.fileSeize = file.length();
            addFileModel.localpath = file.getPath();
            String str = GetExtensionName.getExtensionName(file.getName());
            str = "." + str;
            if (!str.equals("jpg")) {
                str = ".jpg";
            }
            addFileModel.fileId = pid;
            // The server file name is the file id plus the extension chosen above, giving a photo
            // path such as /ChildPlat/Letter/<pid>.jpg.
            addFileModel.serverName = addFileModel.fileId + str;
            /**
             * 设置上传服务器资源的类型
             */
            addFileModel.serverpath = "/ChildPlat/Letter/";
            addFileModel.uploadFileType = 0;

            addFileModel.uploadtype = 11;
            // The file map is keyed by fileId, which equals pid, so this mood holds exactly one
            // file.
            addMoodModel.fileList.put(addFileModel.fileId, addFileModel);

            ArrayList<AddLetterModel> addLetterModels = new ArrayList<>();
            // A new letter gets its own random server id, the current user and child ids, and
            // isChange 0. A loaded letter keeps its id, is marked isChange 1, and has its content,
            // style, photo path and local id replaced.
            if (mAddLetterModel == null) {
                AddLetterModel addLetterModel = new AddLetterModel();
                addLetterModel.setStyleName(styleName);
                addLetterModel.setPhotoPath(addFileModel.serverpath + addFileModel.serverName);
                addLetterModel.setContent(content);
                addLetterModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                addLetterModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                addLetterModel.setId(UUID.randomUUID().toString());
                addLetterModel.setLocalId(pid);
                addLetterModel.setIsChange(0);
                addLetterModels.add(addLetterModel);
            } else {
                mAddLetterModel.setStyleName(styleName);
                mAddLetterModel.setLocalId(pid);
                mAddLetterModel.setIsChange(1);
                mAddLetterModel.setContent(content);
                mAddLetterModel.setPhotoPath(addFileModel.serverpath + addFileModel.serverName);
                addLetterModels.add(mAddLetterModel);
            }

            // The upload source and the letter rows are written to SQLite before the upload is
            // queued.
            UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
            uploadSqliteDAL.addLocalUploadSrc(addMoodModel);
            uploadSqliteDAL.addLocalLetteModels(addLetterModels);
            HttpUploadDAL.addUploadMoodInfo(this, addMoodModel, false, UploadResourcesType.亲子日记截图);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is expected to be non-null whenever the picker returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == SEL_TYPE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                try {
                    LetterStyleModel letterStyle = (LetterStyleModel) bundle.getSerializable("letterStyle");
                    // Stationery asset paths map to indexes 0 to 6, and unknown paths map to 0. A
                    // null style throws before TypeIndex changes; a null fragment throws after it
                    // changes; either exception is caught and logged.
                    switch (letterStyle.getStylePath()) {
                        case "assets://letter/letter_style_one.png":
                            TypeIndex = 0;
                            break;
                        case "assets://letter/letter_style_two.png":
                            TypeIndex = 1;
                            break;
                        case "assets://letter/letter_style_three.png":
                            TypeIndex = 2;
                            break;
                        case "assets://letter/letter_style_four.png":
                            TypeIndex = 3;
                            break;
                        case "assets://letter/letter_style_five.png":
                            TypeIndex = 4;
                            break;
                        case "assets://letter/letter_style_six.png":
                            TypeIndex = 5;
                            break;
                        case "assets://letter/letter_style_seven.png":
                            TypeIndex = 6;
                            break;
                        default:
                            TypeIndex = 0;
                            break;
                    }
                    // Restyles the existing fragment in place instead of recreating it, so the
                    // text already typed is kept.
                    mTemplateFragment.setStyle(TypeIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
