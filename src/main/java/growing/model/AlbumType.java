package growing.model;

/**
 * Declaration order fixes the ordinal() values, so reordering the constants changes them.
 */
public enum AlbumType {
	/**
	 * 班级相册
	 */
	CLASSALBUM,

	/**
	 * 我的相册
	 */
	MYALBUM
}
