/*
 * Static factories that build lists of MenuModel entries for the app's pop-up and settings menus.
 * Labels come either from string resources, resolved through BaseApplication.getContext() at call
 * time, or from literal strings. The int beside each label is a drawable id in the icon menus, a
 * small position code in the chooser menus, or a colour in the coloured ones. Some entries also
 * carry a target activity class, an id or a boolean. Each call returns a new list. The codes
 * repeat across lists, so a code only has meaning within the list it came from.
 */
package growing.common;

import android.util.Log;

import com.norrovio.R;

import growing.common.image.PhoneImageActivity;
import growing.common.image.PhoneVideoActivity;
import growing.home.add.CreateAlbumActivity;
import growing.model.DynamicModel;
import growing.model.MenuModel;
import growing.more.AboutGrowingActivity;
import growing.more.CookBookNewActivity;
import growing.more.FeedbackActivity;
import growing.more.SettingActivity;
import growing.more.UpdatePhoneActivity;
import growing.more.UpdatePwdActivity;
import growing.more.safecard.BindCardActivity;
import growing.notice.NoticeDynamicActivity;
import growing.parentchildtask.ui.ParentChildTaskActivity;
import growing.weekly.WeeklyListActivity;
import growing.yearbook.YearBookActivity;

import java.util.ArrayList;

public class MenuDAL {
    /**
     * Icon grid: each entry pairs a resource label with a drawable and the activity class it links
     * to.
     */
    public static ArrayList<MenuModel> getMoreSchoolMenu() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.child_development_weekly), R.drawable.child_weekly_icon, WeeklyListActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.parents_task), R.drawable.family_task_icon, ParentChildTaskActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_cook_book), R.drawable.more_recipe, CookBookNewActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.notice_dynamic), R.drawable.more_inform, NoticeDynamicActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_year_book), R.drawable.more_photo, YearBookActivity.class));
        return mModels;
    }

    public static ArrayList<MenuModel> getMoreSetMenu() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // The first label is a literal string, while the second comes from resources.
        mModels.add(new MenuModel("接送卡", R.drawable.more_icon_card, BindCardActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_setting), R.drawable.more_setting, SettingActivity.class));
        return mModels;
    }

    public static ArrayList<MenuModel> getSettingPhoneMenu() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // Zero sits in the slot that holds a drawable id in the icon menus, so these entries carry
        // no icon resource.
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_update_phone), 0, UpdatePhoneActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_update_pwd), 0, UpdatePwdActivity.class));
        return mModels;
    }

    public static ArrayList<MenuModel> getSettingMenu() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_feed_back), 0, FeedbackActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_about), 0, AboutGrowingActivity.class));
        return mModels;
    }

    /**
     * 发新微博选择相机或相册菜单
     */
    public static ArrayList<MenuModel> getAddBlog() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // The camera entry is code 1 and the album entry is code 0, the reverse of getParentPhoto,
        // where shooting is 0 and local photos are 1.
        mModels.add(new MenuModel("拍照", 1, null));
        mModels.add(new MenuModel("从手机相册选择", 0, null));
        return mModels;
    }

    /**
     * 家园照片
     */
    public static ArrayList<MenuModel> getParentPhoto() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("拍摄", 0, null));
        mModels.add(new MenuModel("本地照片", 1, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getChildVideo() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // Codes 2 and 3 here follow getParentPhoto's 0 and 1, and getChildWord goes on with 4 and
        // 5, so none of these three lists share a code.
        mModels.add(new MenuModel("拍摄", 2, null));
        mModels.add(new MenuModel("本地视频", 3, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getChildWord() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("作品集", 4, null));
        mModels.add(new MenuModel("本地照片/视频", 5, null));
        return mModels;
    }

    //选择照片/视频功能列表
    public static ArrayList<MenuModel> getWorksMenu() {
        // Same three codes, 0 to 2, as getAddWorksMenu and getWorkBookMore; only the first label
        // differs between them.
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("拍照", 0, null));
        mModels.add(new MenuModel("本地图片", 1, null));
        mModels.add(new MenuModel("本地视频", 2, null));
        return mModels;
    }

    //进入作品集合的添加功能列表
    public static ArrayList<MenuModel> getAddWorksMenu() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("拍摄", 0, null));
        mModels.add(new MenuModel("本地照片", 1, null));
        mModels.add(new MenuModel("本地视频", 2, null));
        return mModels;
    }

    //家园记录选择照片/视频功能列表
    public static ArrayList<MenuModel> getFamilySelFileMenu(boolean isRelease) {
        // Four-argument entries with a code, a colour (0 when not set) and a flag. With isRelease
        // every entry gets 0 and true. Without it, only the local-photo entry keeps true, and the
        // video entry also takes the hint colour.
        ArrayList<MenuModel> mModels = new ArrayList<>();
        if (isRelease) {
            mModels.add(new MenuModel("拍摄", 0, 0, true));
            mModels.add(new MenuModel("本地照片", 1, 0, true));
            mModels.add(new MenuModel("本地视频", 2, 0, true));
        } else {
            int color = BaseApplication.getContext().getResources().getColor(R.color.color_hint);
            mModels.add(new MenuModel("拍摄", 0, 0, false));
            mModels.add(new MenuModel("本地照片", 1, 0, true));
            mModels.add(new MenuModel("本地视频", 2, color, false));
        }
        return mModels;
    }

    //作品删除
    public static ArrayList<MenuModel> getAddDetail() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_del), 0, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getAddVieo() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_send_blog_phone_video), 0, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getImageMore(int pagetype, int collect, int typed) {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // Logs pagetype and collect on every call.
        Log.d("photoManage", pagetype + ":" + collect);
        // pagetype 1 wins over typed: (1,0,any) gives [delete album (1), download (3)], and
        // (1,1,any) gives [download]. Otherwise typed 2 adds cancel-collection (2) when collect is
        // 1, or collection (0) when it is not. Any other combination, such as (0,0,5), gives only
        // [download]. Download is always appended last.
        if (pagetype == 1) {
            if (collect != 1) {
                mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_del_album), 1, null));
            }
        } else if (typed == 2) {
            //已收藏-2,未收藏0
            if (collect == 1) {
                mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_image_cancel_collection), 2, null));
            } else {
                mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_image_collection), 0, null));
            }
        }
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_image_download), 3, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getAddInfo() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // The camera entry has no activity class; the other three each name the activity they
        // open.
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_send_blog_camera), R.drawable.home_camera, null));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_upload_img), R.drawable.home_picture, PhoneImageActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_add_album), R.drawable.home_add_video, PhoneVideoActivity.class));
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.title_activity_send_album), R.drawable.home_add_album, CreateAlbumActivity.class));
        return mModels;
    }

    public static MenuModel getUpdateAlbum() {
        // These three single entries share CreateAlbumActivity and differ only in label and code:
        // 0, 1 and 2.
        return new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_update_album), 0, CreateAlbumActivity.class);
    }

    public static MenuModel getDelImage() {
        return new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_del_image), 1, CreateAlbumActivity.class);
    }

    public static MenuModel getDelVideo() {
        return new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_del_video), 2, CreateAlbumActivity.class);
    }

    /**
     * 删除上传项
     */
    public static ArrayList<MenuModel> getDelUpload(String id) {
        // The id passed in is stored on the single delete entry, alongside CreateAlbumActivity as
        // its class.
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_del_album), 0, CreateAlbumActivity.class, id));
        return mModels;
    }


    /**
     * 删除已下载的年报等信息
     */
    public static ArrayList<MenuModel> getDelDownloadInfo(String id) {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // Same as getDelUpload, but with no activity class attached.
        mModels.add(new MenuModel(BaseApplication.getContext().getResources().getString(R.string.string_del_album), 0, null, id));
        return mModels;
    }

    public static ArrayList<MenuModel> getYearBookMore() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        // The year-book lists continue one code range: this one uses 0 and 1,
        // getUploadSmemesterVideoOrLookBook uses 2 and 3, and
        // getSelecteLookSemesterVideoOrYearBook uses 4 and 3. The view-yearbook entry is code 3 in
        // both of the last two.
        mModels.add(new MenuModel("分享纪念册", 0, null));
        mModels.add(new MenuModel("拍摄学期留言", 1, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getYearBookUploadSelecte() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("拍摄", 0, null));
        mModels.add(new MenuModel("本地上传", 1, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getUploadSmemesterVideoOrLookBook() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("上传学期留言", 2, null));
        mModels.add(new MenuModel("查看成长纪念册", 3, null));
        return mModels;
    }


    public static ArrayList<MenuModel> getSelecteLookSemesterVideoOrYearBook() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("查看学期留言", 4, null));
        mModels.add(new MenuModel("查看成长纪念册", 3, null));
        return mModels;
    }


    public static ArrayList<MenuModel> getPhone() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("客服热线：400-000-0000", 0, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getWorkBookMore() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("拍摄作品", 0, null));
        mModels.add(new MenuModel("本地照片", 1, null));
        mModels.add(new MenuModel("本地视频", 2, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getWorkInfromationEdit() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("编辑", 0, null));
        mModels.add(new MenuModel("保存作品", 1, null));
        mModels.add(new MenuModel("删除", 2, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getDynamic(DynamicModel dynamicModel) {
        ArrayList<MenuModel> addModels = new ArrayList<>();
        // Colours are resolved from resources at call time and passed in place of a code, as the
        // third constructor argument.
        int colorSignConfim = BaseApplication.getContext().getResources().getColor(R.color.color_confirm_child_sex);
        int deleteColor = BaseApplication.getContext().getResources().getColor(R.color.color_delete);
        addModels.add(new MenuModel("删除", 0, deleteColor));
        // The delete entry (code 0) is always present. The privacy toggle (code 1) is added only
        // when the dynamic type is not 5, 14 or 15, and its label depends on whether isPrivate is
        // 0. Type 5 gives [delete]; type 1 with isPrivate 0 gives [delete, set private].
        if (dynamicModel.getDynamicType() != 5 && dynamicModel.getDynamicType() != 14 && dynamicModel.getDynamicType() != 15) {
            if (dynamicModel.getIsPrivate() == 0) {
                addModels.add(new MenuModel("设为隐私", 1, colorSignConfim));
            } else {
                addModels.add(new MenuModel("设为公开", 1, colorSignConfim));
            }
        }
        return addModels;
    }

    public static ArrayList<MenuModel> getChildListModle() {
        ArrayList<MenuModel> addModels = new ArrayList<>();
        int colorSignDelete = BaseApplication.getContext().getResources().getColor(R.color.color_delete);
        addModels.add(new MenuModel("删除", 0, colorSignDelete));
        return addModels;
    }

    public static ArrayList<MenuModel> getReleaseAssociation() {
        ArrayList<MenuModel> addModels = new ArrayList<>();
        int colorSignDelete = BaseApplication.getContext().getResources().getColor(R.color.color_confirm_child_sex);
        addModels.add(new MenuModel("解除关联", 0, colorSignDelete));
        return addModels;
    }

    public static ArrayList<MenuModel> getSignDel() {
        ArrayList<MenuModel> addModels = new ArrayList<>();
        int colorSignDelete = BaseApplication.getContext().getResources().getColor(R.color.color_confirm_child_sex);
        // Both entries use the same colour and differ only by code, 0 for edit and 1 for delete.
        addModels.add(new MenuModel("修改", 0, colorSignDelete));
        addModels.add(new MenuModel("删除", 1, colorSignDelete));
        return addModels;
    }

    public static ArrayList<MenuModel> getYearBookMenu() {
        ArrayList<MenuModel> mModels = new ArrayList<>();
        mModels.add(new MenuModel("拍摄", 0, null));
        mModels.add(new MenuModel("本地上传", 1, null));
        return mModels;
    }

    public static ArrayList<MenuModel> getTaskMenu() {
        ArrayList<MenuModel> mMenuModels = new ArrayList<>();
        int colorSignConfim = BaseApplication.getContext().getResources().getColor(R.color.color_black);

        // Four entries in code order 0 to 3, all drawn in the black colour resource.
        mMenuModels.add(new MenuModel("照片/视频", 0, colorSignConfim));
        mMenuModels.add(new MenuModel("附件", 1, colorSignConfim));
        mMenuModels.add(new MenuModel("录音", 2, colorSignConfim));
        mMenuModels.add(new MenuModel("链接", 3, colorSignConfim));
        return mMenuModels;
    }


}
