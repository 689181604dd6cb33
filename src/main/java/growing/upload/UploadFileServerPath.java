/*
 * Constants naming the server directories that uploaded files go into, one per feature. Most paths
 * end in a yyyyMMdd folder, which is read once when the class is loaded. That date then stays the
 * same for as long as the class remains loaded, even across midnight.
 */
package growing.upload;

import growing.common.DateUtil;

/**
 * 描述: 上传文件服务器路径
 */
public class UploadFileServerPath {

    public static final String pathParentHeader = "/ChildPlat/ParentHeader/";//家长头像
    public static final String pathStudentPhoto = "/ChildPlat/StudentHeader/";//幼儿头像
    public static final String pathYearBookPhoto = "/ChildPlat/Yearbook/Photo/";//成长纪念册照片存放服务器的路径
    public static final String pathYearBookVideo = "/ChildPlat/Yearbook/Video/";//成长纪念册视频存放服务器的路径
    public static final String path_letter_upload_path = "/ChildPlat/Letter/"; //信件文件路径
    public static final String pathAlbumPhoto = "/ChildPlat/Album/" + DateUtil.getCurrDate("yyyyMMdd") + "/Photo/";//动态相册图片上传路径
    public static final String pathAlbumVideo = "/ChildPlat/Album/" + DateUtil.getCurrDate("yyyyMMdd") + "/Video/";//动态相册视频上传路径
    public static final String pathWorkBook = "/ChildPlat/Workbook/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//作业本文件上传路径

    /**
     * The voice and photo paths for this feature are the same string, so both file kinds land in
     * one folder.
     */
    public static final String pathBabyPlanVoice = "/ChildPlat/BabyPlan/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//宝贝计划文件上传路径

    public static final String pathBabyPlanPhoto = "/ChildPlat/BabyPlan/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//宝贝计划文件上传路径

    public static final String pathTask = "/ChildPlat/homework/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//家庭任务文件上传路径
    public static final String pathBlog = "/ChildPlat/Blog/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//班级风采

    public static final String pathChildTaskPhotos = "/ChildPlat/Photo/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//亲子任务路径
    public static final String PATH_CHAT_MESSAGE = "/ChildPlat/Chat/ChatFiles/" + DateUtil.getCurrDate("yyyyMMdd") + "/";//聊天文件路径
}
