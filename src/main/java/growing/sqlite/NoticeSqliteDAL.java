/*
 * Caches server notice lists per notice type and student in local SQLite, along with each notice's
 * link, video, photos and praising user names, which are stored in child tables keyed by the
 * notice ID. The cached data can then be rebuilt into full NoticeModel objects. AddNoticeModels
 * reads the IDs of the notices it is replacing and deletes their child rows, then deletes the
 * parent rows and inserts the new notices with their children inside one transaction.
 * delNoticeModel removes one notice and its children by ID. getNoticeModels reads the parent rows
 * for a type and student, then runs four child queries per notice to fill each model. Each method
 * opens a handle into the shared db field and closes it before returning. Failures are caught, and
 * the read then returns an empty list.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.LinkModel;
import growing.model.NoticeModel;

import java.util.ArrayList;

/**公告数据存取类**/
public class NoticeSqliteDAL {
    public DBHelper helper ;
    public SQLiteDatabase db;
    public NoticeSqliteDAL(Context context){
        helper=new DBHelper(context);
    }
    /**
     * 把服务器返回的公告动态数据放到本地数据库中缓存
     * @param models 需要缓存的数据对象
     * @param noticeType 公告类型
     * @param studentId 当前查看学生
     */
    public void AddNoticeModels(ArrayList<NoticeModel> models, int noticeType, String studentId){
        try {
            helper.onOpen(db);
            db=helper.getWritableDatabase();

            // The child tables hold neither noticeType nor studentId, so the IDs of the parent
            // rows about to be replaced are read first to find which child rows to delete.
            // noticeType is bound as text, e.g. 2 becomes "2".
            Cursor cursor=db.rawQuery("select d.[noticeId] from NoticeModel d where d.[noticeType]=? and d.[studentId]=?",
                    new String[]{noticeType+"", studentId});
            //删除所有相关表记录，防止遗漏
            while (cursor.moveToNext()){
                String moodid=cursor.getString(cursor.getColumnIndex("noticeId"));
                //循环每个公告ID，删除对应的所有数据记录
                db.delete("PhotoInfo", "moodId=?", new String[]{moodid});
                db.delete("VideoInfo", "moodid=?", new String[]{moodid});
                db.delete("PraiseUserNameList","moodId=?", new String[]{moodid});
                db.delete("LinkModel", "noticeId=?", new String[]{moodid});
            }
            cursor.close();
            // Parent rows are removed only after their IDs have been used to clear the child
            // tables; deleting them first would leave no way to find those children.
            db.delete("NoticeModel","noticeType=? and studentId=?", new String[]{noticeType+"", studentId});
            // The deletes above run outside this transaction. Only the inserts below are committed
            // together by setTransactionSuccessful and endTransaction.
            db.beginTransaction();
            //公告数据缓存
            for (NoticeModel model : models) {
                ContentValues values=new ContentValues();
                values.put("noticeId",model.getNoticeId());
                values.put("senderId",model.getSenderId());
                values.put("senderName",model.getSenderName());
                values.put("senderPhoto", model.getSenderPhoto());
                values.put("title",model.getTitle());
                values.put("content",model.getContent());
                values.put("goodNum",model.getGoodNum());
                values.put("commentNum",model.getCommentNum());
                values.put("addDate",model.getAddDate());
                values.put("isAllowComment",model.getIsAllowComment());
                values.put("isGood",model.getIsGood());
                // noticeType and studentId come from the arguments rather than the model, so
                // stored rows match the keys used by the delete above and by getNoticeModels.
                values.put("noticeType", noticeType);
                values.put("studentId",studentId);
                db.insert("NoticeModel",null,values);
                //存在连接则缓存
                if (model.getLink() != null && model.getLink().getLinkUrl() != null) {
                    LinkModel linkModel = model.getLink();
                    values = new ContentValues();
                    values.put("noticeId", model.getNoticeId());
                    values.put("linkTitle", linkModel.getLinkTitle() != null ? linkModel.getLinkTitle() : "");
                    values.put("linkLogo", linkModel.getLinkLogo() != null ? linkModel.getLinkLogo() : "");
                    values.put("linkUrl", linkModel.getLinkUrl() != null ? linkModel.getLinkUrl() : "");
                    db.insert("LinkModel", null, values);
                }
                //存在视频则缓存
                if (model.getVideo() != null) {
                    DynamicVideoModel videoModel = model.getVideo();
                    values = new ContentValues();
                    values.put("addDate", videoModel.getAddDate());
                    values.put("adderId", videoModel.getAdderId());
                    values.put("des", videoModel.getDes());
                    values.put("id", videoModel.getId());
                    values.put("isFavorite", videoModel.getIsFavorite());
                    values.put("isManage", videoModel.getIsManage());
                    values.put("mp4Url", videoModel.getMp4Url());
                    values.put("thumbnail", videoModel.getThumbnail());
                    values.put("videoName", videoModel.getVideoName());
                    // The video row is tied to its notice by putting the notice ID in moodid,
                    // which is the column that both the deletes and the reads in getNoticeModels
                    // filter on.
                    values.put("moodid", model.getNoticeId());
                    values.put("albumid", "");
                    db.insert("VideoInfo", null, values);
                }
                //存在图片列表则缓存
                if (model.getPhotoList() != null) {
                    ArrayList<DynamicPhotoModel> photoList =
                            model.getPhotoList();
                    // Each photo gets its own PhotoInfo row under the same notice ID. An empty
                    // list writes nothing, and a null list is skipped by the check above.
                    for (DynamicPhotoModel photoItem : photoList) {
                        values = new ContentValues();
                        values.put("addDate", photoItem.getAddDate());
                        values.put("adderId", photoItem.getAdderId());
                        values.put("des", photoItem.getDes());
                        values.put("id", photoItem.getId());
                        values.put("isFavorite", photoItem.getIsFavorite());
                        values.put("isManage", photoItem.getIsManage());
                        values.put("photoName", photoItem.getPhotoName());
                        values.put("photoPath", photoItem.getPhotoPath());
                        values.put("thumbnail", photoItem.getThumbnail());
                        values.put("moodid", model.getNoticeId());
                        values.put("albumid", "");
                        db.insert("PhotoInfo", null, values);
                    }
                }
                //存在点赞列表则缓存
                if (model.getGoodList() != null) {
                    ArrayList<String> goodList =
                            model.getGoodList();
                    // One PraiseUserNameList row is written per name, so a duplicate name gives
                    // duplicate rows and reappears twice when read back.
                    for (String item : goodList) {
                        values = new ContentValues();
                        values.put("name", item);
                        values.put("moodId", model.getNoticeId());
                        db.insert("PraiseUserNameList", null, values);
                    }
                }

            }
            // Marking success before endTransaction commits every notice and child insert from the
            // loop at once. Without this call they would be rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        }catch (Exception e){
            e.printStackTrace();
            helper.close();
        }
    }

    /**删除对应的公告详情**/
    public void delNoticeModel(String noticeId){
        try {
            helper.onOpen(db);
            db=helper.getWritableDatabase(
            );
            //删除前，需要先删除相关子表记录，否则子表不会被删除,按照NoticeId删除。
            db.delete("PhotoInfo", "moodId=?", new String[]{noticeId});
            db.delete("VideoInfo", "moodid=?", new String[]{noticeId});
            db.delete("PraiseUserNameList","moodId=?", new String[]{noticeId});
            // These deletes are independent statements matching the same ID, with no transaction
            // around them, so a failure partway leaves the earlier deletes in place.
            db.delete("NoticeModel","noticeId=?", new String[]{noticeId});
            db.delete("LinkModel", "noticeId=?", new String[]{noticeId});
            db.close();
            helper.close();
        }catch (Exception e){
            // Failures are swallowed without logging, so the caller gets no signal about whether
            // any rows were removed.
            helper.close();
        }
    }
    /**
     * 获取缓存对象
     * @param noticeType 公告类型
     * @param studentId 当前查看学生
     */
    public ArrayList<NoticeModel> getNoticeModels(int noticeType, String studentId){
        // Both cursors are declared outside the try so the catch block can close whichever one was
        // open when an error occurred.
        Cursor cursor=null;
        Cursor cursor1=null;
        try {
            ArrayList<NoticeModel> models=new ArrayList<NoticeModel>();
            helper.onOpen(db);
            db=helper.getReadableDatabase();
            cursor=db.rawQuery("select d.[noticeId]," +
                            "d.[senderId]," +
                            "d.[senderName]," +
                            "d.[senderPhoto]," +
                            "d.[title]," +
                            "d.[content]," +
                            "d.[goodNum]," +
                            "d.[commentNum]," +
                            "d.[addDate]," +
                            "d.[isAllowComment]," +
                            "d.[isGood]," +
                            "d.[noticeType]" +
                            "from  NoticeModel d where d.[noticeType]=? and d.[studentId]=?",
                    new String[]{noticeType + "", studentId});
            while (cursor.moveToNext()){
                NoticeModel model=new NoticeModel();
                model.setNoticeId(cursor.getString(cursor.getColumnIndex("noticeId")));
                model.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                model.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                model.setSenderPhoto(cursor.getString(cursor.getColumnIndex("senderPhoto")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setContent(cursor.getString(cursor.getColumnIndex("content")));
                model.setGoodNum(cursor.getInt(cursor.getColumnIndex("goodNum")));
                model.setCommentNum(cursor.getInt(cursor.getColumnIndex("commentNum")));
                model.setAddDate(cursor.getString(cursor.getColumnIndex("addDate")));
                model.setIsAllowComment(cursor.getInt(cursor.getColumnIndex("isAllowComment")));
                model.setIsGood(cursor.getInt(cursor.getColumnIndex("isGood")));
                //以公告ID为条件，获取子表对应该公告的记录
                ArrayList<DynamicPhotoModel> photoList=new ArrayList<DynamicPhotoModel>();
                DynamicVideoModel videoModel=new DynamicVideoModel();
                LinkModel linkModel=new LinkModel();
                ArrayList<String> goodList=new ArrayList<String>();
                // Child lookups run only for a non-empty notice ID. Otherwise the model still
                // receives empty photo and good lists and blank link and video objects.
                if(model.getNoticeId()!=null&&model.getNoticeId().length()>0){
                    // The names photoinfo and videoInfo differ in case from PhotoInfo and
                    // VideoInfo used when writing; SQLite matches table names without regard to
                    // case.
                    cursor1=db.rawQuery("select p.[addDate]," +
                                    "p.[adderId],p.[albumid]," +
                                    "p.[des],p.[des],p.[id]," +
                                    "p.[isFavorite]," +
                                    "p.[moodid] ," +
                                    "p.[isManage]," +
                                    "p.[photoName]," +
                                    "p.[photoPath]," +
                                    "p.[thumbnail] from photoinfo p where p.[moodid]=?",
                            new String[]{model.getNoticeId()});
                    while(cursor1.moveToNext()){
                        DynamicPhotoModel photoItem=new DynamicPhotoModel();
                        photoItem.setAddDate(cursor1.getString(cursor1.getColumnIndex("addDate")));
                        photoItem.setAdderId(cursor1.getString(cursor1.getColumnIndex("adderId")));
                        photoItem.setDes(cursor1.getString(cursor1.getColumnIndex("des")));
                        photoItem.setId(cursor1.getString(cursor1.getColumnIndex("id")));
                        photoItem.setIsFavorite(cursor1.getInt(cursor1.getColumnIndex("isFavorite")));
                        photoItem.setIsManage(cursor1.getInt(cursor1.getColumnIndex("isManage")));
                        photoItem.setPhotoName(cursor1.getString(cursor1.getColumnIndex("photoName")));
                        photoItem.setPhotoPath(cursor1.getString(cursor1.getColumnIndex("photoPath")));
                        photoItem.setThumbnail(cursor1.getString(cursor1.getColumnIndex("thumbnail")));
                        photoList.add(photoItem);
                    }
                    cursor1.close();
                    cursor1=db.rawQuery("select v.[addDate]," +
                            "v.[adderId]," +
                            "v.[des]," +
                            "v.[flvUrl]," +
                            "v.[id]," +
                            "v.[id]," +
                            "v.[isFavorite]," +
                            "v.[isManage]," +
                            "v.[mp4Url]," +
                            "v.[thumbnail]," +
                            "v.[videoName] from videoInfo v where v.[moodid]=?",
                            new String[]{model.getNoticeId()});
                    // Only one video object is kept per notice. If several VideoInfo rows share
                    // the notice ID, each row overwrites the fields and the last row returned
                    // wins.
                    while(cursor1.moveToNext()){
                        videoModel.setAddDate(cursor1.getString(cursor1.getColumnIndex("addDate")));
                        videoModel.setAdderId(cursor1.getString(cursor1.getColumnIndex("adderId")));
                        videoModel.setDes(cursor1.getString(cursor1.getColumnIndex("des")));
                        videoModel.setId(cursor1.getString(cursor1.getColumnIndex("id")));
                        videoModel.setIsFavorite(cursor1.getInt(cursor1.getColumnIndex("isFavorite")));
                        videoModel.setIsManage(cursor1.getInt(cursor1.getColumnIndex("isManage")));
                        videoModel.setMp4Url(cursor1.getString(cursor1.getColumnIndex("mp4Url"))); ;
                        videoModel.setThumbnail(cursor1.getString(cursor1.getColumnIndex("thumbnail")));
                        videoModel.setVideoName(cursor1.getString(cursor1.getColumnIndex("videoName")));
                    }
                    cursor1.close();
                    cursor1=db.rawQuery("select v.[name] ," +
                            "v.[moodId] from PraiseUserNameList v where v.[moodId]=?",
                            new String[]{model.getNoticeId()});
                    // Names are collected in the order SQLite returns them, one entry per stored
                    // row.
                    while(cursor1.moveToNext()){
                        String item=new String();
                        item=cursor1.getString(cursor1.getColumnIndex("name"));
                        goodList.add(item);
                    }
                    cursor1.close();
                    cursor1=db.rawQuery("select f.[noticeId] ," +
                            "f.[linkTitle] ," +
                            "f.[linkLogo] ," +
                            "f.[linkUrl] from LinkModel f where f.[noticeId]=?",
                            new String[]{model.getNoticeId()});
                    // As with the video, a single LinkModel is filled, so with several LinkModel
                    // rows for one notice the last row returned determines the result.
                    while(cursor1.moveToNext()){
                        linkModel.setLinkTitle(cursor1.getString(cursor1.getColumnIndex("linkTitle")));
                        linkModel.setLinkLogo(cursor1.getString(cursor1.getColumnIndex("linkLogo")));
                        linkModel.setLinkUrl(cursor1.getString(cursor1.getColumnIndex("linkUrl")));
                    }
                    cursor1.close();
                }
                // Link and video are set for every notice even when no child rows exist, so
                // callers get objects with unset fields rather than null. AddNoticeModels, by
                // contrast, skips a link whose URL is null.
                model.setLink(linkModel);
                model.setPhotoList(photoList);
                model.setVideo(videoModel);
                model.setGoodList(goodList);
                //添加公告信息到汇总List中
                models.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
            return models;
        }catch (Exception e){
            // On any failure the models mapped so far are discarded, the open cursors are closed,
            // and an empty list is returned.
            if (cursor1 != null) cursor1.close();
            if (cursor != null) cursor.close();
            helper.close();
            return new ArrayList<NoticeModel>();
        }
    }

}
