package growing.upload.httpupload;

import android.content.Context;
import android.content.Intent;

import com.ejiang.common.UploadFileModel;

import growing.common.GlobalVariable;
import growing.common.method.FileUploadMethod;
import growing.model.AddFileIntroModel;
import growing.model.AddMoodModel;
import growing.model.AddWorkbookFileModel;
import growing.model.SocketUploadFileModel;
import growing.sqlite.UploadSqliteDAL;
import growing.yearbook.model.E_PageType;

import java.util.ArrayList;
import java.util.UUID;

public class HttpUploadDAL {


    /**
     * 重新上传心情列表中的所有照片
     */
    public static void addUploadMoodInfo(final Context mContext, final AddMoodModel model, boolean isVideo, UploadResourcesType resourcesType) {
        ArrayList<UploadFileModel> list = new ArrayList<UploadFileModel>();
        UploadFileModel fileModel = null;
        //需要保存的数据
        for (SocketUploadFileModel model2 : model.fileList.values()) {
            fileModel = new UploadFileModel(model2.localpath.replace("file://", ""));
            fileModel.setBatchdId(model.moodId);
            fileModel.setServerId(model2.fileId);
            fileModel.setServerName(model2.serverName);
            // The two parts are joined with no separator, so "up/2/" plus "x.jpg" gives
            // "up/2/x.jpg". The server path must therefore end with its own separator.
            fileModel.setServerSavePath(model2.serverpath + model2.serverName);
            fileModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
            // Only addType 6, 15, 16 and 17 set an upload type, and 16 and 17 both map to 作品集. Any
            // other addType leaves the model's default upload type.
            if (model.addType == 6) {
                fileModel.setUpladType(E_PageType.幼儿留言.ordinal());
            } else if (model.addType == 15) {
                fileModel.setUpladType(E_PageType.全家福.ordinal());
            } else if (model.addType == 16) {
                fileModel.setUpladType(E_PageType.作品集.ordinal());
            } else if (model.addType == 17) {
                fileModel.setUpladType(E_PageType.作品集.ordinal());
            }
            if (model2.uploadFileType == 0) {
                fileModel.setIsVideo(false);
            } else {
                fileModel.setIsVideo(true);
            }
            list.add(fileModel);
        }

        // The batch's video flag comes from the caller and is not derived from the entries.
        HttpUploadManage.getInstance(mContext).addBatchUploadThead(list, model.moodId, isVideo, resourcesType);
        Intent intent = new Intent();
        intent.setAction("growing.upload.UploadBroadCastReceiver");
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds one upload job per entry, then one AddWorkbookFileModel record per job with a fresh
     * random UUID. All records share the caller's book, student, intro and video flag.
     */
    public static void addUploadWorkBook(final Context mContext, ArrayList<SocketUploadFileModel> fileList, boolean isVideo, UploadResourcesType resourcesType, String batchId, String bookId, String studentId, String intro, ArrayList<SocketUploadFileModel> list, boolean isIntro, AddFileIntroModel introModel) {
        ArrayList<UploadFileModel> listFile = new ArrayList<UploadFileModel>();
        UploadFileModel fileModel = null;
        for (SocketUploadFileModel model2 : fileList) {
            fileModel = new UploadFileModel(model2.localpath.replace("file://", ""));
            fileModel.setBatchdId(batchId);
            fileModel.setServerId(model2.fileId);
            fileModel.setServerName(model2.serverName);
            fileModel.setServerSavePath(model2.serverpath + model2.serverName);
            fileModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
            if (model2.uploadFileType == 0) {
                fileModel.setIsVideo(false);
            } else {
                fileModel.setIsVideo(true);
            }
            listFile.add(fileModel);
        }


        ArrayList<AddWorkbookFileModel> fileList1 = new ArrayList<AddWorkbookFileModel>();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        for (UploadFileModel fileModel1 : listFile) {
            AddWorkbookFileModel model = new AddWorkbookFileModel();
            model.setAdderId(userId);
            model.setBookId(bookId);
            model.setFileName(fileModel1.getServerName());
            model.setFilePath(fileModel1.getServerSavePath());
            // The file type comes from isVideo for every record, whatever each entry's
            // uploadFileType is.
            model.setFileType(isVideo ? 1 : 0);
            model.setId(UUID.randomUUID().toString());
            model.setStudentId(studentId);
            model.setIntro(intro);

            for (int i = 0; i < list.size(); i++) {
                if (fileModel1.getServerId().equals(list.get(i).fileId)){
                    break;
                }
            }

            fileList1.add(model);
        }


        //存入上传表
        UploadSqliteDAL dal = new UploadSqliteDAL(mContext);
        // The records are stored before the batch is queued. addWorkBookInfo receives the original
        // entry list rather than the built jobs.
        dal.addUploadWorkBook(fileList1, batchId, resourcesType);
        //存入作品集相关表
        dal.addWorkBookInfo(fileList, batchId, studentId, 7);

        //存入文件描述信息表
        if (isIntro) {
            // The intro is stored only when isIntro is true and introModel is not null.
            if (introModel != null) {
                dal.addFileIntroModel(introModel, batchId);
            }
        }

        //开始上传
        HttpUploadManage.getInstance(mContext).addBatchUploadThead(listFile, batchId, isVideo, resourcesType);
        Intent intent = new Intent();
        intent.setAction("growing.upload.UploadBroadCastReceiver");
        mContext.sendBroadcast(intent);
    }


    /**
     * Single-entry form of addUploadWorkBook. It follows the same steps, with one-element lists in
     * place of the caller's list.
     */
    public static void addUploadVideoWorkBook(final Context mContext,SocketUploadFileModel fileModel2, boolean isVideo, UploadResourcesType resourcesType, String batchId, String bookId, String studentId, String intro, ArrayList<SocketUploadFileModel> list, boolean isIntro, AddFileIntroModel introModel) {
        ArrayList<UploadFileModel> listFile = new ArrayList<UploadFileModel>();
        UploadFileModel fileModel = null;
            fileModel = new UploadFileModel(fileModel2.localpath.replace("file://", ""));
            fileModel.setBatchdId(batchId);
            fileModel.setServerId(fileModel2.fileId);
            fileModel.setServerName(fileModel2.serverName);
            fileModel.setServerSavePath(fileModel2.serverpath + fileModel2.serverName);
            fileModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
            if (fileModel2.uploadFileType == 0) {
                fileModel.setIsVideo(false);
            } else {
                fileModel.setIsVideo(true);
            }
            listFile.add(fileModel);



        ArrayList<AddWorkbookFileModel> fileList1 = new ArrayList<AddWorkbookFileModel>();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        for (UploadFileModel fileModel1 : listFile) {
            AddWorkbookFileModel model = new AddWorkbookFileModel();
            model.setAdderId(userId);
            model.setBookId(bookId);
            model.setFileName(fileModel1.getServerName());
            model.setFilePath(fileModel1.getServerSavePath());
            model.setFileType(isVideo ? 1 : 0);
            model.setId(UUID.randomUUID().toString());
            model.setStudentId(studentId);
            model.setIntro(intro);

            for (int i = 0; i < list.size(); i++) {
                if (fileModel1.getServerId().equals(list.get(i).fileId)){
                    break;
                }
            }

            fileList1.add(model);
        }


        //存入上传表
        UploadSqliteDAL dal = new UploadSqliteDAL(mContext);
        dal.addUploadWorkBook(fileList1, batchId, resourcesType);
        //存入作品集相关表
        ArrayList<SocketUploadFileModel> arr = new ArrayList<>();
        arr.clear();
        arr.add(fileModel2);
        dal.addWorkBookInfo(arr, batchId, studentId, 7);

        //存入文件描述信息表
        if (isIntro) {
            if (introModel != null) {
                dal.addFileIntroModel(introModel, batchId);
            }
        }

        //开始上传
        HttpUploadManage.getInstance(mContext).addBatchUploadThead(listFile, batchId, isVideo, resourcesType);
        Intent intent = new Intent();
        intent.setAction("growing.upload.UploadBroadCastReceiver");
        mContext.sendBroadcast(intent);
    }

    /**
     * 上传未完成的批量文件
     */
    public static void UploadUnfinisheMoodInfo(final Context mContext, final AddMoodModel model) {
        ArrayList<UploadFileModel> list = new ArrayList<UploadFileModel>();
        UploadFileModel fileModel = null;
        //需要保存的数据
        boolean isVideo = false;

        for (SocketUploadFileModel model2 : model.fileList.values()) {
            fileModel = new UploadFileModel(model2.localpath.replace("file://", ""));
            fileModel.setBatchdId(model.moodId);
            fileModel.setServerId(model2.fileId);
            fileModel.setServerName(model2.serverName);
            fileModel.setServerSavePath(model2.serverpath + model2.serverName);
            fileModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
            if (model.addType == 6) {
                fileModel.setUpladType(E_PageType.幼儿留言.ordinal());
            } else if (model.addType == 15) {
                fileModel.setUpladType(E_PageType.全家福.ordinal());
            } else if (model.addType == 16) {
                fileModel.setUpladType(E_PageType.作品集.ordinal());
            } else if (model.addType == 17) {
                fileModel.setUpladType(E_PageType.作品集.ordinal());
            }
            if (model2.uploadFileType == 0) {
                fileModel.setIsVideo(false);
            } else {
                fileModel.setIsVideo(true);
                // One video entry is enough to mark the whole batch as video.
                isVideo = true;
            }
            list.add(fileModel);
        }

        // 成长图片 is the fallback for addType 0, 2 and any value the switch does not list, such as 9.
        UploadResourcesType type = UploadResourcesType.成长图片;
        switch (model.addType) {
            case 0:
                type = UploadResourcesType.成长图片;
                break;
            case 1:
                type = UploadResourcesType.成长视频;
                break;
            case 2:
                type = UploadResourcesType.成长图片;
                break;
            case 3:
                type = UploadResourcesType.家长头像;
                break;
            case 4:
                type = UploadResourcesType.小朋友头像;
                break;
            case 5:
                type = UploadResourcesType.交流图片;
                break;
            case 6:
            // These four addType values are the ones given page types above, and all four share
            // 成长纪念册.
            case 15:
            case 16:
            case 17:
                type = UploadResourcesType.成长纪念册;
                break;
            case 7:
                type = UploadResourcesType.作品集图片;
                break;
            case 8:
                type = UploadResourcesType.作品集视频;
                break;
            case 10:
                type = UploadResourcesType.美文;
                break;
            case 11:
                type = UploadResourcesType.亲子日记截图;
                break;
            case 12:
                type = UploadResourcesType.亲子任务;
                break;
            case 13:
                type = UploadResourcesType.动感影集;
                break;
            case 14:
                type = UploadResourcesType.家庭小任务;
                break;
            default:
                break;
        }
        HttpUploadManage.getInstance(mContext).addBatchUploadThead(list, model.moodId, isVideo, type);
        Intent intent = new Intent();
        intent.setAction("growing.upload.UploadBroadCastReceiver");
        mContext.sendBroadcast(intent);
    }
}
