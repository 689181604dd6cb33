/*
 * Builds the app's fixed menus as fresh ArrayLists of MenuModel, one static method per menu, in
 * add order. Each entry takes its label from a string resource through
 * BaseApplication.getContext(), so that context must exist before any of these methods is called.
 * The second constructor argument is a drawable id in the tab, "more" and add menus, and a small
 * code of 0, 1 or 2 elsewhere. The third argument is an activity class, or null where entries are
 * told apart only by that code. The single-entry upload options reuse the same activity class and
 * vary only the code.
 */
package growing.home.dal;

import android.util.Log;

import com.norrovio.BaseApplication;
import com.norrovio.ClassAlbum;
import com.norrovio.Communication;
import com.norrovio.GrowingAlbum;
import com.norrovio.HomeActivity;
import com.norrovio.MoreActivity;
import com.norrovio.R;

import growing.home.add.CreateAlbumActivity;
import growing.home.add.SendBlogActivity;
import growing.home.add.UploadVideoActivity;
import growing.home.login.GetVerificationCode;
import growing.model.MenuModel;
import growing.home.more.AboutGrowingActivity;
import growing.home.more.ChildListActivity;
import growing.more.ClassNoticeActivity;
import growing.home.more.CookBookNewActivity;
import growing.home.more.CourseActivity;
import growing.home.more.FeedBackActivity;
import growing.home.more.SettingActivity;
import growing.home.more.UpdatePwdActivity;

import java.util.ArrayList;

public class MenuDAL {

	/**
	 * 获得首页首层菜单
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getFirstMenu() {
		// Five tab entries in this order: home, communication, growing album, class album and
		// more; each pairs a label with a selector drawable and the activity for that tab.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();

		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_home),
				R.drawable.selector_tab_home, HomeActivity.class));

		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_communicatio),
				R.drawable.selector_tab_communication, Communication.class));

		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_groiwng_album),
				R.drawable.selector_tab_photo, GrowingAlbum.class));

		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_class_album),
				R.drawable.selector_tab_class, ClassAlbum.class));

		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_more),
				R.drawable.selector_tab_more, MoreActivity.class));
		return menus;
	}

	/**
	 * 首页更多菜单-校园班级
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getMoreSchoolMenu() {
		// Three school entries (course, cookbook, class notice), each with its own drawable and
		// activity.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_course),
				R.drawable.more_class_course, CourseActivity.class));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_cook_book),
				R.drawable.more_class_cook, CookBookNewActivity.class));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_class_notice),
				R.drawable.more_class_notice, ClassNoticeActivity.class));
		return menus;
	}

	/**
	 * 首页更多菜单-我的孩子
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getMoreHomeMenu() {
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_child_list),
				R.drawable.more_home_info, ChildListActivity.class));
		return menus;
	}

	/**
	 * 首页更多菜单-设置
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getMoreSetMenu() {
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_setting),
				R.drawable.more_setting, SettingActivity.class));
		return menus;
	}

	/**
	 * 首页更多菜单-设置菜单
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getSettingPhoneMenu() {
		// These entries pass 0 instead of a drawable id; only the label and the activity class
		// tell them apart.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_update_phone), 0,
				GetVerificationCode.class));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_update_pwd), 0,
				UpdatePwdActivity.class));
		return menus;
	}

	/**
	 * 首页更多菜单-设置
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getSettingMenu() {
		// Same shape as the phone menu: 0 in the second argument, with feedback and about as the
		// targets.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_feed_back), 0,
				FeedBackActivity.class));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_about), 0,
				AboutGrowingActivity.class));
		return menus;
	}

	/**
	 * 孩子发表菜单-我的照片
	 * 
	 * @return
	 */
	public static ArrayList<MenuModel> getAddBlog() {
		// Neither entry has an activity class, so the codes 0 (phone images) and 1 (camera) are
		// the only thing that distinguishes them.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_send_blog_phone_img), 0,
				null));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_send_blog_camera), 1, null));
		return menus;
	}
	
	/**
	 * 孩子发表菜单-视频
	 * @return
	 */
	public static ArrayList<MenuModel> getAddVieo() {
		// A one-entry list with code 0 and no activity class.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_send_blog_phone_video), 0,
				null));
		return menus;
	}

	/**
	 * 相册 - 图片详请 更多菜单
	 * @param isManage 相册详细 是否 由老师进行管理
	 * @param isFavorite 是否已 收藏
	 * @return
	 */
	public static ArrayList<MenuModel> getImageMore(int isManage, int isFavorite) {

		// Exactly one entry is ever returned, and any flag value other than 1 counts as false.
		// isManage=1 with isFavorite=1 gives cancel-collection (2). isManage=1 with isFavorite=0
		// gives delete-album (1). isManage=0 with isFavorite=1 gives cancel-collection (2).
		// isManage=0 with isFavorite=0 gives collection (0).
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		// Logs the two flags under tag "photoManage" as "isManage:isFavorite", for example "1:0".
		Log.d("photoManage", isManage + ":" + isFavorite);
		if (isManage == 1) {
			if (isFavorite == 1) {
				menus.add(new MenuModel(BaseApplication.getContext()
						.getResources()
						.getString(R.string.string_image_cancel_collection), 2,
						null));
			} else {
				menus.add(new MenuModel(BaseApplication.getContext()
						.getResources().getString(R.string.string_del_album),
						1, null));
			}
		} else {
			if (isFavorite == 1) {
				menus.add(new MenuModel(BaseApplication.getContext()
						.getResources()
						.getString(R.string.string_image_cancel_collection), 2,
						null));
			} else {
				menus.add(new MenuModel(BaseApplication.getContext()
						.getResources()
						.getString(R.string.string_image_collection), 0, null));
			}
		}

		return menus;
	}

	/**
	 * 获取动态添加 菜单
	 * @return
	 */
	public static ArrayList<MenuModel> getAddInfo() {
		// Three add-content entries, each with a drawable and the activity it opens: upload image,
		// then the album-labelled entry that opens UploadVideoActivity, then create album.
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.string_upload_img),
				R.drawable.home_add_photo, SendBlogActivity.class));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.string_add_album),
				R.drawable.home_add_video, UploadVideoActivity.class));
		menus.add(new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.title_activity_send_album),
				R.drawable.home_send_notice, CreateAlbumActivity.class));
		return menus;
	}
	
	/**
	 * 上传 修改相册信息
	 * @return
	 */
	public static MenuModel getUpdateAlbum() {
		// Returns a single model rather than a list; code 0 marks the update-album option.
		MenuModel menus =new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.string_update_album),
				0, CreateAlbumActivity.class);
		return menus;
	}
	
	/**
	 * 上传 删除照片
	 * @return
	 */
	public static MenuModel getDelImage() {
		// Code 1 separates delete-image from update-album (0) and delete-video (2), because all
		// three share CreateAlbumActivity.
		MenuModel menus =new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.string_del_image),
				1, CreateAlbumActivity.class);
		return menus;
	}

	/**
	 * 上传 删除视频
	 * @return
	 */
	public static MenuModel getDelVideo() {
		// Code 2 marks delete-video.
		MenuModel menus =new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.string_del_video),
				2, CreateAlbumActivity.class);
		return menus;
	}
	
	/**
	 * 上传失败 删除选项
	 * @return
	 */
	public static ArrayList<MenuModel> getDelUpload(String iDelID) {
		ArrayList<MenuModel> list = new ArrayList<MenuModel>();
		// Uses the four-argument constructor so that the record id iDelID travels with the option;
		// the returned list always holds this one entry.
		MenuModel menus =new MenuModel(BaseApplication.getContext().getResources()
				.getString(R.string.string_del_album),
				0, CreateAlbumActivity.class, iDelID);
		list.add(menus);
		return list;
	}
}
