/*
 * Serializable photo record exposed only as public fields, with no accessors. It covers ids,
 * names, paths, int flags, the owning dynamicId and a book cover flag.
 */
package growing.model;

import java.io.Serializable;

public class MyPhotoModel implements Serializable {
    private static final long serialVersionUID = 8758647012098541625L;
    public String id;
    public String resId;
    public String photoName;
    public String thumbnail;
    public String photoPath;
    public String des;
    public int isFavorite;
    /**
     * Each *Specified boolean is independent of the value it sits beside. Assigning isFavorite,
     * isManage or addDate does not set its Specified flag, so callers must set each one
     * separately.
     */
    public boolean isFavoriteSpecified;
    public int isManage;
    public boolean isManageSpecified;
    public String addDate;
    public boolean addDateSpecified;
    public String adderId;
    public int type;
    public boolean isFormEdit;
    public String dynamicId;
    public int isFileType;
    public boolean isBookCover;
}
