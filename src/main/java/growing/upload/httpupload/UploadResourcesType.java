/*
 * Names the kinds of upload a batch can belong to, each with a numeric code. The manager switches
 * on these constants to pick its local cleanup, local status update and server save steps.
 */
package growing.upload.httpupload;

/**
 * 上传资源类别
 *
 */
public enum UploadResourcesType {
	/**
	 * Each code equals the constant's position, 0 through 18.
	 */
	班级图片(0), 班级视频(1), 成长图片(2), 成长视频(3), 班级活动(4),
	教师头像(5), 家长头像(6), 小朋友头像(7), 交流图片(8),
	成长纪念册(9), 作品集图片(10),作品集视频(11),宝贝计划签到照片(12),亲子任务(13),美文(14),亲子日记截图(15),动感影集(16),家庭小任务(17),成长纪念册修改视频封面(18);
	private int code;

	UploadResourcesType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Maps a type name to its constant and returns null for any other string. The text 亲子任务截图 maps
	 * to 亲子日记截图, no string maps to 交流图片 or 成长纪念册修改视频封面, and a null argument throws
	 * NullPointerException.
	 */
	public static UploadResourcesType fromString(String type) {
		if (type.equals("班级图片")) {
			return UploadResourcesType.班级图片;
		} else if(type.equals("班级视频")){
			return UploadResourcesType.班级视频;
		}else if(type.equals("成长图片")){
			return UploadResourcesType.成长图片;
		}else if(type.equals("成长视频")){
			return UploadResourcesType.成长视频;
		}else if(type.equals("班级活动")){
			return UploadResourcesType.班级活动;
		}else if(type.equals("教师头像")){
			return UploadResourcesType.教师头像;
		}else if(type.equals("家长头像")){
			return UploadResourcesType.家长头像;
		}else if(type.equals("小朋友头像")){
			return UploadResourcesType.小朋友头像;
		}else if(type.equals("成长纪念册")){
			return UploadResourcesType.成长纪念册;
		}else if(type.equals("作品集图片")){
			return UploadResourcesType.作品集图片;
		}else if(type.equals("作品集视频")){
			return UploadResourcesType.作品集视频;
		}else if(type.equals("宝贝计划签到照片")){
			return UploadResourcesType.宝贝计划签到照片;
		}else if(type.equals("亲子任务")){
			return UploadResourcesType.亲子任务;
		}else if(type.equals("美文")){
			return UploadResourcesType.美文;
		}else if(type.equals("亲子任务截图")){
			return UploadResourcesType.亲子日记截图;
		}else if(type.equals("动感影集")){
			return UploadResourcesType.动感影集;
		}else if(type.equals("家庭小任务")){
			return UploadResourcesType.家庭小任务;
		}
		return null;
	}
}
