/*
 * Shows the details of one course record. onCreate binds the views, reads the record id from the
 * launching intent and starts an asynchronous GetSingleRecord request. The anonymous eventHandler
 * then fills the header views and appends one section view to addLL for each non-empty list in the
 * response. loadTypeView builds grid sections whose item clicks open photo, video, Flash or audio
 * playback, and loadAppraiseView builds plain text sections. Before PhotoView is started, the
 * static PhotoView.mPhotoModels list is refilled, and the MusicPlayer playlist is rebuilt on each
 * audio click; onPause resets the player.
 */
package growing.home.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.home.adapter.CourseFileAdapter;
import growing.home.adapter.CourseImageAdapter;
import growing.home.browse.PhotoView;
import growing.home.browse.SWFPlayerActivity;
import growing.home.browse.VideoPlayerActivity;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.home.data.ChildMobileService;
import growing.home.data.CommonImageModel;
import growing.home.data.CourseAppraiseModel;
import growing.home.data.CourseRecordDetailModel;
import growing.home.data.CoursewareFileModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.PhotoModel;
import growing.home.data.VectorCommonImageModel;
import growing.home.data.VectorCourseAppraiseModel;
import growing.home.data.VectorCoursewareFileModel;
import growing.home.data.VectorPhotoModel;
import growing.home.data.VideoModel;
import growing.home.data.WS_Enums;
import growing.home.image.EjiangImageLoader;
import growing.home.myview.MusicPlayer;
import growing.home.myview.MyAlertDialog;
import growing.myview.MyGridView;

import java.util.Iterator;
import java.util.List;

public class CourseInfoActivity extends MyBaseActivity
{
	/**
	 * Intent extra keys under which callers pass the course id and the course record id; only the
	 * record id is sent to the service.
	 */
	public static final String FLAG_COURSE_ID = "FLAG_COURSE_ID";
	public static final String FLAG_COURSE_RECORD_ID = "FLAG_COURSE_RECORD_ID";

	String CourseId;
	/**
	 * Read with getStringExtra, so it is null when the launching intent lacks the extra.
	 */
	String CourseRecordId;

	ChildMobileService cms;

	/**
	 * Receives the inflated sections in a fixed order: resources, drawboard, photos, appraisals,
	 * summary.
	 */
	LinearLayout addLL;

	ImageView imgCourse;
	TextView tvCourseName;
	TextView tvCourseGrade;
	TextView tvCourseType;
	TextView tvCourseDate;

	/**
	 * Its listFile playlist is rebuilt on each audio click, and reset is called on it when the
	 * close icon is tapped and in onPause.
	 */
	MusicPlayer player;

	/**
	 * Audio bar, made VISIBLE when a track starts, INVISIBLE by the close icon and GONE in
	 * onPause.
	 */
	RelativeLayout rlMusic;
	ImageView imgClose;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_info_activity);

		this.imgCourse = (ImageView) this
				.findViewById(R.id.course_info_activity_item_course_img);
		this.tvCourseName = (TextView) this
				.findViewById(R.id.course_info_activity_item_course_name_tv);
		this.tvCourseGrade = (TextView) this
				.findViewById(R.id.course_info_activity_item_course_grade_tv);
		this.tvCourseType = (TextView) this
				.findViewById(R.id.course_info_activity_item_course_type_tv);
		this.tvCourseDate = (TextView) this
				.findViewById(R.id.course_info_activity_item_course_date_tv);

		this.addLL = (LinearLayout) this
				.findViewById(R.id.course_info_activity_item_add_ll);
		
		this.player = (MusicPlayer)this.findViewById(R.id.course_info_activity_music_mp);
		this.rlMusic = (RelativeLayout)this.findViewById(R.id.course_info_activity_music_rl);
		this.imgClose = (ImageView)this.findViewById(R.id.course_info_activity_item_music_del);

		this.CourseId = this.getIntent().getStringExtra(FLAG_COURSE_ID);
		this.CourseRecordId = this.getIntent().getStringExtra(
				FLAG_COURSE_RECORD_ID);
		// eventHandler is a field initializer, so it is already assigned when onCreate passes it
		// here.
		this.cms = new ChildMobileService(this.eventHandler);
		// If starting the request throws, the stack trace is only printed and the header views
		// stay unfilled.
		try
		{
			this.cms.GetSingleRecordAsync(this.CourseRecordId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		this.imgClose.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				rlMusic.setVisibility(View.INVISIBLE);
				player.reset();
				
			}
		});
		
	}

	/**
	 * isError carries a failure from Wsdl2CodeFinishedWithException to Wsdl2CodeEndedRequest, so
	 * the network toast appears after the request ends rather than inside the failure callback.
	 */
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents()
	{
		// Each started request replaces this reference, so only the latest progress dialog is
		// dismissed.
		ProgressDialog dialog;
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest()
		{
			dialog = new ProgressDialog(CourseInfoActivity.this);
			dialog.setMessage("正在加载......");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex)
		{
			this.isError = true;
			if (this.dialog != null)
			{
				this.dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data)
		{
			// Only GetSingleRecord results touch the views, but the dialog below is dismissed for
			// any method name and also when Data is null.
			if (methodName.equals("GetSingleRecord"))
			{
				if (Data != null)
				{
					CourseRecordDetailModel model = (CourseRecordDetailModel) Data;

					if (model.themePath != null && model.themePath.length() > 0)
					{
						EjiangImageLoader.getInstance().displayImage(
								model.themePath, imgCourse);
					}
					else
					{
						imgCourse.setImageResource(R.drawable.course_defult);
					}

					// A value shaped like yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
					tvCourseDate.setText(model.courseRecordDate.replace("T", " "));
					tvCourseGrade.setText(model.gradeName);
					tvCourseName.setText(model.courseName);
					tvCourseType.setText(model.subjectName);

					// One variable is reused for every section; each inflated view is added to
					// addLL right after it is built.
					View view = null;

					if (model.resList != null && model.resList.size() > 0)
					{
						// Flash files cannot be played above API 16, so drop them
						if(Integer.parseInt(Build.VERSION.SDK) > 16)
						{
							// The list is filtered into a temporary vector and then model.resList
							// is cleared and refilled in place, so the same object passed to
							// loadTypeView, and captured by its click listener, holds only the
							// non-Flash files.
							VectorCoursewareFileModel resList = new VectorCoursewareFileModel();
							int size = model.resList.size();
							for(int i = 0;i<size;i++)
							{
								if(model.resList.get(i).fileType != WS_Enums.E_Courseware_FileType.Flash)
								{
									resList.add(model.resList.get(i));
								}
							}
							model.resList.clear();
							model.resList.addAll(resList);
						}
						
						// Checked again because filtering can empty the list; for example, a list
						// holding only Flash files yields no resources section.
						if(model.resList.size() > 0)
						{
							view = loadTypeView("课堂资源", model.resList);
							addLL.addView(view);
						}
					}
					if (model.drawboardList != null
							&& model.drawboardList.size() > 0)
					{
						view = loadTypeView("涂鸦板", model.drawboardList);
						addLL.addView(view);
					}
					if (model.recordPhotoList != null
							&& model.recordPhotoList.size() > 0)
					{
						view = loadTypeView("课堂图片", model.recordPhotoList);
						addLL.addView(view);
					}
					if (model.appraiseList != null
							&& model.appraiseList.size() > 0)
					{
						view = loadAppraiseView("评价", model.appraiseList);
						addLL.addView(view);
					}

					if (model.courseSummary != null
							&& model.courseSummary.length() > 0)
					{
						// The summary is passed as a String with a trailing newline;
						// loadAppraiseView reads it through toString.
						view = loadAppraiseView("课程总结", model.courseSummary + "\n");
						addLL.addView(view);
					}

				}
			}
			if (this.dialog != null)
			{
				this.dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest()
		{
			// Clearing the flag first makes the toast appear once per failed request and keeps a
			// later successful request from showing it.
			if (this.isError)
			{
				this.isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};

	/**
	 * Chooses adapter and click behaviour by exact match of the title against three literals; any
	 * other title returns a grid with no adapter. iResList must be the vector type that matches
	 * the title, or the cast throws ClassCastException.
	 */
	private View loadTypeView(String iTypeName, Object iResList)
	{
		LayoutInflater minflater = LayoutInflater.from(this);
		View view = minflater.inflate(
				R.layout.course_info_file_item_activity, null);
		MyGridView gv = (MyGridView) view
				.findViewById(R.id.course_info_item_activity_gv);
		TextView tv = (TextView) view
				.findViewById(R.id.course_info_item_activity_name_tv);
		tv.setText(iTypeName);
		// Cell height is a third of the screen width minus 5 pixels; for example, a 1080-pixel
		// width gives 1080 / 3 - 5 = 355.
		int height = ScreenUtils.getScreenWidth(this) / 3 - 5;

		if (iTypeName.equals("课堂资源"))
		{
			final VectorCoursewareFileModel list = (VectorCoursewareFileModel) iResList;
			CourseFileAdapter adapter = new CourseFileAdapter(list, this,
					height);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					final CoursewareFileModel selectModel = (CoursewareFileModel) parent
							.getItemAtPosition(position);
					// Rebuilt on every click from only the 图片 entries of the whole list, whichever
					// item was tapped, because PhotoView reads this static list.
					PhotoView.mPhotoModels = new VectorPhotoModel();
					for (CoursewareFileModel model : list)
					{
						if (model.fileType == WS_Enums.E_Courseware_FileType.图片)
						{
							PhotoModel p = new PhotoModel();
							p.id = model.id;
							p.isFavorite = 0;
							p.isManage = 0;
							p.photoName = model.fileName;
							p.photoPath = model.filePath;
							p.thumbnail = model.thumbnail;
							PhotoView.mPhotoModels.add(p);
						}
					}
					switch (selectModel.fileType)
					{
					case Flash:
					{
						// Flash needs API 16 or lower and an installed player package; when none
						// is found, a dialog offers a download link.
						if(Integer.parseInt(Build.VERSION.SDK) <= 16)
						{
							if(!checkinstallornotadobeflashapk())
							{
								AlertDialog dialog = new MyAlertDialog().showAlertDialog(CourseInfoActivity.this, "提示",
										"您还未安装Flash播放器，是否前往下载安装？", "下载",
										new DialogInterface.OnClickListener(){

											@Override
											public void onClick(DialogInterface dialog,
													int which)
											{
												Uri uri = Uri.parse("https://downloads.example/soft/flash.apk");
												Intent it = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(it);
											}
											
										});
								dialog.show();
							}
							else
							{
								Intent it = new Intent(CourseInfoActivity.this,
										SWFPlayerActivity.class);
								it.putExtra("flashpath", selectModel.filePath);
								startActivity(it);
							}
						}
						else
						{
							BaseApplication.showStringMsgToast("Android版本号过高无法播放Flash！");
						}
						
						break;
					}
					case 视频:
					{
						VideoModel videoModel = new VideoModel();
						videoModel.flvUrl = selectModel.filePath;
						videoModel.id = selectModel.id;
						videoModel.mp4Url = selectModel.filePath;
						videoModel.thumbnail = selectModel.thumbnail;
						videoModel.videoName = selectModel.fileName;
						showVideo(videoModel);
						break;
					}
					case 图片:
					{
						Intent intent = new Intent(CourseInfoActivity.this,
								PhotoView.class);
						// Always 0, so the viewer opens at the first image in mPhotoModels.
						// Positions in the grid count every file type, while mPhotoModels holds
						// only the images.
						intent.putExtra("ImagePosition", 0);
						startActivity(intent);
						break;
					}

					case 音乐:
					{
						// The playlist is rebuilt with every 音乐 entry in the list. VideoModel is
						// reused for audio, with mp4Url holding the file path.
						player.listFile.clear();
						for(CoursewareFileModel model : list)
						{
							if(model.fileType == WS_Enums.E_Courseware_FileType.音乐)
							{
								VideoModel audioModel = new VideoModel();
								audioModel.id = model.id;
								audioModel.mp4Url = model.filePath;
								audioModel.videoName = model.fileName;
								player.listFile.add(audioModel);
							}
						}
						
						rlMusic.setVisibility(View.VISIBLE);
						// playUrl runs on a new background thread, not on the UI thread that
						// delivers the click.
						new Thread(new Runnable(){

							@Override
							public void run()
							{
								player.playUrl(selectModel.filePath,selectModel.id);
								
							}
							
						}).start();
						break;
					}
					default:
						break;
					}
				}
			});
		}
		else if (iTypeName.equals("课堂图片"))
		{
			final VectorCommonImageModel list = (VectorCommonImageModel) iResList;
			CourseImageAdapter adapter = new CourseImageAdapter(list, this,
					height);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// Every entry becomes a PhotoModel in list order, so the grid position passed
					// as ImagePosition indexes the same picture in the viewer.
					PhotoView.mPhotoModels = new VectorPhotoModel();
					for (CommonImageModel model : list)
					{
						PhotoModel p = new PhotoModel();
						p.id = model.imageId;
						p.isFavorite = 0;
						p.isManage = 0;
						p.photoName = model.imageName;
						p.photoPath = model.imagePath;
						p.thumbnail = model.thumbnail;
						PhotoView.mPhotoModels.add(p);
					}
					Intent intent = new Intent(CourseInfoActivity.this,
							PhotoView.class);
					intent.putExtra("ImagePosition", position);
					startActivity(intent);
				}
			});
		}
		else if (iTypeName.equals("涂鸦板"))
		{
			// The drawboard section uses the same image adapter and viewer hand-off as the photo
			// section.
			final VectorCommonImageModel list = (VectorCommonImageModel) iResList;
			CourseImageAdapter adapter = new CourseImageAdapter(list, this,
					height);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					PhotoView.mPhotoModels = new VectorPhotoModel();
					for (CommonImageModel model : list)
					{
						PhotoModel p = new PhotoModel();
						p.id = model.imageId;
						p.isFavorite = 0;
						p.isManage = 0;
						p.photoName = model.imageName;
						p.photoPath = model.imagePath;
						p.thumbnail = model.thumbnail;
						PhotoView.mPhotoModels.add(p);
					}
					Intent intent = new Intent(CourseInfoActivity.this,
							PhotoView.class);
					intent.putExtra("ImagePosition", position);
					startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * Builds a titled text section. 评价 joins the appraisal list, 课程总结 uses iResList.toString(),
	 * and any other title leaves the content text unset.
	 */
	private View loadAppraiseView(String iTypeName, Object iResList)
	{
		LayoutInflater minflater = LayoutInflater.from(this);
		View view = minflater.inflate(
				R.layout.course_info_appraise_item_activity, null);

		TextView tvContent = (TextView) view
				.findViewById(R.id.course_info_appraise_item_activity_content_tv);
		TextView tv = (TextView) view
				.findViewById(R.id.course_info_appraise_item_activity_name_tv);
		tv.setText(iTypeName);

		if (iTypeName.equals("评价"))
		{
			final VectorCourseAppraiseModel list = (VectorCourseAppraiseModel) iResList;
			String strContent = "";
			for (CourseAppraiseModel model : list)
			{
				// Each appraisal is followed by a newline; for example, contents "a" and "b" give
				// "a\nb\n".
				strContent += model.appraiseContent + "\n";
			}
			tvContent.setText(strContent);
		}
		else if (iTypeName.equals("课程总结"))
		{
			String strContent = iResList.toString();
			tvContent.setText(strContent);
		}
		return view;
	}

	private void showVideo(VideoModel model)
	{
		// Only mp4Url is checked. For courseware videos it is copied from filePath, so a null
		// filePath ends in the toast below.
		if (model.mp4Url != null)
		{
			final Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("EXTRA_VIDEO_NAME",
					model.videoName == null ? "视频播放" : model.videoName);
			intent.putExtra("EXTRA_VIDEO_PATH", model.mp4Url);
			// When the connection is not Wi-Fi, the player starts only after the positive button
			// is pressed; the negative button and an outside touch just close the dialog.
			if (!NetConnectUtils.isWifi(BaseApplication.getContext()))
			{
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("流量提醒")
						.setMessage(
								"您未开启wifi连接，2G/3G环境下，视频将耗费大量流量费用，是否继续播放看？")
						.setPositiveButton("继续",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			else
			{
				startActivity(intent);
			}
		}
		else
		{
			Toast.makeText(this, "视频信息丢失，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// rlMusic is bound in onCreate together with player, so the null check on player also
		// guards it.
		if(this.player != null)
		{
			this.player.reset();
			this.rlMusic.setVisibility(View.GONE);
		}
	}
	/**
	 * Scans the installed packages for an exact package-name match and stops at the first hit;
	 * returns false when the list has no match.
	 */
	private boolean checkinstallornotadobeflashapk()
    {
		boolean flag = false;
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> infoList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		Iterator<PackageInfo> itor = infoList.iterator();
		while(itor.hasNext())
		{
			PackageInfo info = itor.next();
			if("com.adobe.flashplayer".equals(info.packageName))
			{
				flag = true;
				break;
			}
		}
		return flag;
    }
}
