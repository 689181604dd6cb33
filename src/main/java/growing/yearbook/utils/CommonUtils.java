/*
 * Checks whether each thumbnail in a yearbook model has the right orientation, then reports back
 * through a Handler. setWidthHeightRatio first counts every non-empty thumbnail into
 * yearBookCount, then queues one judgePhotoSize task per thumbnail on a single-thread executor.
 * Each task reads only the image bounds over HTTP, sets setProportionRight on its model, and bumps
 * indexYearBook. The task that brings indexYearBook up to yearBookCount resets both counters and
 * sends the model with what = 3. search separately estimates how many lines a string spans.
 */
package growing.yearbook.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.PageModel;
import growing.yearbook.model.YearbookInfoModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonUtils {
    private Context mContext;

    /**
     * One worker thread runs the queued tasks one after another, so the shared counters are only
     * changed from that thread.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    private Handler photoHandler;
    /**
     * Total number of thumbnails expected for the current pass; compared against indexYearBook to
     * detect the last finished task.
     */
    private int yearBookCount;
    private int indexYearBook;
    public CommonUtils(Context context){
        mContext = context;
    }

    /**
     * Use this constructor when setWidthHeightRatio will run, because both of its completion paths
     * send through photoHandler.
     */
    public CommonUtils(Context context,Handler photoHandler) {
        mContext = context;
        this.photoHandler=photoHandler;
    }

    /**
     * Counts first and dispatches second, so yearBookCount is complete before any task can compare
     * against it. The counting and dispatch loops use the same conditions, so the two totals
     * match. Type codes passed on are 1 for the parent photo, 3 for workbook files and 4 for page
     * files.
     */
    public void setWidthHeightRatio(final YearbookInfoModel yearbookInfoModel){
        if (yearbookInfoModel==null){
            return;
        }
        int index=0;
        if (yearbookInfoModel.getParentPhoto() != null && !TextUtils.isEmpty(yearbookInfoModel
                .getParentPhoto().getThumbnail())) {
            yearBookCount++;
        }
        if (yearbookInfoModel.getWorkbookFileList() != null && yearbookInfoModel
                .getWorkbookFileList().size() > 0) {
            for (PageFileModel childPhotoModel : yearbookInfoModel.getWorkbookFileList()) {
                if (!TextUtils.isEmpty(childPhotoModel.getThumbnail())) {
                    yearBookCount++;
                }
            }
        }
        if (yearbookInfoModel.getPageList() != null && yearbookInfoModel.getPageList().size() > 0) {
            for (PageModel listModel : yearbookInfoModel.getPageList()) {
                if (listModel != null && listModel.getFileList().size() > 0) {
                    for (PageFileModel model : listModel.getFileList()) {
                        if (!TextUtils.isEmpty(model.getThumbnail())) {
                            yearBookCount++;
                        }
                    }
                }
            }
        }
        if (yearbookInfoModel.getParentPhoto() != null && !TextUtils.isEmpty(yearbookInfoModel
                .getParentPhoto().getThumbnail())) {
            index++;
            judgePhotoSize(yearbookInfoModel.getParentPhoto(), null, null, 1,
                    yearbookInfoModel);
        }
        if (yearbookInfoModel.getWorkbookFileList() != null && yearbookInfoModel
                .getWorkbookFileList().size() > 0) {
            for (PageFileModel childPhotoModel : yearbookInfoModel.getWorkbookFileList()) {
                if (!TextUtils.isEmpty(childPhotoModel.getThumbnail())) {
                    index++;
                    judgePhotoSize(null, childPhotoModel, null, 3,
                            yearbookInfoModel);
                }
            }
        }
        if (yearbookInfoModel.getPageList() != null && yearbookInfoModel.getPageList().size() > 0) {
            for (PageModel listModel : yearbookInfoModel.getPageList()) {
                if (listModel != null && listModel.getFileList().size() > 0) {
                    for (PageFileModel model : listModel.getFileList()) {
                        if (!TextUtils.isEmpty(model.getThumbnail())) {
                            index++;
                            judgePhotoSize(null, null, model, 4,
                                    yearbookInfoModel);
                        }
                    }
                }
            }
        }
        // With no thumbnails no task would ever send the completion message, so it is sent
        // directly here.
        if (index==0){
            sendWidhtHeightHandler(yearbookInfoModel);
        }
    }

    //判断是否合格
    private void judgePhotoSize(final PageFileModel parentPhotoModel, final PageFileModel worksfileModel,
                                final PageFileModel pageList, final int type, final YearbookInfoModel indexModel) {
        Runnable task = new Runnable() {
            @Override
            public void run() {

                String thumbnail = "";
                if (type == 1) {
                    thumbnail = parentPhotoModel.getThumbnail();
                } else if (type == 2) {
                    thumbnail = indexModel.getChildVideo().getThumbnail();
                } else if (type == 3) {
                    thumbnail = worksfileModel.getThumbnail();
                } else if (type == 4) {
                    thumbnail = pageList.getThumbnail();
                }
                // A null or empty thumbnail skips the download, but the counter below still
                // advances so completion is still reached.
                if (thumbnail != null && !thumbnail.isEmpty()) {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    try {
                        final URL picUrl = new URL(thumbnail);
                        // 获得连接
                        conn = (HttpURLConnection) picUrl.openConnection();
                        is = conn.getInputStream();//获得图片的数据流
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes only the header to fill outWidth and outHeight, without
                        // allocating the bitmap pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        double heightPixels = options.outHeight;
                        double widthPixels = options.outWidth;

                        // Zero dimensions mean the stream could not be decoded; the model's flag
                        // is then left as it was.
                        if (heightPixels != 0 && widthPixels != 0) {
                            if (type == 1) {
                                // The proportion counts as right when the image and the expected
                                // scale lie on the same side of 1. For example, an 800x600 image
                                // (ratio about 1.33) against an expected scale of 0.75 gives
                                // false. A square image, ratio exactly 1, matches any scale.
                                double widthHeightRatio = widthPixels / heightPixels;
                                if ((widthHeightRatio >= 1 && indexModel.getParentPhotoWHScale() >= 1)
                                        || (widthHeightRatio <= 1 && indexModel.getParentPhotoWHScale() <= 1)) {
                                    parentPhotoModel.setProportionRight(true);
                                } else {
                                    parentPhotoModel.setProportionRight(false);
                                }
                            } else if (type == 2&&indexModel.getChildVideo()!=null) {
                                double widthHeightRatio = widthPixels / heightPixels;
                                if ((widthHeightRatio >= 1 && indexModel.getChildVideo().getWHScale() >= 1)
                                        || (widthHeightRatio <= 1 && indexModel.getChildVideo().getWHScale() <= 1)) {
                                    indexModel.getChildVideo().setProportionRight(true);
                                } else {
                                    indexModel.getChildVideo().setProportionRight(false);

                                }
                            } else if (type == 3) {//工作本
                                double widthHeightRatio = widthPixels / heightPixels;
                                if ((widthHeightRatio >= 1 && indexModel.getWorkbookWHScale() >= 1)
                                        || (widthHeightRatio <= 1 && indexModel.getWorkbookWHScale() <= 1)) {
                                    worksfileModel.setProportionRight(true);
                                } else {
                                    worksfileModel.setProportionRight(false);
                                }
                            } else {//页
                                double widthHeightRatio = widthPixels / heightPixels;
                                if ((widthHeightRatio >= 1 && pageList.getWHScale() >= 1)
                                        || (widthHeightRatio <= 1 && pageList.getWHScale() <= 1)) {
                                    pageList.setProportionRight(true);
                                } else {
                                    pageList.setProportionRight(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

                // Runs after every task whether it succeeded or not. The last task resets both
                // counters so a later call starts counting from zero.
                indexYearBook ++;
                if (yearBookCount == indexYearBook) {
                    yearBookCount = 0;
                    indexYearBook = 0;
                    sendWidhtHeightHandler(indexModel);
                }
            }
        };
        mExecutorService.execute(task);
    }

    /**
     * The receiver distinguishes this result by what = 3 and gets the whole model, with its flags
     * updated, as obj.
     */
    private void sendWidhtHeightHandler(YearbookInfoModel obj){
        Message message = new Message();
        message.obj = obj;
        message.what = 3;
        photoHandler.sendMessage(message);
    }

    /**
     * Counts each occurrence of action, advancing one character past each match, and adds one
     * extra line if any were found. Then, for every split segment longer than font, adds the
     * ceiling of length / font. Example: "abcdefg\nxy" with action "\n" and font 3 gives 1 + 1 =
     * 2, then "abcdefg" adds 3 (7 / 3 rounded up), for 5. An empty or null string returns 0.
     */
    public int search(String str,String action,int font) {
        int line = 0;
        if (!TextUtils.isEmpty(str)){
            String searchStr = str;
            while (searchStr.indexOf(action) != -1) {
                searchStr = searchStr.substring(searchStr.indexOf(action) + 1);
                line++;
            }
            if (line > 0) {
                line = line + 1;
            }
            // String.split treats action as a regular expression, whereas indexOf above matches it
            // literally.
            String[] mStr = str.split(action);
            if (mStr != null && mStr.length > 0) {
                for (int index = 0; index < mStr.length; index++) {
                    String str1 = mStr[index];
                    if (!TextUtils.isEmpty(str1)){
                        int size = str1.length();
                        if (size>font){
                            int mode = size % font;
                            if (mode == 0) {
                                line = line + size / font;
                            } else {
                                line = line + size / font + 1;
                            }
                        }

                    }
                }
            }
        }
        return line;
    }
}
