/*
 * Shows one child's name, sex, birthday and avatar from intent extras, loads the child's linked
 * parents from the web service into a list, and lets the user edit the details or replace the
 * avatar. The action-bar text switches between view and edit mode. A second tap asks for
 * confirmation, checks the fields and sends the update, and the service callback hands the new
 * values back through setResult before finishing. A new avatar comes from the gallery or camera,
 * goes through the system crop activity into a file in the app's external pictures directory, and
 * is stored as a mood record in SQLite. imgSavePath and name carry that file across the
 * activity-result round trips and are kept in the instance state.
 */
package growing.home.more;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.home.adapter.ChildParentAdapter;
import growing.common.DateTimePickDialogUtil;
import growing.home.common.GetResourcesUtils;
import growing.common.KeyBoardUtils;
import growing.common.SPUtils;
import growing.home.dal.MenuDAL;
import growing.home.dal.UploadFileDal;
import growing.home.data.AddStudentModel;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorParentModel;
import growing.home.image.EjiangImageLoader;
import growing.home.model.AddMoodModel;
import growing.model.MenuModel;
import growing.home.model.UploadFileModel;
import growing.myview.MyActionSheet;
import growing.home.myview.MyAlertDialog;
import growing.home.sqlite.UploadSqliteDAL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class ChildInfoActivity extends MyBaseActivity
        implements MyActionSheet.ActionSheetListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and
     * cropImageUri also takes FLAG_PHOTO or FLAG_CAMERA as the flag that tells it where the source
     * image lives.
     */
    private final static int FLAG_PHOTO = 540;
    private final static int FLAG_CAMERA = 541;
    private final static int FLAG_CLIP = 542;
    private final static int FLAG_CREATE_USER = 543;

    /**
     * Intent extra keys shared with ChildListActivity, which fills them when opening this screen;
     * this activity's result sets only the birthday, sex and name keys.
     */
    public static final String STUDENTBIRTHDAY = "STUDENTBIRTHDAY";
    public static final String STUDENTSEX = "STUDENTSEX";
    public static final String STUDENTNAME = "STUDENTNAME";
    public static final String STUDENTHEADER = "STUDENTHEADER";
    public static final String STUDENTID = "STUDENTID";
    public static final String STUDENTRELATION = "STUDENTRELATION";

    ChildParentAdapter adapter;
    EditText tvName, tvSex, tvBirthday, tvNamed;
    ListView lvParent;
    ImageView imgHeader, imgAdd;
    VectorParentModel parentList;
    /**
     * Edit-mode flag: false while the fields are read-only. The action-bar view sets it, and
     * updateStudentInfo resets it once validation passes; the birthday picker opens only while it
     * is true.
     */
    Boolean isUpdate = false;
    TextView tv;
    ChildMobileService cms;
    /**
     * Child id from STUDENTID, used to load the parents, in the update request and in the avatar
     * upload record.
     */
    String StudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending image path and file name if the activity was recreated while the
        // camera or crop screen was in front, so the later result can still find the file.
        if (savedInstanceState != null) {
            imgSavePath = savedInstanceState.getString("imgSavePath");
            name = savedInstanceState.getString("name");
        }
        setContentView(R.layout.child_info_activity);
        tvName = (EditText) this.findViewById(R.id.child_info_activity_item_name_tv);
        tvSex = (EditText) this.findViewById(R.id.child_info_activity_item_sex_tv);
        tvBirthday = (EditText) this.findViewById(R.id.child_info_activity_item_brithday_tv);
        imgHeader = (ImageView) this
                .findViewById(R.id.child_info_activity_header_img);
        lvParent = (ListView) this.findViewById(R.id.child_info_activity_parent_lv);
        imgAdd=(ImageView) this.findViewById(R.id.child_info_activity_add_phone_img);
        // TYPE_NULL keeps the soft keyboard from editing until edit mode switches name and sex to
        // TYPE_CLASS_TEXT; birthday stays TYPE_NULL and only changes through the date picker.
        tvName.setInputType(InputType.TYPE_NULL);
        tvSex.setInputType(InputType.TYPE_NULL);
        tvBirthday.setInputType(InputType.TYPE_NULL);
        // Field initialisers run before onCreate, so eventHandler is already set when the service
        // is built; every request below reports back through it.
        cms = new ChildMobileService(eventHandler);
        tvName.setText(getIntent().getStringExtra(STUDENTNAME));
        tvSex.setText(getIntent().getStringExtra(STUDENTSEX));
        tvBirthday.setText(getIntent().getStringExtra(STUDENTBIRTHDAY));
        StudentId=getIntent().getStringExtra(STUDENTID);

        EjiangImageLoader ei = new EjiangImageLoader(getIntent()
                .getStringExtra(STUDENTHEADER), imgHeader);
        ei.SetDisplayRoundImage(10);
        parentList = new VectorParentModel();
        // The adapter holds parentList itself, so parents appended later in the GetParentByStudent
        // callback show up after notifyDataSetChanged.
        adapter = new ChildParentAdapter(parentList, StudentId, this);
        lvParent.setAdapter(adapter);
        try {
            // Asynchronous: the result arrives in eventHandler.Wsdl2CodeFinished under the method
            // name "GetParentByStudent".
            cms.GetParentByStudentAsync(StudentId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requires the action bar's custom view to contain return_actionbar_update_rl; the update
        // label is a TextView added to it here, and taps on the whole layout toggle edit mode.
        LinearLayout updateLL = (LinearLayout) this.getActionBar()
                .getCustomView().findViewById(R.id.return_actionbar_update_rl);

        tv = new TextView(this);
        tv.setText(R.string.string_child_info_update);
        tv.setTextSize(20);
        tv.setTextColor(this.getResources().getColor(android.R.color.white));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(layoutParams);
        updateLL.addView(tv);
        updateLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap enters edit mode. A later tap only opens a confirmation dialog,
                // and only its positive button runs updateStudentInfo, so dismissing it leaves
                // edit mode on.
                if (!isUpdate) {
                    isUpdate = true;
                    tvName.setBackgroundResource(R.drawable.bg_edittext);
                    tvSex.setBackgroundResource(R.drawable.bg_edittext);
                    tvBirthday.setBackgroundResource(R.drawable.bg_edittext);
                    tv.setText(R.string.string_child_info_complete);
                    tvName.setInputType(InputType.TYPE_CLASS_TEXT);
                    tvSex.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    MyAlertDialog mdDialog = new MyAlertDialog();
                    mdDialog.showAlertDialog(ChildInfoActivity.this, "修改",
                            "确定修改孩子信息？", "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateStudentInfo();
                                }
                            }).show();
                }
            }
        });
        tvBirthday.setOnClickListener(listener);
        imgHeader.setOnClickListener(listener);
        imgAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows only when the adapter holds more than 10 rows, e.g. 11; with
                // exactly 10 the add screen still opens.
                if(adapter.getCount()>10)
                {
                    BaseApplication.showResIdMsgToast(R.string.string_user_num_limit);
                }else {
                    Intent intent=new Intent(ChildInfoActivity.this,AssociatedActivity.class);
                    startActivityForResult(intent, FLAG_CREATE_USER);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending image path and name for the restore in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString("imgSavePath", imgSavePath);
        outState.putString("name", name);
    }

    private void updateStudentInfo()
    {
        // Validation stops at the first empty field with a toast and leaves edit mode active so
        // the user can correct it.
        if(tvName.getText().length()==0)
        {
            BaseApplication.showResIdMsgToast(R.string.string_title_name);
            return;
        }
        if(tvSex.getText().length()==0)
        {
            BaseApplication.showResIdMsgToast(R.string.string_title_sex);
            return;
        }
        if(tvBirthday.getText().length()==0)
        {
            BaseApplication.showResIdMsgToast(R.string.string_title_brithday);
            return;
        }
        // Edit mode ends before the request is sent; the screen finishes from the callback once
        // the server answers.
        isUpdate = false;
        tv.setText(R.string.string_child_info_update);
        tvName.setInputType(InputType.TYPE_NULL);
        tvSex.setInputType(InputType.TYPE_NULL);
        KeyBoardUtils.closeKeybord(tvName, this);
        KeyBoardUtils.closeKeybord(tvSex, this);
        //修改孩子信息
        AddStudentModel studentModel=new AddStudentModel();
        // Values are read straight from the text fields; the birthday is whatever text the date
        // picker wrote.
        studentModel.birthday=tvBirthday.getText().toString();
        studentModel.sex=tvSex.getText().toString();
        studentModel.studentName=tvName.getText().toString();
        studentModel.studentId=StudentId;
        try {
            // The reply comes back in eventHandler under "UpdateStudentInfo".
            cms.UpdateStudentInfoAsync(studentModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the avatar image and the birthday field.
            switch (v.getId()) {
                case R.id.child_info_activity_header_img:
                    showActionSheet();
                    break;
                case R.id.child_info_activity_item_brithday_tv:
                    // Outside edit mode a tap on the birthday does nothing; both keyboards are
                    // closed first so the picker dialog is not covered.
                    if (isUpdate) {
                        KeyBoardUtils.closeKeybord(tvName, ChildInfoActivity.this);
                        KeyBoardUtils.closeKeybord(tvSex, ChildInfoActivity.this);
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                                ChildInfoActivity.this);
                        dateTimePicKDialog.dateTimePicKDialog(tvBirthday);
                    }
                    break;
            }
        }
    };

    IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
        // Set by the exception callback and read and cleared in Wsdl2CodeEndedRequest, so each
        // failed request shows one network toast.
        Boolean isError = false;

        @Override
        public void Wsdl2CodeStartedRequest() {
        }

        @Override
        public void Wsdl2CodeFinishedWithException(Exception ex) {
            isError = true;
        }

        @Override
        public void Wsdl2CodeFinished(String methodName, Object Data) {

            // Parents are appended rather than replacing the list; this request is sent once per
            // onCreate.
            if (methodName.equals("GetParentByStudent")) {
                if (Data != null) {
                    VectorParentModel list = (VectorParentModel) Data;
                    parentList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else if (methodName.equals("UpdateStudentInfo")) {
                // Success is a reply whose string form is "1"; the edited values then go back as
                // extras. Any other or null reply shows a failure toast and sets RESULT_OK with no
                // intent, so the caller receives null data. Either way the screen finishes.
                if (Data != null && Data.toString().equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra(STUDENTBIRTHDAY, tvBirthday.getText()
                            .toString());
                    intent.putExtra(STUDENTSEX, tvSex.getText().toString());
                    intent.putExtra(STUDENTNAME, tvName.getText().toString());
                    setResult(RESULT_OK, intent);
                } else {
                    BaseApplication.showStringMsgToast(getString(R.string.string_update_failure));
                    setResult(RESULT_OK);
                }
                finish();
            }

        }

        @Override
        public void Wsdl2CodeEndedRequest() {
            if (isError) {
                isError = false;
                BaseApplication.showErrorNetworkToast();
            }
        }

    };

    /**
     * Kept as fields because the path must survive from starting the camera or crop to the later
     * result callback. name is assigned with imgSavePath in the camera and gallery branches.
     */
    String imgSavePath;
    String name;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result code but RESULT_CANCELED goes on.
        if (resultCode != RESULT_CANCELED) {
            // FLAG_PHOTO gets the picked image's URI from data; FLAG_CAMERA rebuilds the URI from
            // imgSavePath, where the camera was told to write; FLAG_CLIP means the crop has
            // written its output file.
            switch (requestCode) {
                case FLAG_PHOTO:// 获取相册图片资源
                    Uri uri = data.getData();
                    // Gallery and camera images both go to the crop at up to 800 by 800, and the
                    // crop result returns as FLAG_CLIP.
                    cropImageUri(uri, 800, 800, FLAG_CLIP, FLAG_PHOTO);
                    break;
                case FLAG_CAMERA:// 获取照相图片
                    File tempFile = new File(imgSavePath);

                    cropImageUri(Uri.fromFile(tempFile), 800, 800, FLAG_CLIP, FLAG_CAMERA);

                    break;
                case FLAG_CLIP:// 获取截取图片结果
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads only the source image's dimensions, since inJustDecodeBounds decodes no pixels, clamps
     * the requested size to them and starts the crop. A camera image is cropped over its own file;
     * a gallery image gets a new timestamped name and path that replace name and imgSavePath.
     * Example: a 640 by 480 source with 800 by 800 requested gives outputX 640 and outputY 480.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, int flag) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int width = 0;
        int height = 0;
        Uri imageUri = null;
        if (flag == FLAG_CAMERA) {
            BitmapFactory.decodeFile(imgSavePath, options);
            imageUri = uri;
        } else if (flag == FLAG_PHOTO) {
            String photoPath = "";
            // A file URI gives the path by stripping the scheme; any other URI is queried for the
            // MediaStore DATA column, and photoPath keeps its initial value if that column is
            // missing or the cursor has no row.
            if (uri.getScheme().compareTo("file") == 0) {
                uri.toString();
                String fileName = uri.toString();
                fileName = fileName.replace("file://", "");
                photoPath = fileName;
            } else {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The query uses a null projection, so all columns come back and filePathColumn
                // only names the one read; the finally block closes the cursor even if reading
                // throws.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        photoPath = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }

            BitmapFactory.decodeFile(photoPath, options);
            // Name built from the current milliseconds plus ".jpg"; getImageToView and the upload
            // record later use this name and path.
            name = System.currentTimeMillis() + ".jpg";
            imgSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + name;
            imageUri = Uri.parse("file:///" + imgSavePath);
        }


        width = options.outWidth;
        height = options.outHeight;
        if (outputX > width) {
            outputX = width;
        }
        if (outputY > height) {
            outputY = height;
        }
        // Extras ask for a square crop of the computed size, written as JPEG to imageUri instead
        // of returned as bitmap data, so the result is read back from imgSavePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, requestCode);
    }

    /**
     * 截取裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Fixed 320 by 320 square crop that asks for the bitmap inside the result intent; the
        // result is handled under FLAG_CLIP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//是否可裁剪
        //aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);

        //return-data为true时,会直接返回bitmap数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, FLAG_CLIP);//FLAG_CLIP为截取结果的标识
    }

    /**
     * 取出图片数据
     */
    private void getImageToView(Intent data) {

        if (data != null) {
            // Decodes the cropped file at imgSavePath, so the crop must have written there; the
            // image is shown even if the upload step below is skipped.
            Bitmap bmp = BitmapFactory.decodeFile(imgSavePath);
            imgHeader.setImageBitmap(bmp);
            // The mood record for the avatar change; its moodId links the file entry below back to
            // it.
            AddMoodModel addModel = new AddMoodModel();
            addModel.addType = 4;
            addModel.albumId = "";
            addModel.content = "修改孩子头像";
            addModel.isprivate = 1;
            addModel.moodId = UUID.randomUUID().toString();
            addModel.studentId = StudentId;
            addModel.userId = BaseApplication.CurrentUserId;
            // Upload folder read from shared preferences with "" as the default; when it is
            // missing an upload-error toast is shown and no record is stored.
            String serverPath = SPUtils.get(
                    this,
                    GetResourcesUtils
                            .getResourcesString(this, R.string.key_path_soft_info),
                    GetResourcesUtils.getResourcesString(this,
                            R.string.key_PathStudentPhoto),
                    "").toString();
            if (serverPath.isEmpty()) {
                BaseApplication.showResIdMsgToast(R.string.string_upload_error);
            } else {
                UploadFileModel fileModel = new UploadFileModel();
                fileModel.localpath = imgSavePath;
                fileModel.moodid = addModel.moodId;
                // The server-side name is the fresh fileId plus ".jpg", separate from the local
                // timestamp name.
                fileModel.fileId = UUID.randomUUID().toString();
                fileModel.fileName = name;
                fileModel.serverName = fileModel.fileId + ".jpg";
                fileModel.serverpath = serverPath;
                fileModel.uploadFileType = 0;
                fileModel.uploadtype = 4;
                addModel.fileList.put(fileModel.fileId, fileModel);
                // The count follows the map size, which is one here.
                addModel.fileCount = addModel.fileList.size();
                // The record is written to local SQLite first and then passed to
                // UploadFileDal.AddFileUpload.
                UploadSqliteDAL dal = new UploadSqliteDAL(this);
                dal.addMoodInfo(addModel);
                UploadFileDal fileDal = new UploadFileDal();
                fileDal.AddFileUpload(addModel);
                imgHeader.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Writes bmp to imgPath as PNG, where the quality value is ignored because PNG is lossless. An
     * IOException from createNewFile propagates; errors from opening, flushing or closing the
     * stream are only printed.
     */
    public void saveMyBitmap(String imgPath, Bitmap bmp) throws IOException {
        File f = new File(imgPath);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu entries come from MenuDAL.getAddBlog; the chosen entry reaches onOtherButtonClick.
     */
    public void showActionSheet() {
        ArrayList<MenuModel> list = MenuDAL.getAddBlog();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(
                        this.getResources()
                                .getString(R.string.string_cancel))
                .setOtherButtonTitles(list).setCancelableOnTouchOutside(true)
                .setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * Nothing to do when the sheet closes or is cancelled.
     */
    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
        // MenuIcon selects the source: 0 opens the gallery picker, 1 the camera.
        switch (model.MenuIcon) {
            case 0:
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, FLAG_PHOTO);
                break;
            case 1:
                // The path is fixed before the camera starts so the photo lands in a known file;
                // it stays in a field and the instance state because the activity may be recreated
                // before the result.
                name = System.currentTimeMillis() + ".jpg";
                imgSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + name;
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgSavePath)));
                startActivityForResult(intentFromCapture,
                        FLAG_CAMERA);
                break;
        }
    }

}
