/*
 * Edits a blog made of a title and sections, where each section shows an optional image and an
 * editable caption. showBlog rebuilds the views, mSections and mSectionTexts together, so index i
 * in each refers to the same section. A null entry in mSections marks a section backed by the next
 * unused entry of mLocalFiles, taken in order. publish walks these lists to build the section
 * models and register each local file under one fresh group id.
 */
package growing.home.studentBlog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevio.common.model.FileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import java.util.ArrayList;
import java.util.UUID;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.MindMethod;
import growing.home.image.EjiangImageLoader;
import growing.home.studentBlog.model.AddBlogModel;
import growing.home.studentBlog.model.AddSectionModel;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadFileDal;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

/**
 * 编辑图文（美文）：标题加上若干段，每段一张照片或一段视频和一段文字。
 * 新建时照片、视频来自本地文件选择（SEL_FILE_MODEL）；修改时（is_form_edit）带着 Blog_Detail_Model，或只带 blog_id 再向服务器取。
 * 发布时记下美文（UploadSqliteDAL.addUploadBlogModel）：有本地文件就作为“美文”批次上传，传完后由 UploadFileDal.addClassBlog 提交；
 * 没有本地文件时直接提交。段类型：1 文字，2 照片，4 视频。
 */
public class EditMindActivity extends ToolBarActivity {

	private static final int SECTION_TEXT = 1;
	private static final int SECTION_PHOTO = 2;
	private static final int SECTION_VIDEO = 4;
	/** 美文上传任务的类型（addhomemood.addType） */
	private static final int ADD_TYPE_BLOG = 10;

	private EditText etTitle;
	private LinearLayout llSections;
	private AddBlogModel mBlogModel;
	private boolean isEdit;
	/** 每段：已有的段（修改时），或新选的本地文件 */
	private final ArrayList<AddSectionModel> mSections = new ArrayList<AddSectionModel>();
	/**
	 * Local files in selection order; publish consumes them one by one as it meets null slots in
	 * mSections.
	 */
	private final ArrayList<FileModel> mLocalFiles = new ArrayList<FileModel>();
	/**
	 * One caption field per section, at the same index as mSections.
	 */
	private final ArrayList<EditText> mSectionTexts = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_edit_mind_activity);
		mTxtTitle.setText(R.string.home_edit_mind_title);
		TextView tvPublish = new TextView(this);
		tvPublish.setText(R.string.home_edit_mind_publish);
		tvPublish.setGravity(Gravity.CENTER);
		mLlEdit.addView(tvPublish);
		// The click is set on the whole container, so tapping anywhere in it publishes.
		mLlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		etTitle = (EditText) findViewById(R.id.home_edit_mind_title_et);
		llSections = (LinearLayout) findViewById(R.id.home_edit_mind_sections_ll);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isEdit = bundle.getBoolean("is_form_edit", false);
			mBlogModel = (AddBlogModel) bundle.getSerializable("Blog_Detail_Model");
			ArrayList<FileModel> files = bundle.getParcelableArrayList("SEL_FILE_MODEL");
			if (files != null) {
				mLocalFiles.addAll(files);
			}
			// Fetches only when editing without a passed model. showBlog below shows the local
			// files right away, and a successful fetch calls showBlog again to put the fetched
			// sections ahead of them.
			if (isEdit && mBlogModel == null && bundle.getString("blog_id") != null) {
				loadBlog(bundle.getString("blog_id"));
			}
		}
		showBlog();
	}

	/**
	 * 修改时向服务器取美文的内容
	 */
	private void loadBlog(String blogId) {
		new HttpUtil().sendSignGetAsyncRequest(MindMethod.getBlogForUpdate(blogId), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				// Status 1 is success; any other status only shows a toast and leaves the current
				// sections as they are.
				if (result.getResponseStatus() == 1) {
					mBlogModel = new Gson().fromJson(result.getData(), new TypeToken<AddBlogModel>() {
					}.getType());
					showBlog();
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	private void showBlog() {
		// Clearing all three lists keeps their indexes aligned when this runs a second time after
		// loadBlog.
		llSections.removeAllViews();
		mSections.clear();
		mSectionTexts.clear();
		if (mBlogModel != null) {
			etTitle.setText(mBlogModel.getTitle());
			if (mBlogModel.getSections() != null) {
				for (AddSectionModel section : mBlogModel.getSections()) {
					mSections.add(section);
					// Text sections pass null, which hides the image; other sections prefer the
					// thumbnail over the file path, then fileUrl resolves it.
					addSectionView(section.getSectionType() == SECTION_TEXT ? null : fileUrl(section.getThumbnail() != null
							? section.getThumbnail() : section.getFilePath()), section.getContent());
				}
			}
		}
		for (FileModel file : mLocalFiles) {
			mSections.add(null);
			String path = file.getFileType() == 1 && file.getThumbnail() != null ? file.getThumbnail() : file.getFilePath();
			addSectionView(path.contains("://") ? path : "file://" + path, "");
		}
	}

	private String fileUrl(String path) {
		// null passes through, and paths starting with http are already absolute; for example
		// "blog/a.jpg" becomes the file server base followed by "blog/a.jpg".
		if (path == null || path.startsWith("http")) {
			return path;
		}
		return GlobalVariable.getGlobalVariable().getFileUrl() + path;
	}

	private void addSectionView(String imageUrl, String text) {
		View view = LayoutInflater.from(this).inflate(R.layout.home_edit_mind_section_item, llSections, false);
		ImageView img = (ImageView) view.findViewById(R.id.home_edit_mind_section_img);
		if (imageUrl == null) {
			img.setVisibility(View.GONE);
		} else {
			EjiangImageLoader.getInstance().displayImage(imageUrl, img);
		}
		EditText et = (EditText) view.findViewById(R.id.home_edit_mind_section_et);
		et.setText(text);
		// Added in the same order as the mSections entries, which keeps index i aligned for
		// publish.
		mSectionTexts.add(et);
		llSections.addView(view);
	}

	/**
	 * 发布：记下美文及其文件，开始上传或直接提交
	 */
	private void publish() {
		String title = etTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			BaseApplication.showResIdMsgToast(R.string.home_edit_mind_empty_title);
			return;
		}
		// groupId links the stored blog, the upload batch (moodId and each file's moodid) and the
		// final submission.
		String groupId = UUID.randomUUID().toString();
		// Editing reuses the loaded model and keeps its id; a new blog gets a random UUID as its
		// id.
		AddBlogModel blog = mBlogModel != null ? mBlogModel : new AddBlogModel();
		if (blog.getId() == null) {
			blog.setId(UUID.randomUUID().toString());
		}
		blog.setTitle(title);
		blog.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
		blog.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());

		AddMoodModel mood = new AddMoodModel();
		mood.moodId = groupId;
		mood.addType = ADD_TYPE_BLOG;
		mood.userId = blog.getAdderId();
		mood.studentId = blog.getStudentId();
		mood.content = title;

		ArrayList<AddSectionModel> sections = new ArrayList<AddSectionModel>();
		int localIndex = 0;
		// i counts every section while localIndex counts only null slots; for [existing, null,
		// null], files 0 and 1 are used and OrderNum becomes 1, 2, 3.
		for (int i = 0; i < mSections.size(); i++) {
			AddSectionModel section = mSections.get(i);
			if (section == null) {
				FileModel file = mLocalFiles.get(localIndex++);
				section = new AddSectionModel();
				section.setId(UUID.randomUUID().toString());
				boolean isVideo = file.getFileType() == 1;
				section.setSectionType(isVideo ? SECTION_VIDEO : SECTION_PHOTO);
				SocketUploadFileModel upload = new SocketUploadFileModel();
				upload.fileId = section.getId();
				upload.localpath = file.getFilePath();
				upload.fileName = file.getFileName();
				// Takes the text after the last dot; for example "/sd/IMG_1.jpg" gives "jpg", so
				// serverName is the section id plus ".jpg".
				String extension = file.getFilePath().substring(file.getFilePath().lastIndexOf('.') + 1);
				upload.serverName = upload.fileId + "." + extension;
				upload.serverpath = UploadFileServerPath.pathBlog;
				upload.shootDate = file.getShootDate();
				upload.uploadFileType = isVideo ? 1 : 0;
				upload.uploadtype = ADD_TYPE_BLOG;
				upload.fileSeize = file.getFileLength();
				upload.moodid = groupId;
				mood.fileList.put(upload.fileId, upload);
				// The section records the server-side destination rather than the local path, and
				// its id is also the upload file id.
				section.setFilePath(upload.serverpath + upload.serverName);
				section.setAddDate(DateUtil.getCurrDate("yyyy-MM-dd HH:mm:ss"));
			}
			section.setBlogId(blog.getId());
			section.setOrderNum(i + 1);
			// Reads the caption from the field at the same index, so existing sections also pick
			// up edited text.
			section.setContent(mSectionTexts.get(i).getText().toString());
			sections.add(section);
			// The cover becomes the first photo section unless the blog already has one; video
			// sections never become the cover.
			if (blog.getCoverImg() == null && section.getSectionType() == SECTION_PHOTO) {
				blog.setCoverImg(section.getFilePath());
			}
		}
		blog.setSections(sections);
		// Each file id is a fresh UUID, so this count equals the number of local files in the
		// blog.
		mood.fileCount = mood.fileList.size();

		UploadSqliteDAL dal = new UploadSqliteDAL(this);
		// The blog is stored with the edit flag as 1 or 0 before either path below runs.
		dal.addUploadBlogModel(blog, groupId, isEdit ? 1 : 0);
		if (mood.fileCount > 0) {
			dal.addMoodInfo(mood);
			HttpUploadDAL.addUploadMoodInfo(this, mood, false, UploadResourcesType.美文);
			BaseApplication.showResIdMsgToast(R.string.home_edit_mind_uploading);
		} else {
			new UploadFileDal().addClassBlog(groupId);
		}
		// Closes right away; with files present, the upload goes on after this screen is gone.
		finish();
	}
}
