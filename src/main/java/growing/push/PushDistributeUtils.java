/*
 * Turns a push payload of the form "type|ids" into navigation to the matching screen. distribute
 * parses the integer before the first "|", splits the rest with getOneId and getTwoId, and hands
 * the ids to one goTo method per type. Most goTo methods check their ids and read
 * AppUtils.getAppStatus for GrowingMainActivity. For status 1 or 2 they open the target screen,
 * first calling switchStudent when the push names a child other than GlobalVariable's current one.
 * For status 3 they record the type and ids in GlobalVariable and start the app's launch intent.
 * Chat (when not stored locally), weekly reports and comments first need an asynchronous HttpUtil
 * request, and their screen opens only from its success callback.
 */
package growing.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrovio.R;
import com.eldevio.common.utils.LogcatUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.article.ArticleHtmlActivity;
import growing.common.AppUtils;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.WebLoadingActivity;
import growing.common.browse.CommentActivity;
import growing.common.method.CommentMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.familytasks.FamilyTaskInfoActivity;
import growing.home.GrowingMainActivity;
import growing.home.login.SplashActivity;
import growing.interflow.InterFlowMethod;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.ui.InterFlowToChatActivity;
import growing.model.DicModel;
import growing.model.UserStudentModel;
import growing.more.CourseDetailsActivity;
import growing.more.StudentWorkActivity;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.sqlite.UserInfoSqliteDAL;
import growing.weekly.WeekReportModel;
import growing.weekly.WeeklyMethod;

/**
 * 推送通知跳转
 */

public class PushDistributeUtils {
    /**
     * Passed to getLaunchIntentForPackage in every status-3 branch; when the package manager
     * returns no launch intent for it, those branches open nothing.
     */
    private static final String PACKAGE_NAME = "com.norrovio";
    private Context mContext;
    /**
     * Created lazily by getInstance; the constructor is public, so separately built instances can
     * also exist.
     */
    private static PushDistributeUtils instance;

    public PushDistributeUtils(Context context) {
        // Only the application context is kept, so the static singleton never holds on to an
        // Activity; the screens it opens are therefore started with FLAG_ACTIVITY_NEW_TASK.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; once instance is set, later calls return it
     * and ignore their argument.
     */
    public static PushDistributeUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PushDistributeUtils.class) {
                // The second null check, taken under the lock, stops a thread that waited on the
                // lock from building another object after the first thread has already set
                // instance.
                if (instance == null) {
                    instance = new PushDistributeUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 根据透传数据进行跳转
     *
     * @param thdata 透传数据
     */
    public void distribute(String thdata) {
        // A null or empty payload is dropped with no navigation, whereas a payload without "|" or
        // with a bad type falls back to goToHome.
        if (TextUtils.isEmpty(thdata)) {
            return;
        }
        // Only the first "|" separates the type; everything after it, further "|" characters
        // included, stays in pushIds. For example, "5|123|456" gives type text "5" and ids
        // "123|456".
        int index = thdata.indexOf("|");
        if (index == -1) {
            goToHome();
            return;
        }
        String pushTypeStr = thdata.substring(0, index);
        int pushType = 0;
        String pushIds;
        try {
            // Integer.parseInt does not trim, so a payload such as " 5|1|2" or "x|1|2" raises
            // NumberFormatException and ends in the catch branch.
            pushType = Integer.parseInt(pushTypeStr);
            pushIds = thdata.substring(index + 1);
        } catch (NumberFormatException e) {
            //防止因为数据问题导致跳转奔溃
            e.printStackTrace();
            // After a parse failure only home is opened, and the dispatch chain below is skipped.
            goToHome();
            pushIds = "";
            return;
        }
        // Types 1, 2 and 5 share one route, and the type is passed on so that status 3 stores
        // which of the three arrived. Tracing "5|123|456": getTwoId gives "456" as the student id
        // and getOneId gives "123" as the dynamic id.
        if (pushType == 5 || pushType == 1 || pushType == 2) {//动态
            goToDynamic(getTwoId(pushIds, pushType), getOneId(pushIds), pushType);
        } else if (pushType == 6) {//教育资讯
            // When pushIds holds no "|", getOneId and getTwoId both return the whole string, so a
            // single id such as "6|77" is used as both the student id and the course id.
            goToCourseInfo(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 7) {//画书本
            goToDrawBook(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 8) {//周报
            goToWeekly(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 12) {// 童到签到
            // Type 12 relies on the special case in getTwoId, which returns the part before the
            // "|" for this type. For example, "12|300|400" yields student id "300", and nothing
            // else is passed on.
            goToChildSign(getTwoId(pushIds, pushType));
        } else if (pushType == 14) {//班级动态
            goToClassDeeds(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 15) { //我的作品
            goToWorks(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 16) { //我的作业
            goToFamilyTasks(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 17) { //我的点评
            goToComment(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 18) {  //聊天更新
            // The chat route receives the student id from getTwoId and the chat id from getOneId,
            // in the same order as the other two-id routes.
            goToChat(getTwoId(pushIds, pushType), getOneId(pushIds));
        } else if (pushType == 19) {//宝贝文章（育儿资讯）
            // Type 19 uses only the part before the first "|", or the whole ids string when there
            // is no "|", and never calls switchStudent.
            goToParentingArticles(getOneId(pushIds));
        } else {
            // Every unlisted type lands here.
            goToDefult();
        }
    }

    /**
     * 育儿资讯
     */
    private void goToParentingArticles(String articleId) {
        // An empty article id drops the push with no fallback screen.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        // Statuses 1 and 2 both open the article at once, with no child comparison because this
        // route carries no student id. A status outside 1 to 3 reaches default and opens nothing.
        switch (mAppStatus) {
            case 1: //主页打开
                goToParentingArticlesUi(articleId);
                break;
            case 2: //未有主页但已经有程序打开
                goToParentingArticlesUi(articleId);
                break;
            case 3: //未打开程序
                // Status 3 records type 19 and the bare article id, with no "|" because there is
                // no student part, and then starts the launch intent instead of the article
                // screen.
                GlobalVariable.getGlobalVariable().setPushType(19);
                GlobalVariable.getGlobalVariable().setPushIds(articleId);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (intent != null) {
                    // 将信息投递出去
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 育儿资讯
     */
    public void goToParentingArticlesUi(String articleId) {
        Intent intent = new Intent(mContext, ArticleHtmlActivity.class);
        // Only NEW_TASK is set here, without the SINGLE_TOP flag that several of the other screens
        // in this class get.
        mContext.startActivity(intent.putExtra("growingNewsId", articleId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 聊聊
     */
    private void goToChat(String studentId, String chatId) {
        // Only the chat id is checked. An empty student id, from a payload such as "18|9|", still
        // reaches the comparison. If it does not match, switchStudent returns early on empty
        // input, so the chat opens without any switch.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        LogcatUtils.getInstance().logI("启动Tag===============" + mAppStatus);
        switch (mAppStatus) {
            case 1: //主页打开
                // studentId comes from getTwoId, which never returns null, so calling equals on it
                // cannot throw. When it matches the current child, the chat opens with no switch.
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToChatUi(chatId);
                } else {
                    try {
                        // switchStudent throws NullPointerException when the student is missing
                        // from the local table. The catch sends the user home, and its break skips
                        // goToChatUi, so no chat opens under a child that could not be selected.
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToChatUi(chatId);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToChatUi(chatId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToChatUi(chatId);
                }
                break;
            case 3: //未打开程序
                GlobalVariable.getGlobalVariable().setPushType(18);
                // Stored as student id, then "|", then chat id; for example student "456" and chat
                // "123" become "456|123".
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + chatId);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (intent != null) {
                    // 将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 首页
     */
    public void goToHome() {
        // Each status has its own target: status 1 goes through SplashActivity, status 2 brings up
        // GrowingMainActivity, and status 3 uses the launch intent. Any other value does nothing.
        switch (AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class)) {
            case 1: //主页打开
                mContext.startActivity(new Intent(BaseApplication.getContext(), SplashActivity.class).setFlags(Intent
                        .FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 2: //未有主页但已经有程序打开
                mContext.startActivity(new Intent(BaseApplication.getContext(),
                        GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 3: //未打开程序
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 聊聊
     */
    public void goToChatUi(String chatId) {
        // The local check takes the current user id as well as the chat id. When it reports no
        // local chat, the chat is fetched from the server through getGroupInfo instead.
        boolean bool = ChatSqlIoUtils.getInstance(mContext).isChatThereLocal(chatId,
                GlobalVariable.getGlobalVariable().getCurrentUserId());
        if (bool) {
            ChatInfoModel chatInfoModel = ChatSqlIoUtils.getInstance(mContext).getLocalChat
                    (chatId);
            // The existence check and the load are separate calls. If the load returns null, the
            // method ends without opening anything and without falling back to the server.
            if (chatInfoModel == null) {
                return;
            }
            Intent intent = new Intent(mContext, InterFlowToChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The model travels as a Parcelable under "TYPE_CHAT_INFO_MODEL", the same key
            // getGroupInfo uses, so the chat screen gets the same extra whichever path found the
            // chat.
            bundle.putParcelable("TYPE_CHAT_INFO_MODEL", chatInfoModel);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            getGroupInfo(chatId);
        }
    }

    /**
     * 获取聊天信息
     *
     * @param chatId 聊天id
     */
    private void getGroupInfo(String chatId) {
        // Without a current user id no request is sent, and the push ends with no screen.
        if (TextUtils.isEmpty(GlobalVariable.getGlobalVariable().getCurrentUserId())) {
            return;
        }
        String getChatInfoUrl = InterFlowMethod.getChatGroupInfo(chatId, GlobalVariable
                .getGlobalVariable().getCurrentUserId());
        HttpUtil mHttpUtil = new HttpUtil();
        // The request is asynchronous: goToChatUi has already returned by the time this callback
        // runs, and the chat screen is started from here.
        mHttpUtil.sendTokenGetAsyncRequest(getChatInfoUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonData = responseInfo.result;
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(jsonData);
                // Only a parsed result with response status 1 continues. A null result or any
                // other status ends without navigation.
                if (result != null && result.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ChatInfoModel chatInfoModel = gson.fromJson(result.getData(), ChatInfoModel
                            .class);
                    if (chatInfoModel != null) {
                        // The fetched chat is saved through insertChat before the screen is
                        // started.
                        ChatSqlIoUtils.getInstance(mContext).insertChat(chatInfoModel);
                        Intent intent = new Intent(mContext, InterFlowToChatActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("TYPE_CHAT_INFO_MODEL",
                                chatInfoModel);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 周报
     */
    private void goToWeekly(String studentId, String TASK_ID) {
        // Both ids are required; if either one is empty the push is dropped.
        if (isTextsIsEmpty(studentId, TASK_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToWeeklyUi(TASK_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    // After a successful switch, the report is requested with the task id alone;
                    // the student id is not sent with it.
                    goToWeeklyUi(TASK_ID);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToWeeklyUi(TASK_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToWeeklyUi(TASK_ID);
                }
                break;
            case 3: //未打开程序
                GlobalVariable.getGlobalVariable().setPushType(8);
                // Recorded as type 8 with "studentId|taskId", e.g. "456|123".
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + TASK_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 周报
     */
    public void goToWeeklyUi(String TASK_ID) {
        // The push holds only a task id, so the report is fetched first to get the page address
        // and title that WebLoadingActivity needs.
        String getSingleWeekReportUrl = WeeklyMethod.getSingleWeekReport(TASK_ID);
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendTokenGetAsyncRequest(getSingleWeekReportUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonData = responseInfo.result;
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(jsonData);
                if (result != null && result.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    WeekReportModel weekReportListModel = gson.fromJson(result.getData(),
                            WeekReportModel.class);
                    if (weekReportListModel != null) {
                        // The extras come from the response: its url under "TYPE_WEB_PATH", its
                        // own id under "TASK_ID" (the server's value, not the argument), and its
                        // report name under "TYPE_WEB_NAME".
                        Intent intent = new Intent(mContext, WebLoadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("TYPE_WEB_PATH", weekReportListModel
                                .getUrl());
                        intent.putExtra("TASK_ID", weekReportListModel
                                .getId());
                        intent.putExtra("TYPE_WEB_NAME", weekReportListModel
                                .getReportName());
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Fallback for unlisted types. Unlike goToHome, status 1 opens GrowingMainActivity rather than
     * SplashActivity, so statuses 1 and 2 act the same, and status 3 records no push data.
     */
    private void goToDefult() {
        switch (AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class)) {
            case 1: //主页打开
                mContext.startActivity(new Intent(BaseApplication.getContext(),
                        GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 2: //未有主页但已经有程序打开
                mContext.startActivity(new Intent(BaseApplication.getContext(),
                        GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 3: //未打开程序
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 教育资讯
     */
    private void goToCourseInfo(String studentId, String courseId) {
        // Both the student id and the course id must be non-empty.
        if (isTextsIsEmpty(studentId, courseId)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToCourseInfoUi(courseId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    // The course screen opens only after switchStudent returned normally; the
                    // catch above has already broken out of the switch.
                    goToCourseInfoUi(courseId);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToCourseInfoUi(courseId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToCourseInfoUi(courseId);
                }
                break;
            case 3: //未打开程序
                // Recorded as type 6 with "studentId|courseId" in GlobalVariable before the launch
                // intent is started.
                GlobalVariable.getGlobalVariable().setPushType(6);
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + courseId);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 教育资讯
     */
    public void goToCourseInfoUi(String courseId) {
        Intent intent = new Intent(mContext, CourseDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The course id is passed in a Bundle under "courseId". With SINGLE_TOP, a
        // CourseDetailsActivity already on top of its task receives the intent instead of a new
        // copy being created.
        bundle.putString("courseId", courseId);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 我的作业
     */
    private void goToFamilyTasks(String studentId, String FAMILY_TASKS_ID) {
        // Both the student id and the task id must be non-empty.
        if (isTextsIsEmpty(studentId, FAMILY_TASKS_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToFamilyTasksUi(FAMILY_TASKS_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToFamilyTasksUi(FAMILY_TASKS_ID);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToFamilyTasksUi(FAMILY_TASKS_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToFamilyTasksUi(FAMILY_TASKS_ID);
                }
                break;
            case 3: //未打开程序
                // Recorded as type 16 with "studentId|taskId".
                GlobalVariable.getGlobalVariable().setPushType(16);
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + FAMILY_TASKS_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 我的作业
     */
    public void goToFamilyTasksUi(String FAMILY_TASKS_ID) {
        Intent intent = new Intent(mContext, FamilyTaskInfoActivity.class);
        // The extra key is the WORK_ID constant of FamilyTaskInfoActivity, so it matches the name
        // that screen itself declares.
        intent.putExtra(FamilyTaskInfoActivity.WORK_ID, FAMILY_TASKS_ID);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 我的作品
     */
    private void goToWorks(String studentId, String worksId) {
        // Both the student id and the works id must be non-empty.
        if (isTextsIsEmpty(studentId, worksId)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    // Unlike most routes here, the student id is passed on to the screen along
                    // with the works id.
                    goToWorksUi(studentId, worksId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToWorksUi(studentId, worksId);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToWorksUi(studentId, worksId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToWorksUi(studentId, worksId);
                }
                break;
            case 3: //未打开程序
                // Recorded as type 15 with "studentId|worksId".
                GlobalVariable.getGlobalVariable().setPushType(15);
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + worksId);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 我的作品
     */
    public void goToWorksUi(String studentId, String worksId) {
        Intent intent = new Intent(mContext, StudentWorkActivity.class);
        intent.putExtra("worksId", worksId);
        // The student id goes under the key "pushStduentId", and StudentWorkActivity must read
        // that exact key. Only NEW_TASK is added here.
        intent.putExtra("pushStduentId", studentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 班级动态
     */
    private void goToClassDeeds(String studentId, String CLASSDEEDS_ID) {
        // Both the student id and the class-deeds id must be non-empty.
        if (isTextsIsEmpty(studentId, CLASSDEEDS_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToClassDeedsUi(CLASSDEEDS_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToClassDeedsUi(CLASSDEEDS_ID);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToClassDeedsUi(CLASSDEEDS_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToClassDeedsUi(CLASSDEEDS_ID);
                }
                break;
            case 3: //未打开程序
                // Recorded as type 14 with "studentId|classDeedsId".
                GlobalVariable.getGlobalVariable().setPushType(14);
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + CLASSDEEDS_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 班级动态
     */
    public void goToClassDeedsUi(String CLASSDEEDS_ID) {
        Intent intent = new Intent(mContext, ClassBlogInfoActivity.class);
        // The id is handed to ClassBlogInfoActivity under "blog_id".
        intent.putExtra("blog_id", CLASSDEEDS_ID);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 童到签到
     */
    private void goToChildSign(String studentId) {
        // Only a student id is carried; for type 12 it comes from the part of the ids before the
        // "|".
        if (isTextsIsEmpty(studentId)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                // There is no detail screen here. Whether or not a switch was needed, the route
                // ends by bringing GrowingMainActivity forward, so the push's effect is the child
                // selection.
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    mContext.startActivity(new Intent(BaseApplication.getContext(),
                            GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    mContext.startActivity(new Intent(BaseApplication.getContext(),
                            GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    mContext.startActivity(new Intent(BaseApplication.getContext(),
                            GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    mContext.startActivity(new Intent(BaseApplication.getContext(),
                            GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 3: //未打开程序
                GlobalVariable.getGlobalVariable().setPushType(12);
                // Recorded as type 12 with the bare student id and no "|", unlike the two-id
                // routes.
                GlobalVariable.getGlobalVariable().setPushIds(studentId);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 画绘本
     */
    private void goToDrawBook(String studentId, String DRAW_BOOK_ID) {
        // Both the student id and the draw-book id must be non-empty.
        if (isTextsIsEmpty(studentId, DRAW_BOOK_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToDrawBookUi(DRAW_BOOK_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToDrawBookUi(DRAW_BOOK_ID);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToDrawBookUi(DRAW_BOOK_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToDrawBookUi(DRAW_BOOK_ID);
                }
                break;
            case 3: //未打开程序
                // Recorded as type 7 with "studentId|drawBookId".
                GlobalVariable.getGlobalVariable().setPushType(7);
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + DRAW_BOOK_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 画绘本
     */
    public void goToDrawBookUi(String DRAW_BOOK_ID) {
        // Opens the same CommentActivity that dynamics and comments use, but marked with
        // "is_from_alert" and given no student id.
        Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra("is_from_alert", true);
        intent.putExtra("dynamic_id", DRAW_BOOK_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 教签到
     */
    private void goToTeacherSign(String DRAW_BOOK_ID) {
        if (isTextsIsEmpty(DRAW_BOOK_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                GlobalVariable.getGlobalVariable().setPushType(1);
                GlobalVariable.getGlobalVariable().setPushIds(DRAW_BOOK_ID);
                mContext.startActivity(new Intent(BaseApplication.getContext(),
                        GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 2: //未有主页但已经有程序打开
                GlobalVariable.getGlobalVariable().setPushType(1);
                GlobalVariable.getGlobalVariable().setPushIds(DRAW_BOOK_ID);
                mContext.startActivity(new Intent(BaseApplication.getContext(),
                        GrowingMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 3: //未打开程序
                GlobalVariable.getGlobalVariable().setPushType(1);
                GlobalVariable.getGlobalVariable().setPushIds(DRAW_BOOK_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 我的点评
     */
    private void goToComment(String studentId, String COMMENT_ID) {
        // Both the student id and the comment id must be non-empty.
        if (isTextsIsEmpty(studentId, COMMENT_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToCommentUi(COMMENT_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToCommentUi(COMMENT_ID);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToCommentUi(COMMENT_ID);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToCommentUi(COMMENT_ID);
                }
                break;
            case 3: //未打开程序
                // Recorded as type 17 with "studentId|commentId".
                GlobalVariable.getGlobalVariable().setPushType(17);
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + COMMENT_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 我的点评
     */
    public void goToCommentUi(String COMMENT_ID) {
        // The push carries a comment id, but CommentActivity is opened with a dynamic id. The
        // request resolves it, and the id of the returned DicModel becomes "dynamic_id".
        String dynamicsUrl = CommentMethod.getDynamicTypeByComment(COMMENT_ID);
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendTokenGetAsyncRequest(dynamicsUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonData = responseInfo.result;
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(jsonData);
                // A null result, a status other than 1, or a null model ends without opening
                // anything; failures are likewise silent.
                if (result != null && result.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    DicModel model = gson.fromJson(result.getData(),
                            DicModel.class);
                    if (model != null) {
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        intent.putExtra("is_from_alert", true);
                        intent.putExtra("dynamic_id", model
                                .getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 动态详情
     */
    public void goToDynamic(String studentId, String DRAW_BOOK_ID, int pushType) {
        // Public, and it takes pushType so that status 3 records the actual type (1, 2 or 5)
        // rather than a fixed one.
        if (isTextsIsEmpty(studentId, DRAW_BOOK_ID)) {
            return;
        }
        int mAppStatus = AppUtils.getAppStatus(BaseApplication.getContext(),
                GrowingMainActivity.class);
        switch (mAppStatus) {
            case 1: //主页打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    // The student id goes to the screen as well as the dynamic id, in both the
                    // matched and the switched case.
                    goToDynamicUi(DRAW_BOOK_ID, studentId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToDynamicUi(DRAW_BOOK_ID, studentId);
                }
                break;
            case 2: //未有主页但已经有程序打开
                if (studentId.equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                    goToDynamicUi(DRAW_BOOK_ID, studentId);
                } else {
                    try {
                        this.switchStudent(studentId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        goToHome();
                        break;
                    }
                    goToDynamicUi(DRAW_BOOK_ID, studentId);
                }
                break;
            case 3: //未打开程序
                GlobalVariable.getGlobalVariable().setPushType(pushType);
                // Recorded as "studentId|dynamicId" under the incoming type, e.g. type 5 with
                // "456|123".
                GlobalVariable.getGlobalVariable().setPushIds(studentId + "|" + DRAW_BOOK_ID);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                        (PACKAGE_NAME);
                if (intent != null) {
                    //将信息投递出去。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 动态详情
     */
    public void goToDynamicUi(String DRAW_BOOK_ID, String postStudentId) {
        Intent intent = new Intent(mContext, CommentActivity.class);
        // "is_from_push_class_notice" marks this entry, while the draw-book and comment routes set
        // "is_from_alert" on the same activity.
        intent.putExtra("is_from_push_class_notice", true);
        intent.putExtra("dynamic_id", DRAW_BOOK_ID);
        intent.putExtra("student_id", postStudentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 进行切换宝贝
     */
    public void switchStudent(String studentId) throws NullPointerException {
        // An empty id returns without throwing, so callers continue and open their screen with the
        // selected child unchanged.
        if (isTextsIsEmpty(studentId)) {
            return;
        }
        UserInfoSqliteDAL userInfoSqliteDAL = new UserInfoSqliteDAL(mContext);
        UserStudentModel studentModel = userInfoSqliteDAL.getChildInfomation
                (studentId);
        // A student missing from the local table is reported by throwing NullPointerException, as
        // the throws clause declares. Every caller in this class catches it and falls back to
        // goToHome.
        if (studentModel == null) {
            throw new NullPointerException("child info is null");
        }

        // The new selection is written to preferences (key_StudentId inside key_user_info) using
        // the id from the stored record, and only then posted.
        SPUtils.put(mContext, mContext.getResources().getString(R.string.key_user_info),
                mContext.getResources().getString(R.string.key_StudentId), studentModel
                        .getStudentId());

        // The whole UserStudentModel is posted on the default EventBus, so subscribers to that
        // type receive the newly selected child.
        EventBus.getDefault().post(studentModel);
    }


    /**
     * Returns true when called with no arguments, or when any one argument is null or empty. For
     * example, ("7", "") gives true and ("7", "8") gives false.
     */
    private boolean isTextsIsEmpty(String... texts) {
        if (texts == null || texts.length == 0) {
            return true;
        }
        for (int i = 0; i < texts.length; i++) {
            if (TextUtils.isEmpty(texts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理字符串id
     * id1|id2   得到id2
     */
    public String getTwoId(String pushIds, int pushType) {
        // An empty or null input gives "" rather than null, so callers can compare and check the
        // result without a null test.
        String TwoId = "";
        if (TextUtils.isEmpty(pushIds)) {
            return TwoId;
        }
        // Everything after the first "|" is taken: "a|b|c" gives "b|c", and "9|" gives "".
        int index = pushIds.indexOf("|");
        if (index != -1) {
            TwoId = pushIds.substring(index + 1, pushIds.length());
        } else {
            // Without a "|" the whole string is returned at once, so the type-12 branch below runs
            // only when a "|" is present.
            if (pushIds.length() > 0) {
                return pushIds;
            }
        }
        // For type 12 the after-part chosen above is replaced by the part before the first "|":
        // "300|400" gives "300", and "|400" gives "".
        if (pushType == 12) {//童到签到取|之前的id
            int indexLing = pushIds.indexOf("|");
            if (indexLing != -1) {
                TwoId = pushIds.substring(0, indexLing);
            }
            TwoId = TwoId.replaceAll("|", "");
        }
        return TwoId;
    }

    /**
     * 处理字符串id
     * id1|id2   得到id1
     */
    public String getOneId(String pushIds) {
        // An empty or null input gives "".
        String OneId = "";
        if (TextUtils.isEmpty(pushIds)) {
            return OneId;
        }
        // Only the first "|" counts: "a|b|c" gives "a", and "|b" gives "" because the "|" is at
        // index 0.
        int index = pushIds.indexOf("|");
        if (index != -1) {
            OneId = pushIds.substring(0, index);
        } else {
            // Without a "|" the whole string is returned, the same value getTwoId returns for that
            // input.
            if (pushIds.length() > 0) {
                return pushIds;
            }
        }
        return OneId;
    }
}
