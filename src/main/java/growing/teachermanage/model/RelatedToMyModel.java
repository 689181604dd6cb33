/*
 * Holds one record's values as public mutable fields: FileType, IsFavorite, IsManage and IsAuto
 * are ints, the rest strings.
 */
package growing.teachermanage.model;

public class RelatedToMyModel {
    public String Id;
    public String Des;
    public String FileName;
    public String Thumbnail;
    public String FilePath;
    public String AddDate;
    public String AdderId;
    public int FileType;
    public String Age;
    public int IsFavorite;
    public int IsManage;
    public int IsAuto;
}
