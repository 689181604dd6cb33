package growing.common;

/**
 * The route class of the activity
 */
public final class RoutingActivity {

    /**
     * Not instantiable. The constants are fully qualified class names, so renaming or moving a
     * target class breaks its route.
     */
    private RoutingActivity() {
    }

    /**
     * To add the album dynamic activities
     */
    public static final String ADD_DYNAMIC_ALBUM_ACTIVITY
            = "growing.home.dynamicalbum.AddDynamicAlbumActivity";

    /**
     * To add photo activities
     */
    public static final String UPLOAD_PHOTO_ACTIVITY
            = "growing.home.add.SendBlogActivity";

    /**
     * To upload a video activities
     */
    public static final String UPLOAD_VIDEO_ACTIVITY
            = "growing.home.add.UploadVideoActivity";

    /**
     * The graphic catalogue activity
     */
    public static final String GRAPHIC_CATALOGUE_ACTIVITY
            = "growing.home.studentBlog.EditMindActivity";

}
