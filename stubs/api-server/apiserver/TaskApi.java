/*
 * Part D of the replacement of the app's server (see ApiServer): plans and check-ins, family and parent-child tasks, diary, observation, health checks, attendance and leave, questionnaires, parenting Q&A.
 * Its own data sit in memory, seeded from seed-task.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 * Dates in the seed may be written relative to the day the server starts: "@-3" is three days ago
 * (yyyy-MM-dd), followed as written by a time ("@-3T08:00:00", "@0 18:30"); "@M-1" is the first day
 * of last month.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Child;
import apiserver.ApiServer.Refused;
import apiserver.ApiServer.Relation;
import apiserver.ApiServer.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskApi implements ApiServer.Part {

    /** The lists of the seed file, by their names in seed-task.json; each item as the app's models name its fields. */
    static class Seed {
        List<JsonObject> Plans;
        List<JsonObject> PlanSigns;
        List<JsonObject> PlanComments;
        List<JsonObject> Honours;
        List<JsonObject> Homeworks;
        List<JsonObject> HomeworkSigns;
        List<JsonObject> HomeTasks;
        List<JsonObject> HomeTaskRecords;
        List<JsonObject> Tasks;
        List<JsonObject> TaskSigns;
        List<JsonObject> TaskShares;
        List<JsonObject> TaskAlerts;
        List<JsonObject> Letters;
        List<JsonObject> HealthBatches;
        List<JsonObject> HealthRecords;
        List<JsonObject> HealthStandards;
        List<JsonObject> Attendance;
        List<JsonObject> Leaves;
        List<JsonObject> LeaveReasons;
        List<JsonObject> Surveys;
        List<JsonObject> SurveyAnswers;
        List<JsonObject> Semesters;
        List<JsonObject> AbilityFields;
        List<JsonObject> SentimentFields;
        List<JsonObject> Activities;
        List<JsonObject> Observations;
        List<JsonObject> Questions;
        List<JsonObject> Answers;
        List<JsonObject> Collections;
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("^@(M?)([+-]?\\d+)(.*)$", Pattern.DOTALL);

    private final ApiServer server;
    private final Seed data;

    TaskApi(ApiServer server) {
        this.server = server;
        // the items are kept as the JSON they are (this Gson reads no JsonObject fields itself)
        this.data = new Seed();
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(ApiServer.readAll(new FileInputStream(new File(server.seedDir, "seed-task.json"))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed seed-task.json", e);
        }
        for (java.lang.reflect.Field field : Seed.class.getDeclaredFields()) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement item : array(seed, field.getName())) {
                resolveDates(item.getAsJsonObject());
                items.add(item.getAsJsonObject());
            }
            try {
                field.set(data, items);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Object answer(Call call) throws Refused {
        String path = call.path;
        if (path.startsWith("/api/plan/")) {
            return plan(call, path.substring("/api/plan/".length()));
        }
        if (path.startsWith("/api/homework/")) {
            return homework(call, path.substring("/api/homework/".length()));
        }
        if (path.startsWith("/api/hometask/")) {
            return homeTask(call, path.substring("/api/hometask/".length()));
        }
        if (path.startsWith("/api/parentchildtask/")) {
            return parentChildTask(call, path.substring("/api/parentchildtask/".length()));
        }
        if (path.startsWith("/api/letter/")) {
            return letter(call, path.substring("/api/letter/".length()));
        }
        if (path.startsWith("/api/healthcheck/")) {
            return healthCheck(call, path.substring("/api/healthcheck/".length()));
        }
        if (path.startsWith("/api/studentattend/") || path.startsWith("/api/studentleave/")) {
            return attendance(call, path.substring("/api/".length()));
        }
        if (path.startsWith("/api/survey/")) {
            return survey(call, path.substring("/api/survey/".length()));
        }
        if (path.startsWith("/api/observation/")) {
            return observation(call, path.substring("/api/observation/".length()));
        }
        if (path.startsWith("/api/question/")) {
            return question(call, path.substring("/api/question/".length()));
        }
        if (path.startsWith("/phone/growingconsult/getparentmy")) {
            // the Q&A 更多 lists (MoreConsultantActivity): my questions, my answers, followed
            String list = path.substring("/phone/growingconsult/getparentmy".length());
            return question(call, list.equals("qustionlist") ? "getmyquestionlist" : list.equals("answerlist") ? "getanswerquestionlist"
                    : list.equals("collectionlist") ? "getcollectionquestionlist" : "");
        }
        return ApiServer.UNANSWERED;
    }

    // ------------------------------------------------------------------ plans (宝贝计划)

    private Object plan(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("getplanlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> plans = new ArrayList<Object>();
            for (JsonObject plan : sortedDesc(classItems(data.Plans, child.ClassId), "StartDate")) {
                plans.add(planModel(plan, child, false));
            }
            return page(plans, call.q("startNum"), call.q("endNum"));
        }
        if (name.equals("getplaninfo")) {
            Child child = server.childOf(user, call.q("studentId"));
            return planModel(find(data.Plans, "ClassPlanId", call.q("classPlanId"), "计划不存在"), child, true);
        }
        if (name.equals("getsigndatelist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<String> dates = new ArrayList<String>();
            for (JsonObject sign : planSigns(call.q("classPlanId"), child.StudentId)) {
                dates.add(s(sign, "SignTime"));
            }
            return dates;
        }
        if (name.equals("getplansignstudentlist")) {
            JsonObject plan = find(data.Plans, "ClassPlanId", call.q("classPlanId"), "计划不存在");
            String day = day(call.q("signDate"));
            List<JsonObject> todays = new ArrayList<JsonObject>();
            for (JsonObject sign : sortedAsc(planSigns(s(plan, "ClassPlanId"), null), "SignTime")) {
                if (day(s(sign, "SignTime")).equals(day)) {
                    todays.add(sign);
                }
            }
            List<Object> students = new ArrayList<Object>();
            for (Child child : classChildren(s(plan, "ClassId"))) {
                String signTime = "";
                int order = 0;
                for (int i = 0; i < todays.size(); i++) {
                    if (s(todays.get(i), "StudentId").equals(child.StudentId) && signTime.isEmpty()) {
                        signTime = s(todays.get(i), "SignTime");
                        order = i + 1;
                    }
                }
                students.add(map("IsSign", signTime.isEmpty() ? 0 : 1, "StudentId", child.StudentId,
                        "StudentHeader", server.photo(child.StudentHeader), "StudentName", child.StudentName,
                        "SignTime", signTime, "SignOrderNum", order));
            }
            return students;
        }
        if (name.equals("getmyplansignlist") || name.equals("getclassplansignlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            boolean mine = name.equals("getmyplansignlist");
            List<Object> signs = new ArrayList<Object>();
            for (JsonObject sign : before(sortedDesc(planSigns(call.q("classPlanId"), mine ? child.StudentId : null), "SignTime"),
                    "SignTime", call.q("firstDate"))) {
                if (mine) {
                    List<String> photos = strings(sign, "PhotoPathList");
                    signs.add(map("SignId", s(sign, "SignId"), "SignContent", s(sign, "SignContent"),
                            "FirstPhoto", photos.isEmpty() ? "" : photo(photos.get(0)), "PhotoNum", photos.size(),
                            "VoicePath", photo(s(sign, "VoicePath")), "VoiceSecond", i(sign, "VoiceSecond"),
                            "SignTime", s(sign, "SignTime"), "GoodNum", strings(sign, "GoodList").size(),
                            "CommentNum", comments(s(sign, "SignId")).size(),
                            "IsGood", strings(sign, "GoodList").contains(user.UserId) ? 1 : 0));
                } else {
                    signs.add(planSignModel(sign, user));
                }
            }
            return limit(signs, call.q("onePageNum"));
        }
        if (name.equals("getclassplansignstatistics")) {
            JsonObject plan = find(data.Plans, "ClassPlanId", call.q("classPlanId"), "计划不存在");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Child child : classChildren(s(plan, "ClassId"))) {
                int insist = signDays(plan, child.StudentId).size();
                if (insist == 0) {
                    continue;
                }
                rows.add(map("StudentId", child.StudentId, "StudentName", child.StudentName,
                        "StudentHeader", server.photo(child.StudentHeader), "InsistDays", insist,
                        "ContinueDays", continueDays(plan, child.StudentId), "FirstSignNum", firstTimes(plan, child.StudentId),
                        "IsComplete", insist >= totalDays(plan) ? 1 : 0));
            }
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return (Integer) b.get("InsistDays") - (Integer) a.get("InsistDays");
                }
            });
            for (int n = 0; n < rows.size(); n++) {
                rows.get(n).put("Rank", n + 1);
            }
            return rows;
        }
        if (name.equals("gethonourlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> honours = new ArrayList<Object>();
            for (JsonObject honour : sortedDesc(data.Honours, "EndDate")) {
                if (s(honour, "StudentId").equals(child.StudentId)) {
                    honours.add(map("PlanName", s(honour, "PlanName"), "StartDate", s(honour, "StartDate"),
                            "EndDate", s(honour, "EndDate"), "ClassName", server.schoolClass(child.ClassId).ClassName,
                            "TotalDays", i(honour, "TotalDays"), "HonourType", i(honour, "HonourType")));
                }
            }
            return honours;
        }
        if (name.equals("getplansigninfo")) {
            server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            return planSignModel(find(data.PlanSigns, "SignId", call.q("signId"), "签到不存在"), user);
        }
        if (name.equals("getsignsharephoto")) {
            JsonObject sign = find(data.PlanSigns, "SignId", call.q("signId"), "签到不存在");
            Child child = server.childOf(user, s(sign, "StudentId"));
            JsonObject plan = find(data.Plans, "ClassPlanId", s(sign, "ClassPlanId"), "计划不存在");
            List<String> photos = strings(sign, "PhotoPathList");
            return map("PlanName", s(plan, "PlanName"), "StudentHead", server.photo(child.StudentHeader),
                    "StudentName", child.StudentName, "InsistDays", signDays(plan, child.StudentId).size(),
                    "IsFirst", firstTimes(plan, child.StudentId) > 0 ? 1 : 0,
                    "SharePhotoPath", photo(photos.isEmpty() ? s(plan, "PlanBanner") : photos.get(0)));
        }
        if (name.equals("addplansign")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "AdderId"));
            JsonObject plan = find(data.Plans, "ClassPlanId", string(sent, "ClassPlanId"), "计划不存在");
            if (planStatus(plan) != 1) {
                throw new Refused(400, "计划不在进行中");
            }
            List<String> photos = strings(sent, "PhotoPathList");
            if (string(sent, "SignContent").trim().isEmpty() && photos.isEmpty() && string(sent, "VoicePath").isEmpty()) {
                throw new Refused(400, "签到内容不能为空");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("SignId", string(sent, "SignId").isEmpty() ? server.newId("ps") : string(sent, "SignId"));
            sign.addProperty("ClassPlanId", s(plan, "ClassPlanId"));
            sign.addProperty("StudentId", child.StudentId);
            sign.addProperty("AdderId", user.UserId);
            sign.addProperty("SignContent", string(sent, "SignContent"));
            sign.addProperty("VoicePath", string(sent, "VoicePath"));
            sign.addProperty("VoiceSecond", parseInt(string(sent, "VoiceSecond")));
            sign.add("PhotoPathList", array(photos));
            sign.addProperty("SignTime", now().replace(' ', 'T'));
            sign.add("GoodList", new JsonArray());
            data.PlanSigns.add(sign);
            return "true";
        }
        if (name.equals("addplansigngood")) {
            JsonObject sent = call.json();
            sameUser(user, string(sent, "UserId"));
            JsonObject sign = find(data.PlanSigns, "SignId", string(sent, "SignId"), "签到不存在");
            List<String> goods = strings(sign, "GoodList");
            if (!goods.remove(user.UserId)) {
                goods.add(user.UserId);
            }
            sign.add("GoodList", array(goods));
            return "true";
        }
        if (name.equals("addplansigncomment")) {
            JsonObject sent = call.json();
            sameUser(user, string(sent, "UserId"));
            find(data.PlanSigns, "SignId", string(sent, "SignId"), "签到不存在");
            if (string(sent, "Content").trim().isEmpty() && string(sent, "VoicePath").isEmpty()) {
                throw new Refused(400, "留言内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("CommentId", string(sent, "CommentId").isEmpty() ? server.newId("pc") : string(sent, "CommentId"));
            comment.addProperty("SignId", string(sent, "SignId"));
            comment.addProperty("UserId", user.UserId);
            comment.addProperty("StudentId", string(sent, "StudentId"));
            comment.addProperty("Content", string(sent, "Content"));
            comment.addProperty("VoicePath", string(sent, "VoicePath"));
            comment.addProperty("VoiceSecond", parseInt(string(sent, "VoiceSecond")));
            comment.addProperty("ParentId", string(sent, "ParentId"));
            comment.addProperty("ReplayUserName", string(sent, "ReplayUsername"));
            comment.addProperty("AddDate", now().replace(' ', 'T'));
            data.PlanComments.add(comment);
            return "true";
        }
        if (name.equals("delplansigncomment")) {
            sameUser(user, call.q("userId"));
            JsonObject comment = find(data.PlanComments, "CommentId", call.q("commentId"), "留言不存在");
            if (!s(comment, "UserId").equals(user.UserId)) {
                throw new Refused(403, "无权删除");
            }
            data.PlanComments.remove(comment);
            return "true";
        }
        if (name.equals("delplansign")) {
            JsonObject sign = find(data.PlanSigns, "SignId", call.q("signId"), "签到不存在");
            server.childOf(user, s(sign, "StudentId"));
            data.PlanSigns.remove(sign);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> planModel(JsonObject plan, Child child, boolean info) {
        Set<String> todays = new LinkedHashSet<String>();
        for (JsonObject sign : sortedAsc(planSigns(s(plan, "ClassPlanId"), null), "SignTime")) {
            if (day(s(sign, "SignTime")).equals(today())) {
                todays.add(s(sign, "StudentId"));
            }
        }
        List<String> headers = new ArrayList<String>();
        for (String studentId : todays) {
            headers.add(server.photo(server.child(studentId).StudentHeader));
        }
        int insist = signDays(plan, child.StudentId).size();
        Map<String, Object> model = map("ClassPlanId", s(plan, "ClassPlanId"), "PlanName", s(plan, "PlanName"),
                "StartDate", s(plan, "StartDate"), "EndDate", s(plan, "EndDate"),
                "ContinueDays", planDay(plan), "InsistDays", insist, "StudentHeaderList", headers,
                "SignStudentNum", todays.size(), "PlanStatus", planStatus(plan),
                "IsTodaySign", todays.contains(child.StudentId) ? 1 : 0);
        if (info) {
            List<Object> articles = new ArrayList<Object>();
            for (JsonElement article : array(plan, "PlanArticleList")) {
                JsonObject a = article.getAsJsonObject();
                articles.add(map("ArticleId", s(a, "ArticleId"), "Logo", photo(s(a, "Logo")), "Title", s(a, "Title"),
                        "Intro", s(a, "Intro"), "LinkUrl", s(a, "LinkUrl")));
            }
            model.put("PlanId", s(plan, "PlanId"));
            model.put("PlanBanner", photo(s(plan, "PlanBanner")));
            model.put("TotalDays", totalDays(plan));
            model.put("PlanIntro", s(plan, "PlanIntro"));
            model.put("PlanArticleList", articles);
        } else {
            model.put("PlanLogo", photo(s(plan, "PlanLogo")));
            model.put("TotalNum", totalDays(plan));
            model.put("IsComplete", insist >= totalDays(plan) ? 1 : 0);
            model.put("FirstTimes", firstTimes(plan, child.StudentId));
        }
        return model;
    }

    private Map<String, Object> planSignModel(JsonObject sign, User user) throws Refused {
        JsonObject plan = find(data.Plans, "ClassPlanId", s(sign, "ClassPlanId"), "计划不存在");
        List<Object> photos = new ArrayList<Object>();
        List<String> paths = strings(sign, "PhotoPathList");
        for (int n = 0; n < paths.size(); n++) {
            photos.add(map("PhotoId", s(sign, "SignId") + "-" + (n + 1), "PhotoPath", photo(paths.get(n)),
                    "Thumbnail", photo(paths.get(n)), "OrderNum", n + 1));
        }
        // A reply (its ParentId names the comment it answers) nests in the ChildComment of that comment's thread.
        List<JsonObject> stored = comments(s(sign, "SignId"));
        List<Object> comments = new ArrayList<Object>();
        Map<String, List<Object>> replies = new LinkedHashMap<String, List<Object>>();
        for (JsonObject comment : stored) {
            User sender = server.user(s(comment, "UserId"));
            List<Object> childComments = new ArrayList<Object>();
            List<Object> into = replies.containsKey(s(comment, "ParentId")) ? replies.get(s(comment, "ParentId")) : comments;
            replies.put(s(comment, "CommentId"), into == comments ? childComments : into);
            into.add(map("CommentId", s(comment, "CommentId"), "SenderName", displayName(sender, s(comment, "StudentId")),
                    "SenderPhoto", sender == null ? "" : server.photo(sender.UserPhoto), "Content", s(comment, "Content"),
                    "VoicePath", photo(s(comment, "VoicePath")), "VoiceSecond", i(comment, "VoiceSecond"),
                    "AddDate", s(comment, "AddDate"), "ShowTime", s(comment, "AddDate").replace('T', ' '),
                    "IsTeacher", isTeacher(sender) ? 1 : 0, "IsManage", s(comment, "UserId").equals(user.UserId) ? 1 : 0,
                    "ReplayUserName", s(comment, "ReplayUserName"), "ChildComment", childComments));
        }
        List<String> goodNames = new ArrayList<String>();
        for (String userId : strings(sign, "GoodList")) {
            goodNames.add(displayName(server.user(userId), null));
        }
        User adder = server.user(s(sign, "AdderId"));
        return map("SignId", s(sign, "SignId"), "PlanName", s(plan, "PlanName"),
                "UserHeader", server.photo(server.child(s(sign, "StudentId")).StudentHeader),
                "DisplayUserName", displayName(adder, s(sign, "StudentId")), "SignTime", s(sign, "SignTime"),
                "SignContent", s(sign, "SignContent"), "VoicePath", photo(s(sign, "VoicePath")),
                "VoiceSecond", i(sign, "VoiceSecond"), "PhotoList", photos, "CommentNum", stored.size(),
                "CommentList", comments, "IsManage", s(sign, "AdderId").equals(user.UserId) ? 1 : 0,
                "IsPraise", strings(sign, "GoodList").contains(user.UserId) ? 1 : 0,
                "GoodNum", goodNames.size(), "GoodList", goodNames);
    }

    private List<JsonObject> planSigns(String classPlanId, String studentId) {
        List<JsonObject> signs = new ArrayList<JsonObject>();
        for (JsonObject sign : data.PlanSigns) {
            if (s(sign, "ClassPlanId").equals(classPlanId) && (studentId == null || s(sign, "StudentId").equals(studentId))) {
                signs.add(sign);
            }
        }
        return signs;
    }

    private List<JsonObject> comments(String signId) {
        List<JsonObject> comments = new ArrayList<JsonObject>();
        for (JsonObject comment : sortedAsc(data.PlanComments, "AddDate")) {
            if (s(comment, "SignId").equals(signId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private Set<String> signDays(JsonObject plan, String studentId) {
        Set<String> days = new LinkedHashSet<String>();
        for (JsonObject sign : planSigns(s(plan, "ClassPlanId"), studentId)) {
            days.add(day(s(sign, "SignTime")));
        }
        return days;
    }

    /** The days the child signed first of the class. */
    private int firstTimes(JsonObject plan, String studentId) {
        Map<String, String> firsts = new LinkedHashMap<String, String>();
        for (JsonObject sign : sortedAsc(planSigns(s(plan, "ClassPlanId"), null), "SignTime")) {
            if (!firsts.containsKey(day(s(sign, "SignTime")))) {
                firsts.put(day(s(sign, "SignTime")), s(sign, "StudentId"));
            }
        }
        return Collections.frequency(firsts.values(), studentId);
    }

    /** Days signed one after the other, up to the last sign. */
    private int continueDays(JsonObject plan, String studentId) {
        List<String> days = new ArrayList<String>(signDays(plan, studentId));
        Collections.sort(days);
        int run = 0;
        String next = null;
        for (int n = days.size() - 1; n >= 0; n--) {
            if (next != null && !addDays(days.get(n), 1).equals(next)) {
                break;
            }
            run++;
            next = days.get(n);
        }
        return run;
    }

    private int totalDays(JsonObject plan) {
        return daysBetween(day(s(plan, "StartDate")), day(s(plan, "EndDate"))) + 1;
    }

    /** The day of the plan today is (1 on its first day), at most its length. */
    private int planDay(JsonObject plan) {
        int day = daysBetween(day(s(plan, "StartDate")), today()) + 1;
        return Math.max(0, Math.min(day, totalDays(plan)));
    }

    /** 0 not yet begun, 1 under way, 2 ended. */
    private int planStatus(JsonObject plan) {
        if (today().compareTo(day(s(plan, "StartDate"))) < 0) {
            return 0;
        }
        return today().compareTo(day(s(plan, "EndDate"))) > 0 ? 2 : 1;
    }

    // ------------------------------------------------------------------ family tasks (Homework)

    private Object homework(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("gettodayhomeworklist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> works = new ArrayList<Object>();
            for (JsonObject work : sortedDesc(classItems(data.Homeworks, child.ClassId), "StartDate")) {
                if (today().compareTo(day(s(work, "StartDate"))) < 0 || today().compareTo(day(s(work, "EndDate"))) > 0) {
                    continue;
                }
                List<String> done = new ArrayList<String>();
                for (JsonObject sign : sortedAsc(workSigns(s(work, "Id"), null), "AddDate")) {
                    String header = server.photo(server.child(s(sign, "StudentId")).StudentHeader);
                    if (day(s(sign, "AddDate")).equals(today()) && !done.contains(header)) {
                        done.add(header);
                    }
                }
                works.add(map("Id", s(work, "Id"), "WorkName", s(work, "WorkName"), "TodayCompleteNum", done.size(),
                        "IsSingle", i(work, "IsSingle"), "IsNeedSign", i(work, "IsNeedSign"),
                        "IsComplete", workDone(work, child.StudentId) ? 1 : 0,
                        "InsistDays", workDays(s(work, "Id"), child.StudentId).size(),
                        "IsStatistics", i(work, "IsStatistics"), "CompleteStudentList", done));
            }
            return works;
        }
        if (name.equals("gethomeworklist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> works = new ArrayList<Object>();
            for (JsonObject work : sortedDesc(classItems(data.Homeworks, child.ClassId), "StartDate")) {
                if (today().compareTo(day(s(work, "StartDate"))) >= 0) {
                    works.add(map("Id", s(work, "Id"), "WorkName", s(work, "WorkName"), "Intro", s(work, "Intro"),
                            "IsSingle", i(work, "IsSingle"), "IsComplete", workDone(work, child.StudentId) ? 1 : 0));
                }
            }
            int size = Math.max(1, parseInt(call.q("pageSize")));
            int index = Math.max(1, parseInt(call.q("pageIndex")));
            return page(works, String.valueOf((index - 1) * size + 1), String.valueOf(index * size));
        }
        if (name.equals("gethomeworkinfo")) {
            Child child = server.childOf(user, call.q("studentId"));
            JsonObject work = find(data.Homeworks, "Id", call.q("workId"), "任务不存在");
            List<String> dates = new ArrayList<String>();
            String end = today().compareTo(day(s(work, "EndDate"))) < 0 ? today() : day(s(work, "EndDate"));
            for (String d = day(s(work, "StartDate")); d.compareTo(end) <= 0; d = addDays(d, 1)) {
                dates.add(d);
            }
            List<String> complete = new ArrayList<String>(workDays(s(work, "Id"), child.StudentId));
            Collections.sort(complete);
            List<Object> chart = new ArrayList<Object>();
            for (JsonObject sign : sortedAsc(workSigns(s(work, "Id"), child.StudentId), "AddDate")) {
                chart.add(map("SignDate", day(s(sign, "AddDate")), "ChartValue", d(sign, "StatisticsValue")));
            }
            User teacher = server.user(s(work, "TeacherId"));
            Map<String, Object> model = map("Id", s(work, "Id"), "WorkName", s(work, "WorkName"), "Content", s(work, "Content"),
                    "Intro", s(work, "Intro"), "HeadPhoto", teacher == null ? "" : server.photo(teacher.UserPhoto),
                    "TeacherName", s(work, "TeacherName"), "UnitName", s(work, "UnitName"),
                    "IsSingle", i(work, "IsSingle"), "IsNeedSign", i(work, "IsNeedSign"), "IsStatistics", i(work, "IsStatistics"),
                    "DateList", dates, "CompleteDateList", complete, "StatisticsChartData", chart);
            putFiles(model, array(work, "FileList"));
            return model;
        }
        if (name.equals("gethomeworksignlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            String workId = call.q("workId") == null ? "" : call.q("workId");
            boolean self = "1".equals(call.q("isSelf"));
            List<Object> signs = new ArrayList<Object>();
            for (JsonObject sign : before(sortedDesc(data.HomeworkSigns, "AddDate"), "AddDate", call.q("lastAddDate"))) {
                JsonObject work = find(data.Homeworks, "Id", s(sign, "WorkId"), "任务不存在");
                if (!s(work, "ClassId").equals(child.ClassId) || (!workId.isEmpty() && !workId.equals(s(work, "Id")))
                        || (self && !s(sign, "StudentId").equals(child.StudentId))) {
                    continue;
                }
                signs.add(workSignModel(sign, user));
            }
            return limit(signs, call.q("onePageNum"));
        }
        if (name.equals("gethomeworksigninfo")) {
            server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            return workSignModel(find(data.HomeworkSigns, "Id", call.q("signId"), "打卡不存在"), user);
        }
        if (name.equals("getsignstudentlist")) {
            // CompletionStatusActivity sends the child's id as userId
            if (!user.UserId.equals(call.q("userId"))) {
                server.childOf(user, call.q("userId"));
            }
            JsonObject work = find(data.Homeworks, "Id", call.q("workId"), "任务不存在");
            List<Object> done = new ArrayList<Object>();
            Set<String> seen = new LinkedHashSet<String>();
            for (JsonObject sign : sortedAsc(workSigns(s(work, "Id"), null), "AddDate")) {
                if (day(s(sign, "AddDate")).equals(today()) && seen.add(s(sign, "StudentId"))) {
                    Child child = server.child(s(sign, "StudentId"));
                    done.add(map("Rank", seen.size(), "HeadPhoto", server.photo(child.StudentHeader),
                            "StudentName", child.StudentName, "SignTime", s(sign, "AddDate").substring(11, 16)));
                }
            }
            return done;
        }
        if (name.equals("addhomeworksign")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "AdderId"));
            JsonObject work = find(data.Homeworks, "Id", string(sent, "WorkId"), "任务不存在");
            JsonArray files = sent.has("FileList") && sent.get("FileList").isJsonArray() ? sent.getAsJsonArray("FileList") : new JsonArray();
            if (string(sent, "Content").trim().isEmpty() && files.size() == 0) {
                throw new Refused(400, "打卡内容不能为空");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("Id", string(sent, "Id").isEmpty() ? server.newId("hs") : string(sent, "Id"));
            sign.addProperty("WorkId", s(work, "Id"));
            sign.addProperty("StudentId", child.StudentId);
            sign.addProperty("AdderId", user.UserId);
            sign.addProperty("Content", string(sent, "Content"));
            sign.addProperty("StatisticsValue", sent.has("StatisticsValue") && !sent.get("StatisticsValue").isJsonNull()
                    ? sent.get("StatisticsValue").getAsDouble() : 0);
            sign.addProperty("AddDate", now());
            sign.add("FileList", files);
            data.HomeworkSigns.add(sign);
            return "true";
        }
        if (name.equals("delhomeworksign")) {
            JsonObject sign = find(data.HomeworkSigns, "Id", call.q("signId"), "打卡不存在");
            server.childOf(user, s(sign, "StudentId"));
            data.HomeworkSigns.remove(sign);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> workSignModel(JsonObject sign, User user) throws Refused {
        JsonObject work = find(data.Homeworks, "Id", s(sign, "WorkId"), "任务不存在");
        Child child = server.child(s(sign, "StudentId"));
        List<String> goods = server.part(HomeApi.class).likerIds(s(sign, "Id"), strings(sign, "GoodList"));
        Map<String, Object> model = map("Id", s(sign, "Id"), "WorkId", s(work, "Id"), "WorkName", s(work, "WorkName"),
                "StudentId", child.StudentId, "StudentName", child.StudentName, "StudentPhoto", server.photo(child.StudentHeader),
                "Content", s(sign, "Content"), "AddDate", s(sign, "AddDate"), "ShowTime", s(sign, "AddDate").substring(0, 16),
                "IsStatistics", i(work, "IsStatistics"), "StatisticsValue", d(sign, "StatisticsValue"),
                "UnitName", s(work, "UnitName"), "CommentNum", commentNum(sign, s(sign, "Id")), "GoodNum", goods.size(),
                "IsGood", goods.contains(user.UserId) ? 1 : 0,
                "IsManage", s(sign, "AdderId").equals(user.UserId) ? 1 : 0, "GoodList", names(goods));
        putFiles(model, array(sign, "FileList"));
        return model;
    }

    /** Splits the files into the model's lists by FileType (0 photo, 1 video, 2 link, 3 voice, else a file). */
    private void putFiles(Map<String, Object> model, JsonArray files) {
        List<Object> media = new ArrayList<Object>();
        List<Object> voices = new ArrayList<Object>();
        List<Object> links = new ArrayList<Object>();
        List<Object> others = new ArrayList<Object>();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            int type = i(file, "FileType");
            Map<String, Object> out = map("Id", s(file, "Id"), "FileName", s(file, "FileName"),
                    "FilePath", type == 2 ? s(file, "FilePath") : photo(s(file, "FilePath")),
                    "Thumbnail", photo(s(file, "Thumbnail")), "FileType", type, "FileSize", i(file, "FileSize"),
                    "FileSecond", i(file, "FileSecond"), "FileWidth", i(file, "FileWidth"), "FileHeight", i(file, "FileHeight"),
                    "OrderNum", i(file, "OrderNum"));
            (type == 0 || type == 1 ? media : type == 2 ? links : type == 3 ? voices : others).add(out);
        }
        model.put("PhotoVideoList", media);
        model.put("VoiceList", voices);
        model.put("LinkList", links);
        model.put("FileList", others);
    }

    private List<JsonObject> workSigns(String workId, String studentId) {
        List<JsonObject> signs = new ArrayList<JsonObject>();
        for (JsonObject sign : data.HomeworkSigns) {
            if (s(sign, "WorkId").equals(workId) && (studentId == null || s(sign, "StudentId").equals(studentId))) {
                signs.add(sign);
            }
        }
        return signs;
    }

    private Set<String> workDays(String workId, String studentId) {
        Set<String> days = new LinkedHashSet<String>();
        for (JsonObject sign : workSigns(workId, studentId)) {
            days.add(day(s(sign, "AddDate")));
        }
        return days;
    }

    /** A single task is done once signed; a daily one when signed today. */
    private boolean workDone(JsonObject work, String studentId) {
        Set<String> days = workDays(s(work, "Id"), studentId);
        return i(work, "IsSingle") == 1 ? !days.isEmpty() : days.contains(today());
    }

    // ------------------------------------------------------------------ class family tasks (HomeTask)

    private Object homeTask(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("gettodyhometasklist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameClass(child, call.q("classId"));
            List<Object> tasks = new ArrayList<Object>();
            for (JsonObject task : classItems(data.HomeTasks, child.ClassId)) {
                if (day(s(task, "TaskDate")).equals(today())) {
                    tasks.add(homeTaskModel(task, child));
                }
            }
            return tasks;
        }
        if (name.equals("gethometasksignlist")) {
            JsonObject task = find(data.HomeTasks, "Id", call.q("taskId"), "任务不存在");
            String date = day(call.q("taskDate"));
            List<JsonObject> records = new ArrayList<JsonObject>();
            for (JsonObject record : sortedAsc(data.HomeTaskRecords, "AddDate")) {
                if (s(record, "ActivityId").equals(s(task, "Id")) && day(s(record, "ActivityDate")).equals(date)) {
                    records.add(record);
                }
            }
            List<Map<String, Object>> signed = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> unsigned = new ArrayList<Map<String, Object>>();
            for (Child child : classChildren(call.q("classId"))) {
                JsonObject first = null;
                for (JsonObject record : records) {
                    if (first == null && s(record, "StudentId").equals(child.StudentId)) {
                        first = record;
                    }
                }
                Map<String, Object> row = map("StudentName", child.StudentName, "HeaderPhoto", server.photo(child.StudentHeader),
                        "SignTime", first == null ? "" : s(first, "AddDate").replace(' ', 'T'), "Rank", 0, "IsSign", first == null ? 0 : 1);
                (first == null ? unsigned : signed).add(row);
            }
            Collections.sort(signed, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return ((String) a.get("SignTime")).compareTo((String) b.get("SignTime"));
                }
            });
            for (int n = 0; n < signed.size(); n++) {
                signed.get(n).put("Rank", n + 1);
            }
            signed.addAll(unsigned);
            return signed;
        }
        if (name.equals("gethometaskrecordlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            // type 1: the class's records, 2: my child's
            boolean mine = "2".equals(call.q("type"));
            List<Object> records = new ArrayList<Object>();
            for (JsonObject record : before(sortedDesc(data.HomeTaskRecords, "AddDate"), "AddDate", call.q("lastAddDate"))) {
                if (s(record, "ClassId").equals(child.ClassId) && (!mine || s(record, "StudentId").equals(child.StudentId))) {
                    records.add(homeTaskRecordModel(record, user));
                }
            }
            return limit(records, call.q("onePageNum"));
        }
        if (name.equals("addrecord")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "ParentId"));
            sameClass(child, string(sent, "ClassId"));
            JsonObject task = find(data.HomeTasks, "Id", string(sent, "ActivityId"), "任务不存在");
            JsonArray photos = sent.has("PhotoList") && sent.get("PhotoList").isJsonArray() ? sent.getAsJsonArray("PhotoList") : new JsonArray();
            JsonArray videos = sent.has("VideoList") && sent.get("VideoList").isJsonArray() ? sent.getAsJsonArray("VideoList") : new JsonArray();
            if (string(sent, "RecordContent").trim().isEmpty() && photos.size() == 0 && videos.size() == 0) {
                throw new Refused(400, "记录内容不能为空");
            }
            JsonObject record = new JsonObject();
            record.addProperty("DynamicId", string(sent, "Id").isEmpty() ? server.newId("hr") : string(sent, "Id"));
            record.addProperty("ActivityId", s(task, "Id"));
            record.addProperty("ActivityDate", string(sent, "ActivityDate").isEmpty() ? s(task, "TaskDate") : day(string(sent, "ActivityDate")));
            record.addProperty("ClassId", child.ClassId);
            record.addProperty("StudentId", child.StudentId);
            record.addProperty("SenderId", user.UserId);
            record.addProperty("Content", string(sent, "RecordContent"));
            record.addProperty("AddDate", now());
            record.add("PhotoList", photos);
            record.add("VideoList", videos);
            data.HomeTaskRecords.add(record);
            return "true";
        }
        if (name.equals("delrecord")) {
            JsonObject record = find(data.HomeTaskRecords, "DynamicId", call.q("recordId"), "记录不存在");
            if (!s(record, "SenderId").equals(user.UserId)) {
                throw new Refused(403, "无权删除");
            }
            data.HomeTaskRecords.remove(record);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> homeTaskModel(JsonObject task, Child child) {
        int signNum = 0;
        boolean signed = false;
        Set<String> students = new LinkedHashSet<String>();
        for (JsonObject record : data.HomeTaskRecords) {
            if (s(record, "ActivityId").equals(s(task, "Id")) && day(s(record, "ActivityDate")).equals(day(s(task, "TaskDate")))) {
                students.add(s(record, "StudentId"));
                signed |= s(record, "StudentId").equals(child.StudentId);
            }
        }
        signNum = students.size();
        // the photos of the children who have done it
        List<String> headers = new ArrayList<String>();
        for (String studentId : students) {
            headers.add(server.photo(server.child(studentId).StudentHeader));
        }
        return map("Id", s(task, "Id"), "Title", s(task, "Title"), "TypeName", s(task, "TypeName"),
                "CoverImg", photo(s(task, "CoverImg")), "LinkUrl", s(task, "LinkUrl"), "TaskDate", day(s(task, "TaskDate")),
                "ActivityTypeId", s(task, "ActivityTypeId"), "IsSign", signed ? 1 : 0, "SignNum", signNum, "UserHeaderList", headers);
    }

    private Map<String, Object> homeTaskRecordModel(JsonObject record, User user) {
        User sender = server.user(s(record, "SenderId"));
        List<Object> images = new ArrayList<Object>();
        for (JsonElement element : array(record, "PhotoList")) {
            JsonObject p = element.getAsJsonObject();
            images.add(map("Id", s(p, "Id"), "PhotoName", s(p, "PhotoName"), "PhotoPath", photo(s(p, "PhotoPath")),
                    "Thumbnail", photo(s(p, "Thumbnail").isEmpty() ? s(p, "PhotoPath") : s(p, "Thumbnail")),
                    "AddDate", s(record, "AddDate"), "AdderId", s(record, "SenderId")));
        }
        List<Object> videos = new ArrayList<Object>();
        for (JsonElement element : array(record, "VideoList")) {
            JsonObject v = element.getAsJsonObject();
            videos.add(map("Id", s(v, "Id"), "VideoName", s(v, "VideoName"), "Thumbnail", photo(s(v, "Thumbnail")),
                    "Mp4Url", photo(s(v, "Mp4Url")), "AddDate", s(record, "AddDate"), "AdderId", s(record, "SenderId")));
        }
        String title = "";
        for (JsonObject task : data.HomeTasks) {
            if (s(task, "Id").equals(s(record, "ActivityId"))) {
                title = s(task, "Title");
            }
        }
        List<String> goods = server.part(HomeApi.class).likerIds(s(record, "DynamicId"));
        return map("DynamicId", s(record, "DynamicId"), "DynamicType", 0, "DynamicTitle", title,
                "Content", s(record, "Content"), "SenderId", s(record, "SenderId"),
                "SenderName", displayName(sender, s(record, "StudentId")),
                "SenderPhoto", sender == null ? "" : server.photo(sender.UserPhoto), "AddDate", s(record, "AddDate"),
                "IsAllowComment", 1, "CommentNum", commentNum(record, s(record, "DynamicId")),
                "IsManage", s(record, "SenderId").equals(user.UserId) ? 1 : 0,
                "IsPraise", goods.contains(user.UserId) ? 1 : 0, "PraiseCount", goods.size(), "ShowStatus", 1,
                "ImageList", images, "VideoList", videos, "PraiseUserNameList", names(goods));
    }

    // ------------------------------------------------------------------ parent-child tasks

    private Object parentChildTask(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("gettaskalertnum")) {
            Child child = server.childOf(user, call.q("studentId"));
            int unread = 0;
            for (JsonObject alert : data.TaskAlerts) {
                if (s(alert, "UserId").equals(user.UserId) && s(alert, "StudentId").equals(child.StudentId) && i(alert, "IsRead") == 0) {
                    unread++;
                }
            }
            return unread;
        }
        if (name.equals("gettodaytask")) {
            Child child = server.childOf(user, call.q("studentId"));
            JsonObject today = null;
            for (JsonObject task : sortedDesc(data.Tasks, "TaskDate")) {
                if (today == null && day(s(task, "TaskDate")).compareTo(today()) <= 0) {
                    today = task;
                }
            }
            return today == null ? null : taskModel(today, child);
        }
        if (name.equals("gettaskinfo")) {
            Child child = server.childOf(user, call.q("studentId"));
            return taskModel(find(data.Tasks, "Id", call.q("taskId"), "任务不存在"), child);
        }
        if (name.equals("gettasklist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> tasks = new ArrayList<Object>();
            for (JsonObject task : sortedDesc(data.Tasks, "TaskDate")) {
                if (day(s(task, "TaskDate")).compareTo(today()) <= 0) {
                    tasks.add(taskModel(task, child));
                }
            }
            return page(tasks, call.q("startNum"), call.q("endNum"));
        }
        if (name.equals("gettasksignuserlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            JsonObject task = find(data.Tasks, "Id", call.q("taskId"), "任务不存在");
            boolean classmates = "1".equals(call.q("isClassmate"));
            List<Object> rows = new ArrayList<Object>();
            int rank = 0;
            for (JsonObject sign : sortedAsc(data.TaskSigns, "SignTime")) {
                if (!s(sign, "TaskId").equals(s(task, "Id"))) {
                    continue;
                }
                rank++;
                Child signer = server.child(s(sign, "StudentId"));
                if (classmates && !signer.ClassId.equals(child.ClassId)) {
                    continue;
                }
                rows.add(map("StudentName", signer.StudentName, "HeaderPhoto", server.photo(signer.StudentHeader),
                        "SignTime", s(sign, "SignTime"), "Rank", rank, "IsSign", 1));
            }
            int from = Math.max(0, parseInt(call.q("startId")));
            return rows.subList(Math.min(from, rows.size()), rows.size());
        }
        if (name.equals("addtasksign")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            JsonObject task = find(data.Tasks, "Id", string(sent, "TaskId"), "任务不存在");
            for (JsonObject sign : data.TaskSigns) {
                if (s(sign, "TaskId").equals(s(task, "Id")) && s(sign, "StudentId").equals(child.StudentId)) {
                    throw new Refused(400, "已经打过卡了");
                }
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("SignId", string(sent, "SignId").isEmpty() ? server.newId("ts") : string(sent, "SignId"));
            sign.addProperty("TaskId", s(task, "Id"));
            sign.addProperty("StudentId", child.StudentId);
            sign.addProperty("UserId", user.UserId);
            sign.addProperty("SignTime", now().replace(' ', 'T'));
            data.TaskSigns.add(sign);
            return "true";
        }
        if (name.equals("addtaskshare")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            JsonObject task = find(data.Tasks, "Id", string(sent, "TaskId"), "任务不存在");
            JsonArray photos = sent.has("PhotoList") && sent.get("PhotoList").isJsonArray() ? sent.getAsJsonArray("PhotoList") : new JsonArray();
            if (string(sent, "Content").trim().isEmpty() && photos.size() == 0) {
                throw new Refused(400, "记录内容不能为空");
            }
            JsonArray images = new JsonArray();
            for (JsonElement element : photos) {
                JsonObject p = element.getAsJsonObject();
                JsonObject image = new JsonObject();
                image.addProperty("Id", string(p, "PhotoId").isEmpty() ? server.newId("tp") : string(p, "PhotoId"));
                image.addProperty("PhotoName", string(p, "PhotoName"));
                image.addProperty("PhotoPath", string(p, "PhotoPath"));
                images.add(image);
            }
            JsonObject share = new JsonObject();
            share.addProperty("ShareId", string(sent, "ShareId").isEmpty() ? server.newId("sh") : string(sent, "ShareId"));
            share.addProperty("TaskId", s(task, "Id"));
            share.addProperty("StudentId", child.StudentId);
            share.addProperty("UserId", user.UserId);
            share.addProperty("Content", string(sent, "Content"));
            share.addProperty("AddDate", now());
            share.add("ImageList", images);
            data.TaskShares.add(share);
            return "true";
        }
        if (name.equals("delsharephoto")) {
            for (JsonObject share : data.TaskShares) {
                JsonArray images = array(share, "ImageList");
                for (int n = 0; n < images.size(); n++) {
                    if (s(images.get(n).getAsJsonObject(), "Id").equals(call.q("photoId"))) {
                        if (!s(share, "UserId").equals(user.UserId)) {
                            throw new Refused(403, "无权删除");
                        }
                        JsonArray kept = new JsonArray();
                        for (int k = 0; k < images.size(); k++) {
                            if (k != n) {
                                kept.add(images.get(k));
                            }
                        }
                        share.add("ImageList", kept);
                        return "true";
                    }
                }
            }
            throw new Refused(400, "照片不存在");
        }
        if (name.equals("deltaskshare")) {
            JsonObject share = find(data.TaskShares, "ShareId", call.q("shareId"), "分享不存在");
            if (!s(share, "UserId").equals(user.UserId)) {
                throw new Refused(403, "无权删除");
            }
            data.TaskShares.remove(share);
            return "true";
        }
        if (name.equals("gettasksharelist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            // type 1 newest, 2 most liked, 3 the class's, 4 mine
            int type = parseInt(call.q("type"));
            List<JsonObject> shares = before(sortedDesc(data.TaskShares, "AddDate"), "AddDate", call.q("lastAddDate"));
            if (type == 2) {
                shares = new ArrayList<JsonObject>(shares);
                Collections.sort(shares, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        HomeApi home = server.part(HomeApi.class);
                        return home.likerIds(s(b, "ShareId"), strings(b, "PraiseList")).size()
                                - home.likerIds(s(a, "ShareId"), strings(a, "PraiseList")).size();
                    }
                });
            }
            List<Object> list = new ArrayList<Object>();
            for (JsonObject share : shares) {
                Child sharer = server.child(s(share, "StudentId"));
                if ((type == 3 && !sharer.ClassId.equals(child.ClassId)) || (type == 4 && !s(share, "UserId").equals(user.UserId))) {
                    continue;
                }
                Map<String, Object> model = shareModel(share, user);
                list.add(map("DynamicId", model.get("ShareId"), "DynamicType", 0, "DynamicTitle", model.get("TaskName"),
                        "Content", model.get("Content"), "SenderId", model.get("SenderId"), "SenderName", model.get("SenderName"),
                        "SenderPhoto", model.get("SenderPhoto"), "AddDate", model.get("AddDate"), "IsAllowComment", 1,
                        "CommentNum", model.get("CommentNum"), "IsManage", model.get("IsManage"), "IsPraise", model.get("IsPraise"),
                        "PraiseCount", model.get("PraiseNum"), "ShowStatus", 1, "ImageList", model.get("ImageList"),
                        "PraiseUserNameList", model.get("PraiseUserNameList")));
            }
            return limit(list, call.q("onePageNum"));
        }
        if (name.equals("gettaskalertlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            // from 0: the unread messages (read from now on); 1: the older ones, before alertDate
            boolean unreadOnly = "0".equals(call.q("from"));
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject alert : before(sortedDesc(data.TaskAlerts, "AlertDate"), "AlertDate", unreadOnly ? null : call.q("alertDate"))) {
                if (s(alert, "UserId").equals(user.UserId) && s(alert, "StudentId").equals(child.StudentId)
                        && (!unreadOnly || i(alert, "IsRead") == 0)) {
                    mine.add(alert);
                }
            }
            int count = parseInt(call.q("onePageNum"));
            List<Object> alerts = new ArrayList<Object>();
            for (JsonObject alert : count > 0 && count < mine.size() ? mine.subList(0, count) : mine) {
                User sender = server.user(s(alert, "SenderId"));
                String mainPhoto = "";
                String mainContent = "";
                for (JsonObject share : data.TaskShares) {
                    if (s(share, "ShareId").equals(s(alert, "ShareId"))) {
                        mainContent = s(share, "Content");
                        JsonArray images = array(share, "ImageList");
                        mainPhoto = images.size() == 0 ? "" : photo(s(images.get(0).getAsJsonObject(), "PhotoPath"));
                    }
                }
                alerts.add(map("AlertId", s(alert, "AlertId"), "SenderId", s(alert, "SenderId"),
                        "SenderName", displayName(sender, null), "SenderPhoto", sender == null ? "" : server.photo(sender.UserPhoto),
                        "AlertContent", s(alert, "AlertContent"), "MainPhoto", mainPhoto, "MainContent", mainContent,
                        "AlertType", i(alert, "AlertType"), "AlertDate", s(alert, "AlertDate")));
                alert.addProperty("IsRead", 1);
            }
            return alerts;
        }
        if (name.equals("getsingletaskshare")) {
            sameUser(user, call.q("userId"));
            JsonObject alert = find(data.TaskAlerts, "AlertId", call.q("alertId"), "消息不存在");
            if (!s(alert, "UserId").equals(user.UserId)) {
                throw new Refused(403, "无权访问");
            }
            return shareModel(find(data.TaskShares, "ShareId", s(alert, "ShareId"), "分享已删除"), user);
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> taskModel(JsonObject task, Child child) {
        String signId = "";
        Set<String> signers = new LinkedHashSet<String>();
        List<String> headers = new ArrayList<String>();
        for (JsonObject sign : sortedAsc(data.TaskSigns, "SignTime")) {
            if (s(sign, "TaskId").equals(s(task, "Id"))) {
                if (signers.add(s(sign, "StudentId"))) {
                    headers.add(server.photo(server.child(s(sign, "StudentId")).StudentHeader));
                }
                if (s(sign, "StudentId").equals(child.StudentId)) {
                    signId = s(sign, "SignId");
                }
            }
        }
        int insist = 0;
        for (JsonObject sign : data.TaskSigns) {
            if (s(sign, "StudentId").equals(child.StudentId)) {
                insist++;
            }
        }
        return map("Id", s(task, "Id"), "Title", s(task, "Title"), "TypeName", s(task, "TypeName"),
                "CoverImg", photo(s(task, "CoverImg")), "LinkUrl", s(task, "LinkUrl"), "SignId", signId,
                "TaskDate", day(s(task, "TaskDate")), "IsSign", signId.isEmpty() ? 0 : 1, "SignNum", signers.size(),
                "InsistDays", insist, "UserHeaderList", headers);
    }

    private Map<String, Object> shareModel(JsonObject share, User user) throws Refused {
        JsonObject task = find(data.Tasks, "Id", s(share, "TaskId"), "任务不存在");
        User sender = server.user(s(share, "UserId"));
        List<Object> images = new ArrayList<Object>();
        for (JsonElement element : array(share, "ImageList")) {
            JsonObject p = element.getAsJsonObject();
            images.add(map("Id", s(p, "Id"), "PhotoName", s(p, "PhotoName"), "PhotoPath", photo(s(p, "PhotoPath")),
                    "Thumbnail", photo(s(p, "PhotoPath")), "AddDate", s(share, "AddDate"), "AdderId", s(share, "UserId"),
                    "IsManage", s(share, "UserId").equals(user.UserId) ? 1 : 0));
        }
        List<String> goods = server.part(HomeApi.class).likerIds(s(share, "ShareId"), strings(share, "PraiseList"));
        List<String> praisers = names(goods);
        return map("ShareId", s(share, "ShareId"), "TaskName", s(task, "Title"), "Content", s(share, "Content"),
                "AddDate", s(share, "AddDate"), "SenderId", s(share, "UserId"),
                "SenderName", displayName(sender, s(share, "StudentId")), "SenderPhoto", sender == null ? "" : server.photo(sender.UserPhoto),
                "CommentNum", commentNum(share, s(share, "ShareId")), "IsManage", s(share, "UserId").equals(user.UserId) ? 1 : 0,
                "IsPraise", goods.contains(user.UserId) ? 1 : 0, "PraiseNum", praisers.size(),
                "PraiseUserNameList", praisers, "ImageList", images);
    }

    // ------------------------------------------------------------------ parent-child diary (Letter)

    private Object letter(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("getletterlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            List<Object> letters = new ArrayList<Object>();
            for (JsonObject letter : sortedDesc(data.Letters, "AddDate")) {
                if (s(letter, "StudentId").equals(child.StudentId)
                        && (s(letter, "UserId").equals(user.UserId) || i(letter, "IsPublic") == 1)) {
                    letters.add(letterModel(letter, user));
                }
            }
            return page(letters, call.q("startNum"), call.q("endNum"));
        }
        if (name.equals("getletterinfo")) {
            sameUser(user, call.q("userId"));
            return letterModel(ownLetter(user, call.q("letterId"), false), user);
        }
        if (name.equals("getletterinfoforupdate")) {
            JsonObject letter = ownLetter(user, call.q("letterId"), true);
            return map("Id", s(letter, "Id"), "Content", s(letter, "Content"), "PhotoPath", photo(s(letter, "PhotoPath")),
                    "UserId", s(letter, "UserId"), "StudentId", s(letter, "StudentId"), "IsPublic", i(letter, "IsPublic"),
                    "StyleName", s(letter, "StyleName"));
        }
        if (name.equals("addletter") || name.equals("updateletter")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            if (string(sent, "Content").trim().isEmpty()) {
                throw new Refused(400, "内容不能为空");
            }
            JsonObject letter;
            if (name.equals("addletter")) {
                letter = new JsonObject();
                letter.addProperty("Id", string(sent, "Id").isEmpty() ? server.newId("lt") : string(sent, "Id"));
                letter.addProperty("UserId", user.UserId);
                letter.addProperty("StudentId", child.StudentId);
                letter.addProperty("AddDate", now().substring(0, 16));
                data.Letters.add(letter);
            } else {
                letter = ownLetter(user, string(sent, "Id"), true);
            }
            letter.addProperty("Content", string(sent, "Content"));
            letter.addProperty("StyleName", string(sent, "StyleName"));
            letter.addProperty("IsPublic", parseInt(string(sent, "IsPublic")));
            if (!string(sent, "PhotoPath").isEmpty() || name.equals("addletter")) {
                letter.addProperty("PhotoPath", unphoto(string(sent, "PhotoPath")));
            }
            return "true";
        }
        if (name.equals("delletter")) {
            data.Letters.remove(ownLetter(user, call.q("letterId"), true));
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private JsonObject ownLetter(User user, String letterId, boolean toChange) throws Refused {
        JsonObject letter = find(data.Letters, "Id", letterId, "日记不存在");
        server.childOf(user, s(letter, "StudentId"));
        if (!s(letter, "UserId").equals(user.UserId) && (toChange || i(letter, "IsPublic") == 0)) {
            throw new Refused(403, "无权访问");
        }
        return letter;
    }

    private Map<String, Object> letterModel(JsonObject letter, User user) {
        User writer = server.user(s(letter, "UserId"));
        Child child = server.child(s(letter, "StudentId"));
        return map("Id", s(letter, "Id"), "Content", s(letter, "Content"), "StyleName", s(letter, "StyleName"),
                "PhotoPath", photo(s(letter, "PhotoPath")), "Thumbnail", photo(s(letter, "PhotoPath")),
                "UserId", s(letter, "UserId"), "UserName", displayName(writer, child.StudentId), "StudentName", child.StudentName,
                "HeadPhoto", writer == null ? "" : server.photo(writer.UserPhoto), "AddDate", s(letter, "AddDate"),
                "IsManage", s(letter, "UserId").equals(user.UserId) ? 1 : 0);
    }

    // ------------------------------------------------------------------ health checks

    private Object healthCheck(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("getstudenthealthcheckdata")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> batches = new ArrayList<Object>();
            JsonObject latest = null;
            for (JsonObject batch : sortedDesc(data.HealthBatches, "HealthCheckDate")) {
                JsonObject result = batchResult(batch, child.StudentId);
                if (result == null) {
                    continue;
                }
                if (latest == null) {
                    latest = result;
                }
                batches.add(map("BatchId", s(batch, "BatchId"), "BatchName", s(batch, "BatchName"),
                        "HealthCheckDate", day(s(batch, "HealthCheckDate")), "Height", number(result, "Height"),
                        "Weight", number(result, "Weight")));
            }
            List<JsonObject> heights = measures(child, "Height");
            List<JsonObject> weights = measures(child, "Weight");
            String height = heights.isEmpty() ? "" : number(heights.get(heights.size() - 1), "RecordValue");
            String weight = weights.isEmpty() ? "" : number(weights.get(weights.size() - 1), "RecordValue");
            return map("StudentName", child.StudentName, "HeadPhoto", server.photo(child.StudentHeader), "Sex", child.StudentSex,
                    "Age", age(child.Birthday, today()), "ClassName", server.schoolClass(child.ClassId).ClassName,
                    "Height", height, "HeightEvaluation", evaluation("Height", child, height),
                    "Weight", weight, "WeightEvaluation", evaluation("Weight", child, weight),
                    "Eyesight", latest == null || !latest.has("LeftEyesight") ? "" : d(latest, "LeftEyesight") + "/" + d(latest, "RightEyesight"),
                    "Tooth", latest == null ? "" : number(latest, "ToothCount"), "HealthCheckList", batches);
        }
        if (name.equals("getstudentheightdata") || name.equals("getstudentweightdata")) {
            Child child = server.childOf(user, call.q("studentId"));
            String kind = name.equals("getstudentheightdata") ? "Height" : "Weight";
            List<Object> records = new ArrayList<Object>();
            List<JsonObject> measures = measures(child, kind);
            for (int n = measures.size() - 1; n >= 0; n--) {
                JsonObject m = measures.get(n);
                records.add(map("RecordValue", d(m, "RecordValue"), "DataRecordId", s(m, "DataRecordId"),
                        "RecordDate", s(m, "RecordDate"), "RecordAge", age(child.Birthday, s(m, "RecordDate")),
                        "RecordType", i(m, "RecordType")));
            }
            return map("Unit", kind.equals("Height") ? "cm" : "kg", "StandardList", standards(kind, child), "DataRecordList", records);
        }
        if (name.equals("getstudenteyesightdata") || name.equals("getstudenttoothdata")) {
            Child child = server.childOf(user, call.q("studentId"));
            boolean eyes = name.equals("getstudenteyesightdata");
            List<Object> records = new ArrayList<Object>();
            for (JsonObject batch : sortedDesc(data.HealthBatches, "HealthCheckDate")) {
                JsonObject result = batchResult(batch, child.StudentId);
                if (result == null || !result.has(eyes ? "LeftEyesight" : "ToothCount")) {
                    continue;
                }
                String date = day(s(batch, "HealthCheckDate"));
                Map<String, Object> record = map("DataRecordId", s(batch, "BatchId") + "-" + child.StudentId,
                        "RecordDate", date, "RecordAge", age(child.Birthday, date), "RecordType", 1);
                if (eyes) {
                    record.put("LeftEyesight", d(result, "LeftEyesight"));
                    record.put("RightEyesight", d(result, "RightEyesight"));
                } else {
                    record.put("ToothCount", d(result, "ToothCount"));
                    record.put("DentalCariesCount", d(result, "DentalCariesCount"));
                }
                records.add(record);
            }
            String kind = eyes ? "Eyesight" : "Tooth";
            return map("Unit", eyes ? "" : "颗", "StandardList", standards(kind, child), "DataRecordList", records);
        }
        if (name.equals("getstudenthealthcheckdetaillist")) {
            Child child = server.childOf(user, call.q("studentId"));
            JsonObject batch = find(data.HealthBatches, "BatchId", call.q("batchId"), "体检不存在");
            JsonObject result = batchResult(batch, child.StudentId);
            List<Object> items = new ArrayList<Object>();
            if (result != null) {
                for (JsonElement element : array(result, "Items")) {
                    JsonObject item = element.getAsJsonObject();
                    double sum = 0;
                    int count = 0;
                    for (JsonElement other : array(batch, "Results")) {
                        if (!server.child(s(other.getAsJsonObject(), "StudentId")).ClassId.equals(child.ClassId)) {
                            continue;
                        }
                        for (JsonElement otherItem : array(other.getAsJsonObject(), "Items")) {
                            if (s(otherItem.getAsJsonObject(), "ItemId").equals(s(item, "ItemId"))) {
                                sum += d(otherItem.getAsJsonObject(), "HealthCheckResult");
                                count++;
                            }
                        }
                    }
                    items.add(map("ItemId", s(item, "ItemId"), "ItemName", s(item, "ItemName"), "Unit", s(item, "Unit"),
                            "HealthCheckResult", d(item, "HealthCheckResult"), "ClassAverage", Math.round(sum / count * 10) / 10.0,
                            "Standard", s(item, "Standard"), "Evaluation", s(item, "Evaluation"),
                            "Suggestion", s(item, "Suggestion"), "StyleType", i(item, "StyleType")));
                }
            }
            return items;
        }
        if (name.equals("addstudentheightdata") || name.equals("addstudentweightdata")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            String kind = name.equals("addstudentheightdata") ? "Height" : "Weight";
            double value = sent.has(kind) && !sent.get(kind).isJsonNull() ? sent.get(kind).getAsDouble() : 0;
            if (value <= 0 || value > (kind.equals("Height") ? 250 : 200)) {
                throw new Refused(400, "请输入正确的数值");
            }
            JsonObject record = new JsonObject();
            record.addProperty("DataRecordId", server.newId("hr"));
            record.addProperty("StudentId", child.StudentId);
            record.addProperty("Kind", kind);
            record.addProperty("RecordValue", value);
            record.addProperty("RecordDate", today());
            record.addProperty("RecordType", 0);
            record.addProperty("UserId", user.UserId);
            data.HealthRecords.add(record);
            return "";
        }
        if (name.equals("delstudenthealthcheckdata")) {
            JsonObject sent = call.json();
            sameUser(user, string(sent, "DelById"));
            JsonObject record = find(data.HealthRecords, "DataRecordId", string(sent, "ObjectId"), "体检数据不支持删除");
            server.childOf(user, s(record, "StudentId"));
            data.HealthRecords.remove(record);
            return "";
        }
        return ApiServer.UNANSWERED;
    }

    private JsonObject batchResult(JsonObject batch, String studentId) {
        for (JsonElement result : array(batch, "Results")) {
            if (s(result.getAsJsonObject(), "StudentId").equals(studentId)) {
                return result.getAsJsonObject();
            }
        }
        return null;
    }

    /** The child's heights or weights, from the checks (RecordType 1) and recorded at home (0), oldest first. */
    private List<JsonObject> measures(Child child, String kind) {
        List<JsonObject> measures = new ArrayList<JsonObject>();
        for (JsonObject batch : data.HealthBatches) {
            JsonObject result = batchResult(batch, child.StudentId);
            if (result != null && result.has(kind)) {
                JsonObject m = new JsonObject();
                m.addProperty("DataRecordId", s(batch, "BatchId") + "-" + child.StudentId);
                m.add("RecordValue", result.get(kind));
                m.addProperty("RecordDate", day(s(batch, "HealthCheckDate")));
                m.addProperty("RecordType", 1);
                measures.add(m);
            }
        }
        for (JsonObject record : data.HealthRecords) {
            if (s(record, "StudentId").equals(child.StudentId) && s(record, "Kind").equals(kind)) {
                measures.add(record);
            }
        }
        return sortedAsc(measures, "RecordDate");
    }

    private List<Object> standards(String kind, Child child) {
        String age = age(child.Birthday, today());
        List<Object> standards = new ArrayList<Object>();
        for (JsonObject standard : data.HealthStandards) {
            if (s(standard, "Kind").equals(kind) && (s(standard, "Sex").isEmpty() || s(standard, "Sex").equals(child.StudentSex))) {
                standards.add(map("Age", s(standard, "Age"), "Standard", s(standard, "Standard"),
                        "IsCurrent", s(standard, "Age").equals(age) ? 1 : 0));
            }
        }
        return standards;
    }

    /** 偏低, 正常 or 偏高 against the standard of the child's age ("min-max"); empty without one. */
    private String evaluation(String kind, Child child, String value) {
        String age = age(child.Birthday, today());
        for (JsonObject standard : data.HealthStandards) {
            if (s(standard, "Kind").equals(kind) && s(standard, "Sex").equals(child.StudentSex) && s(standard, "Age").equals(age)
                    && !value.isEmpty()) {
                String[] range = s(standard, "Standard").split("-");
                double v = Double.parseDouble(value);
                return v < Double.parseDouble(range[0]) ? "偏低" : v > Double.parseDouble(range[1]) ? "偏高" : "正常";
            }
        }
        return "";
    }

    /**
     * The seeded term of that id; the course tab names a term by the id of the school's term list
     * (ClassApi's GetSemesterListByStudent: its first day), which is the seeded term that runs
     * within half a year of that day.
     */
    private JsonObject term(String semesterId) throws Refused {
        String termDay = day(semesterId);
        for (JsonObject term : data.Semesters) {
            if (!termDay.isEmpty() && day(s(term, "EndDate")).compareTo(termDay) >= 0
                    && day(s(term, "StartDate")).compareTo(addMonths(termDay, 6)) < 0) {
                return term;
            }
        }
        return find(data.Semesters, "SemesterId", semesterId, "学期不存在");
    }

    // ------------------------------------------------------------------ attendance and leave

    /** The child's attendance record of the day (yyyy-MM-dd), or null (for the home tab's situation). */
    JsonObject attendanceOf(String studentId, String date) {
        for (JsonObject record : data.Attendance) {
            if (s(record, "StudentId").equals(studentId) && day(s(record, "Date")).equals(date)) {
                return record;
            }
        }
        return null;
    }

    private Object attendance(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("studentattend/getsinglestudentsignlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            String start = day(call.q("startDate"));
            String end = call.q("endDate") == null || call.q("endDate").isEmpty() ? today() : day(call.q("endDate"));
            if (end.compareTo(today()) > 0) {
                end = today();
            }
            List<Object> days = new ArrayList<Object>();
            int total = 0;
            int present = 0;
            for (JsonObject day : sortedAsc(data.Attendance, "Date")) {
                String date = day(s(day, "Date"));
                if (!s(day, "StudentId").equals(child.StudentId) || date.compareTo(start) < 0 || date.compareTo(end) > 0) {
                    continue;
                }
                // 0 正常, 1 缺勤, 2 异常, 3 事假, 4 病假, 5 节假日: the school is closed at weekends, a leave note covers its days
                int weekday = calendar(date).get(Calendar.DAY_OF_WEEK);
                boolean closed = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
                int status = closed ? 5 : i(day, "AttendStatus");
                for (JsonObject leave : data.Leaves) {
                    if (!closed && s(leave, "StudentId").equals(child.StudentId) && day(s(leave, "StartDate")).compareTo(date) <= 0
                            && day(s(leave, "EndDate")).compareTo(date) >= 0) {
                        status = i(leave, "LeaveType") == 1 ? 4 : 3;
                    }
                }
                if (!closed) {
                    total++;
                }
                if (status == 0) {
                    present++;
                }
                boolean signed = status == 0 || status == 2;
                days.add(map("Date", date, "AttendStatus", status, "SignInTime", signed ? s(day, "SignInTime") : "",
                        "SignOutTime", signed ? s(day, "SignOutTime") : "", "DutyName", closed ? "" : s(day, "DutyName")));
            }
            double absence = 0;
            double sick = 0;
            for (JsonObject leave : data.Leaves) {
                if (s(leave, "StudentId").equals(child.StudentId) && day(s(leave, "StartDate")).compareTo(end) <= 0
                        && day(s(leave, "EndDate")).compareTo(start) >= 0) {
                    if (i(leave, "LeaveType") == 1) {
                        sick += leaveDays(leave);
                    } else {
                        absence += leaveDays(leave);
                    }
                }
            }
            if (call.q("schoolId") == null) {
                // the older screen (SignDutyActivity, without schoolId) reads a list of days (StudentSignAndDutyModel)
                List<Object> older = new ArrayList<Object>();
                String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                for (Object row : days) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> day = (Map<String, Object>) row;
                    Calendar date = calendar((String) day.get("Date"));
                    String duty = (String) day.get("DutyName");
                    older.add(map("SignIn", day.get("SignInTime"), "SignOut", day.get("SignOutTime"),
                            "IsAttend", (Integer) day.get("AttendStatus") == 0 || (Integer) day.get("AttendStatus") == 2 ? 1 : 0,
                            "SignDate", (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日",
                            "WeekName", weekNames[date.get(Calendar.DAY_OF_WEEK) - 1], "AppraiseList", new ArrayList<Object>(),
                            "Duty", duty.isEmpty() ? null : map("DutyId", "", "DutyName", duty, "DutyLogo", "", "AddDate", day.get("Date"))));
                }
                // newest first (the screen turns it round)
                Collections.reverse(older);
                return older;
            }
            return map("LeaveOfAbsenceDayCount", absence, "SickLeaveDayCount", sick, "AttendTotalDayCount", total,
                    "AttendDayCount", present, "DayAttendList", days);
        }
        if (name.equals("studentleave/getleavereasonlist")) {
            if (!server.data.School.SchoolId.equals(call.q("schoolId"))) {
                throw new Refused(400, "学校不存在");
            }
            List<Object> reasons = new ArrayList<Object>();
            for (JsonObject reason : data.LeaveReasons) {
                if (s(reason, "LeaveType").equals(call.q("leaveType"))) {
                    reasons.add(map("DicId", s(reason, "DicId"), "DicName", s(reason, "DicName")));
                }
            }
            return reasons;
        }
        if (name.equals("studentleave/getstudentleaverecordlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> rows = new ArrayList<Object>();
            int absence = 0;
            int sick = 0;
            for (JsonObject leave : sortedDesc(data.Leaves, "AddTime")) {
                if (!s(leave, "StudentId").equals(child.StudentId)) {
                    continue;
                }
                if (i(leave, "LeaveType") == 1) {
                    sick++;
                } else {
                    absence++;
                }
                rows.add(map("LeaveId", s(leave, "LeaveId"), "HeadPhoto", server.photo(child.StudentHeader),
                        "StudentName", child.StudentName, "DayCount", leaveDays(leave), "AddTime", s(leave, "AddTime"),
                        "StartDate", day(s(leave, "StartDate")), "EndDate", day(s(leave, "EndDate")),
                        "LeaveType", leaveTypeName(leave), "LeaveReason", s(leave, "LeaveReason"), "LeaveDes", s(leave, "LeaveDes"),
                        "IsConfirm", i(leave, "IsConfirm")));
            }
            int size = Math.max(1, parseInt(call.q("pageSize")));
            int index = Math.max(1, parseInt(call.q("pageIndex")));
            return map("LeaveOfAbsenceCount", absence, "SickLeaveCount", sick,
                    "StudentLeaveRecordList", page(rows, String.valueOf((index - 1) * size + 1), String.valueOf(index * size)));
        }
        if (name.equals("studentleave/getstudentleaverecorddetail")) {
            JsonObject leave = find(data.Leaves, "LeaveId", call.q("leaveId"), "假条不存在");
            Child child = server.childOf(user, s(leave, "StudentId"));
            User asker = server.user(s(leave, "UserId"));
            String relation = "";
            for (Relation r : server.data.Relations) {
                if (r.UserId.equals(s(leave, "UserId")) && r.StudentId.equals(child.StudentId)) {
                    relation = r.RelationName;
                }
            }
            JsonObject audio = leave.has("TeacherAudio") && leave.get("TeacherAudio").isJsonObject() ? leave.getAsJsonObject("TeacherAudio") : null;
            return map("LeaveId", s(leave, "LeaveId"), "HeadPhoto", server.photo(child.StudentHeader), "StudentName", child.StudentName,
                    "StartDate", day(s(leave, "StartDate")) + (i(leave, "StartTime") == 1 ? " 下午" : " 上午"),
                    "EndDate", day(s(leave, "EndDate")) + (i(leave, "EndTime") == 1 ? " 下午" : " 上午"),
                    "DayCount", leaveDays(leave), "LeaveType", leaveTypeName(leave), "LeaveReason", s(leave, "LeaveReason"),
                    "RelationName", relation, "PhoneNumber", asker == null ? "" : asker.Phone, "LeaveDes", s(leave, "LeaveDes"),
                    "TeacherAudio", audio == null ? null : map("Id", s(audio, "Id"), "FilePath", photo(s(audio, "FilePath")),
                            "FileSecond", i(audio, "FileSecond")));
        }
        if (name.equals("studentleave/addstudentleave")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            sameClass(child, string(sent, "ClassId"));
            String start = day(string(sent, "StartDate"));
            String end = day(string(sent, "EndDate"));
            int startTime = parseInt(string(sent, "StartTime"));
            int endTime = parseInt(string(sent, "EndTime"));
            if (start.isEmpty() || end.isEmpty() || string(sent, "LeaveReason").isEmpty()) {
                throw new Refused(400, "请填写请假信息");
            }
            if (start.compareTo(end) > 0) {
                return "1";
            }
            if (start.equals(end) && startTime > endTime) {
                return "3";
            }
            for (JsonObject leave : data.Leaves) {
                if (s(leave, "StudentId").equals(child.StudentId)
                        && (day(s(leave, "StartDate")) + i(leave, "StartTime")).compareTo(end + endTime) <= 0
                        && (day(s(leave, "EndDate")) + i(leave, "EndTime")).compareTo(start + startTime) >= 0) {
                    return "2";
                }
            }
            JsonObject leave = new JsonObject();
            leave.addProperty("LeaveId", server.newId("lv"));
            leave.addProperty("StudentId", child.StudentId);
            leave.addProperty("UserId", user.UserId);
            leave.addProperty("LeaveType", parseInt(string(sent, "LeaveType")));
            leave.addProperty("LeaveReason", string(sent, "LeaveReason"));
            leave.addProperty("LeaveDes", string(sent, "LeaveDes"));
            leave.addProperty("StartDate", start);
            leave.addProperty("EndDate", end);
            leave.addProperty("StartTime", startTime);
            leave.addProperty("EndTime", endTime);
            leave.addProperty("AddTime", now().substring(0, 16));
            leave.addProperty("IsConfirm", 0);
            data.Leaves.add(leave);
            return "0";
        }
        if (name.equals("studentleave/delstudentleave")) {
            JsonObject sent = call.json();
            sameUser(user, string(sent, "DelById"));
            JsonObject leave = find(data.Leaves, "LeaveId", string(sent, "ObjectId"), "假条不存在");
            server.childOf(user, s(leave, "StudentId"));
            if (i(leave, "IsConfirm") == 1) {
                // the teacher confirmed it: it stays
                return "false";
            }
            data.Leaves.remove(leave);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** Half days from the start (0 morning, 1 afternoon) to the end, both included. */
    private static double leaveDays(JsonObject leave) {
        int halves = daysBetween(day(s(leave, "StartDate")), day(s(leave, "EndDate"))) * 2 + i(leave, "EndTime") - i(leave, "StartTime") + 1;
        return Math.max(halves, 1) / 2.0;
    }

    private static String leaveTypeName(JsonObject leave) {
        return i(leave, "LeaveType") == 1 ? "病假" : "事假";
    }

    // ------------------------------------------------------------------ questionnaires (Survey)

    private Object survey(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("getsurveylist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> surveys = new ArrayList<Object>();
            for (JsonObject survey : sortedDesc(classItems(data.Surveys, child.ClassId), "StartTime")) {
                if (today().compareTo(day(s(survey, "StartTime"))) < 0) {
                    continue;
                }
                surveys.add(map("Id", s(survey, "Id"), "Title", s(survey, "Title"), "Status", surveyClosed(survey) ? 1 : 0,
                        "IsComplated", answers(s(survey, "Id"), child.StudentId).isEmpty() ? 0 : 1,
                        "StartTime", day(s(survey, "StartTime")), "EndTime", day(s(survey, "EndTime"))));
            }
            return page(surveys, call.q("startIndex"), call.q("endIndex"));
        }
        if (name.equals("getsurveydetail")) {
            Child child = server.childOf(user, call.q("studentId"));
            sameUser(user, call.q("userId"));
            sameClass(child, call.q("classId"));
            JsonObject survey = find(data.Surveys, "Id", call.q("surveyId"), "问卷不存在");
            List<JsonObject> answers = answers(s(survey, "Id"), child.StudentId);
            List<Object> questions = new ArrayList<Object>();
            for (JsonElement element : array(survey, "QuestionList")) {
                JsonObject q = element.getAsJsonObject();
                JsonObject answer = null;
                for (JsonObject a : answers) {
                    if (s(a, "QuestionId").equals(s(q, "Id"))) {
                        answer = a;
                    }
                }
                List<Object> options = new ArrayList<Object>();
                for (JsonElement o : array(q, "OptionList")) {
                    JsonObject option = o.getAsJsonObject();
                    options.add(map("Id", s(option, "Id"), "OptionContent", s(option, "OptionContent"),
                            "ImageUrl", photo(s(option, "ImageUrl")), "OrderNum", i(option, "OrderNum")));
                }
                questions.add(map("Id", s(q, "Id"), "AnswerId", answer == null ? "" : s(answer, "AnswerId"),
                        "QuestionType", i(q, "QuestionType"), "QuestionName", s(q, "QuestionName"), "OrderNum", i(q, "OrderNum"),
                        "IsMustAnswer", i(q, "IsMustAnswer"), "MaxSelection", i(q, "MaxSelection"), "TipContent", s(q, "TipContent"),
                        "ImageUrl", photo(s(q, "ImageUrl")), "AnswerContent", answer == null ? "" : s(answer, "AnswerContent"),
                        "OptionList", options));
            }
            return map("Title", s(survey, "Title"), "Intro", s(survey, "Intro"), "CanCommit", surveyClosed(survey) ? 0 : 1,
                    "QuestionList", questions);
        }
        if (name.equals("answersurvey")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            JsonObject survey = find(data.Surveys, "Id", string(sent, "SurveyId"), "问卷不存在");
            if (surveyClosed(survey)) {
                throw new Refused(400, "问卷已结束");
            }
            // 1: another parent of the child answered it already; 3: answered
            if (!answers(s(survey, "Id"), child.StudentId).isEmpty()) {
                return 1;
            }
            JsonArray list = sent.has("AnswerList") && sent.get("AnswerList").isJsonArray() ? sent.getAsJsonArray("AnswerList") : new JsonArray();
            for (JsonElement element : array(survey, "QuestionList")) {
                JsonObject q = element.getAsJsonObject();
                boolean answered = false;
                for (JsonElement a : list) {
                    answered |= string(a.getAsJsonObject(), "QuestionId").equals(s(q, "Id"))
                            && !string(a.getAsJsonObject(), "AnswerContent").isEmpty();
                }
                if (i(q, "IsMustAnswer") == 1 && !answered) {
                    return 2;
                }
            }
            for (JsonElement a : list) {
                JsonObject answer = new JsonObject();
                answer.addProperty("AnswerId", server.newId("sa"));
                answer.addProperty("SurveyId", s(survey, "Id"));
                answer.addProperty("StudentId", child.StudentId);
                answer.addProperty("UserId", user.UserId);
                answer.addProperty("QuestionId", string(a.getAsJsonObject(), "QuestionId"));
                answer.addProperty("AnswerContent", string(a.getAsJsonObject(), "AnswerContent"));
                data.SurveyAnswers.add(answer);
            }
            return 3;
        }
        if (name.equals("updatesurveyanswer")) {
            JsonArray list;
            try {
                list = new JsonParser().parse(call.body).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Refused(400, "请求格式错误");
            }
            for (JsonElement element : list) {
                JsonObject answer = find(data.SurveyAnswers, "AnswerId", string(element.getAsJsonObject(), "AnswerId"), "答案不存在");
                server.childOf(user, s(answer, "StudentId"));
                if (surveyClosed(find(data.Surveys, "Id", s(answer, "SurveyId"), "问卷不存在"))) {
                    throw new Refused(400, "问卷已结束");
                }
            }
            for (JsonElement element : list) {
                JsonObject answer = find(data.SurveyAnswers, "AnswerId", string(element.getAsJsonObject(), "AnswerId"), "答案不存在");
                answer.addProperty("AnswerContent", string(element.getAsJsonObject(), "AnswerContent"));
                answer.addProperty("UserId", user.UserId);
            }
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private boolean surveyClosed(JsonObject survey) {
        return today().compareTo(day(s(survey, "EndTime"))) > 0;
    }

    private List<JsonObject> answers(String surveyId, String studentId) {
        List<JsonObject> answers = new ArrayList<JsonObject>();
        for (JsonObject answer : data.SurveyAnswers) {
            if (s(answer, "SurveyId").equals(surveyId) && s(answer, "StudentId").equals(studentId)) {
                answers.add(answer);
            }
        }
        return answers;
    }

    // ------------------------------------------------------------------ observation records

    private Object observation(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("getavailablemonthlist")) {
            List<Object> semesters = new ArrayList<Object>();
            for (JsonObject semester : data.Semesters) {
                List<Object> months = new ArrayList<Object>();
                String start = day(s(semester, "StartDate"));
                String end = day(s(semester, "EndDate"));
                String thisMonth = today().substring(0, 8) + "01";
                for (String month = start.substring(0, 8) + "01"; month.compareTo(end) <= 0; month = addMonths(month, 1)) {
                    months.add(map("MonthKey", month + " 00:00:00", "Month", parseInt(month.substring(5, 7)) + "月",
                            "CanSelect", month.compareTo(thisMonth) <= 0 ? 1 : 0, "IsCurrent", month.equals(thisMonth) ? 1 : 0));
                }
                semesters.add(map("SemesterId", s(semester, "SemesterId"), "SemesterName", s(semester, "SemesterName"),
                        "IsCurrent", today().compareTo(start) >= 0 && today().compareTo(end) <= 0 ? 1 : 0,
                        "AvailableMonthList", months));
            }
            return semesters;
        }
        if (name.equals("getplanweeklist")) {
            JsonObject semester = term(call.q("semesterId"));
            List<Object> weeks = new ArrayList<Object>();
            for (JsonElement element : array(semester, "Weeks")) {
                JsonObject week = element.getAsJsonObject();
                String start = day(s(week, "StartDate"));
                weeks.add(map("WeekId", s(week, "WeekId"), "WeekName", s(week, "WeekName"),
                        "IsCurrentWeek", today().compareTo(start) >= 0 && today().compareTo(addDays(start, 6)) <= 0 ? 1 : 0));
            }
            return weeks;
        }
        if (name.equals("getabilityguidecontentlist") || name.equals("getsentimentguidecontentlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            boolean ability = name.equals("getabilityguidecontentlist");
            String monthKey = ability ? "" : call.q("monthKey");
            List<Object> fields = new ArrayList<Object>();
            for (JsonObject field : ability ? data.AbilityFields : data.SentimentFields) {
                List<Object> targets = new ArrayList<Object>();
                for (JsonElement t : array(field, "TargetList")) {
                    JsonObject target = t.getAsJsonObject();
                    List<Object> contents = new ArrayList<Object>();
                    for (JsonElement c : array(target, "ContentList")) {
                        JsonObject content = c.getAsJsonObject();
                        int total = array(content, "ContentDesList").size();
                        int observed = observedCount(content, child.StudentId, ability ? "Ability" : "Sentiment", monthKey);
                        contents.add(map("ContentId", s(content, "ContentId"), "Content", s(content, "Content"),
                                "OrderNum", i(content, "OrderNum"), "IsObserved", observed > 0 ? 1 : 0, "ObservedCount", observed,
                                "CanObserve", observed < total ? 1 : 0,
                                "ObserveSituation", observed == 0 ? "未观察" : observed < total ? (total - observed) + "项未记录" : "全部已记录",
                                "SituationInfo", ""));
                    }
                    targets.add(map("TargetId", s(target, "TargetId"), "Target", s(target, "Target"), "OrderNum", i(target, "OrderNum"),
                            "ContentList", contents));
                }
                fields.add(map("FieldName", s(field, "FieldName"), "OrderNum", i(field, "OrderNum"), "TargetList", targets));
            }
            return fields;
        }
        if (name.equals("getactivityguidecontentlist")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> activities = new ArrayList<Object>();
            for (JsonObject activity : data.Activities) {
                if (!s(activity, "WeekId").equals(call.q("weekId"))) {
                    continue;
                }
                List<Object> contents = new ArrayList<Object>();
                for (JsonElement c : array(activity, "GuideContentList")) {
                    JsonObject content = c.getAsJsonObject();
                    int total = array(content, "ContentDesList").size();
                    int observed = observedCount(content, child.StudentId, "Activity", s(activity, "ActivityId"));
                    contents.add(map("ContentId", s(content, "ContentId"), "Content", s(content, "Content"),
                            "CanObserve", observed < total ? 1 : 0, "IsObserved", observed > 0 ? 1 : 0, "ObservedCount", observed,
                            "Target", s(content, "Target"), "TargetId", s(content, "TargetId"), "TargetType", s(content, "TargetType"),
                            "FieldName", s(content, "FieldName")));
                }
                activities.add(map("ActivityId", s(activity, "ActivityId"), "ActivityName", s(activity, "ActivityName"),
                        "ActivityTypeName", s(activity, "ActivityTypeName"), "GuideContentList", contents));
            }
            return activities;
        }
        if (name.equals("getabilitycontentdeslist") || name.equals("getactivitycontentdeslist")
                || name.equals("getsentimentcontentdeslist")) {
            Child child = server.childOf(user, call.q("studentId"));
            String kind = name.equals("getabilitycontentdeslist") ? "Ability" : name.equals("getactivitycontentdeslist") ? "Activity" : "Sentiment";
            String scope = kind.equals("Ability") ? "" : kind.equals("Activity") ? call.q("activityId") : call.q("monthKey");
            JsonObject content = observeContent(kind, call.q("contentId"), call.q("activityId"));
            boolean open = !kind.equals("Sentiment") || monthOpen(scope);
            List<Object> des = new ArrayList<Object>();
            for (JsonElement d : array(content, "ContentDesList")) {
                JsonObject item = d.getAsJsonObject();
                JsonObject observation = observation(child.StudentId, kind, scope, s(item, "ContentDesId"));
                // sentiment items are 2 until observed (1 seen, 0 not seen); the others 0 until seen
                int status = observation == null ? (kind.equals("Sentiment") ? 2 : 0) : i(observation, "ObserveStatus");
                des.add(map("ContentDesId", s(item, "ContentDesId"), "ContentDes", s(item, "ContentDes"), "ObserveStatus", status,
                        "CanObserve", open ? 1 : 0));
            }
            return map("Content", s(content, "Content"), "ContentDesList", des, "IsShowSuggest", s(content, "SuggestContent").isEmpty() ? 0 : 1,
                    "SuggestContent", s(content, "SuggestContent"), "CanModify", open ? 1 : 0);
        }
        if (name.equals("addabilityobserve") || name.equals("addactivityobserve") || name.equals("addsentimentobserve")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "UserId"));
            String kind = name.equals("addabilityobserve") ? "Ability" : name.equals("addactivityobserve") ? "Activity" : "Sentiment";
            String scope = kind.equals("Ability") ? "" : kind.equals("Activity") ? string(sent, "ActivityPlanId") : string(sent, "MonthKey");
            if (kind.equals("Activity")) {
                find(data.Activities, "ActivityId", scope, "活动不存在");
            }
            if (kind.equals("Sentiment") && !monthOpen(scope)) {
                return "本月观察未开放";
            }
            JsonArray list = sent.has("ContentDesList") && sent.get("ContentDesList").isJsonArray() ? sent.getAsJsonArray("ContentDesList") : new JsonArray();
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject();
                String desId = string(item, "ContentDesId");
                if (!knownDes(kind, desId)) {
                    return "观察项不存在";
                }
                JsonObject observation = observation(child.StudentId, kind, scope, desId);
                if (observation == null) {
                    observation = new JsonObject();
                    observation.addProperty("StudentId", child.StudentId);
                    observation.addProperty("Kind", kind);
                    observation.addProperty("Scope", scope);
                    observation.addProperty("ContentDesId", desId);
                    data.Observations.add(observation);
                }
                observation.addProperty("ObserveStatus", parseInt(string(item, kind.equals("Sentiment") ? "Status" : "ObserveStatus")));
                observation.addProperty("UserId", user.UserId);
                observation.addProperty("AddDate", now());
            }
            return "";
        }
        return ApiServer.UNANSWERED;
    }

    private JsonObject observeContent(String kind, String contentId, String activityId) throws Refused {
        if (kind.equals("Activity")) {
            JsonObject activity = find(data.Activities, "ActivityId", activityId, "活动不存在");
            for (JsonElement c : array(activity, "GuideContentList")) {
                if (s(c.getAsJsonObject(), "ContentId").equals(contentId)) {
                    return c.getAsJsonObject();
                }
            }
        } else {
            for (JsonObject field : kind.equals("Ability") ? data.AbilityFields : data.SentimentFields) {
                for (JsonElement t : array(field, "TargetList")) {
                    for (JsonElement c : array(t.getAsJsonObject(), "ContentList")) {
                        if (s(c.getAsJsonObject(), "ContentId").equals(contentId)) {
                            return c.getAsJsonObject();
                        }
                    }
                }
            }
        }
        throw new Refused(400, "观察内容不存在");
    }

    private boolean knownDes(String kind, String desId) {
        List<JsonObject> contents = new ArrayList<JsonObject>();
        if (kind.equals("Activity")) {
            for (JsonObject activity : data.Activities) {
                for (JsonElement c : array(activity, "GuideContentList")) {
                    contents.add(c.getAsJsonObject());
                }
            }
        } else {
            for (JsonObject field : kind.equals("Ability") ? data.AbilityFields : data.SentimentFields) {
                for (JsonElement t : array(field, "TargetList")) {
                    for (JsonElement c : array(t.getAsJsonObject(), "ContentList")) {
                        contents.add(c.getAsJsonObject());
                    }
                }
            }
        }
        for (JsonObject content : contents) {
            for (JsonElement d : array(content, "ContentDesList")) {
                if (s(d.getAsJsonObject(), "ContentDesId").equals(desId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject observation(String studentId, String kind, String scope, String desId) {
        for (JsonObject observation : data.Observations) {
            if (s(observation, "StudentId").equals(studentId) && s(observation, "Kind").equals(kind)
                    && s(observation, "Scope").equals(scope == null ? "" : scope) && s(observation, "ContentDesId").equals(desId)) {
                return observation;
            }
        }
        return null;
    }

    private int observedCount(JsonObject content, String studentId, String kind, String scope) {
        int observed = 0;
        for (JsonElement d : array(content, "ContentDesList")) {
            if (observation(studentId, kind, scope, s(d.getAsJsonObject(), "ContentDesId")) != null) {
                observed++;
            }
        }
        return observed;
    }

    /** A month of a semester, not after this one. */
    private boolean monthOpen(String monthKey) {
        String month = day(monthKey);
        if (month.isEmpty() || month.compareTo(today().substring(0, 8) + "01") > 0) {
            return false;
        }
        for (JsonObject semester : data.Semesters) {
            if (month.compareTo(day(s(semester, "StartDate")).substring(0, 8) + "01") >= 0 && month.compareTo(day(s(semester, "EndDate"))) <= 0) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ parenting questions (Question)

    private Object question(Call call, String name) throws Refused {
        User user = call.user();
        if (name.equals("getlastquestionlist") || name.equals("getselectedquestionlist") || name.equals("getmyquestionlist")
                || name.equals("getanswerquestionlist") || name.equals("getcollectionquestionlist")) {
            if (call.q("studentId") != null) {
                server.childOf(user, call.q("studentId"));
            }
            if (call.q("userId") != null) {
                sameUser(user, call.q("userId"));
            }
            List<Object> questions = new ArrayList<Object>();
            for (JsonObject q : sortedDesc(data.Questions, "AddDate")) {
                boolean shown = name.equals("getlastquestionlist")
                        || (name.equals("getselectedquestionlist") && i(q, "IsSelected") == 1)
                        || (name.equals("getmyquestionlist") && s(q, "AdderId").equals(user.UserId))
                        || (name.equals("getanswerquestionlist") && !questionAnswers(s(q, "Id"), user.UserId).isEmpty())
                        || (name.equals("getcollectionquestionlist") && collected(s(q, "Id"), user.UserId));
                if (shown) {
                    questions.add(questionListModel(q));
                }
            }
            return page(questions, call.q("startNum"), call.q("endNum"));
        }
        if (name.equals("getquestioninfo")) {
            sameUser(user, call.q("userId"));
            JsonObject q = find(data.Questions, "Id", call.q("questionId"), "问题不存在");
            User adder = server.user(s(q, "AdderId"));
            boolean anonymous = i(q, "IsAnonymous") == 1;
            return map("Id", s(q, "Id"), "AdderId", s(q, "AdderId"),
                    "UserName", anonymous ? "匿名" : displayName(adder, s(q, "StudentId")),
                    "HeadPhoto", anonymous || adder == null ? "" : server.photo(adder.UserPhoto), "Content", s(q, "Content"),
                    "AddDate", s(q, "AddDate"), "IsAnonymous", i(q, "IsAnonymous"), "IsMine", s(q, "AdderId").equals(user.UserId) ? 1 : 0,
                    "IsCollection", collected(s(q, "Id"), user.UserId) ? 1 : 0);
        }
        if (name.equals("getquestionanswerlist")) {
            sameUser(user, call.q("userId"));
            JsonObject q = find(data.Questions, "Id", call.q("questionId"), "问题不存在");
            List<Object> answers = new ArrayList<Object>();
            for (JsonObject a : questionAnswers(s(q, "Id"), null)) {
                User adder = server.user(s(a, "AdderId"));
                boolean anonymous = i(a, "IsAnonymous") == 1;
                answers.add(map("Id", s(a, "Id"), "AdderId", s(a, "AdderId"),
                        "UserName", anonymous ? "匿名" : displayName(adder, s(a, "StudentId")),
                        "HeadPhoto", anonymous || adder == null ? "" : server.photo(adder.UserPhoto), "Content", s(a, "Content"),
                        "AddDate", s(a, "AddDate"), "UserType", isTeacher(adder) ? 1 : 0, "IsAnonymous", i(a, "IsAnonymous"),
                        "IsMine", s(a, "AdderId").equals(user.UserId) ? 1 : 0));
            }
            return page(answers, call.q("startNum"), call.q("endNum"));
        }
        if (name.equals("addquestion") || name.equals("addquestionanswer")) {
            JsonObject sent = call.json();
            Child child = server.childOf(user, string(sent, "StudentId"));
            sameUser(user, string(sent, "AdderId"));
            if (string(sent, "Content").trim().isEmpty()) {
                throw new Refused(400, "内容不能为空");
            }
            JsonObject item = new JsonObject();
            boolean answer = name.equals("addquestionanswer");
            if (answer) {
                item.addProperty("QuestionId", find(data.Questions, "Id", string(sent, "QuestionId"), "问题不存在").get("Id").getAsString());
            }
            item.addProperty("Id", server.newId(answer ? "qa" : "q"));
            item.addProperty("AdderId", user.UserId);
            item.addProperty("StudentId", child.StudentId);
            item.addProperty("Content", string(sent, "Content").trim());
            item.addProperty("IsAnonymous", parseInt(string(sent, "IsAnonymous")));
            item.addProperty("AddDate", now());
            (answer ? data.Answers : data.Questions).add(item);
            return "true";
        }
        if (name.equals("delquestion")) {
            JsonObject q = find(data.Questions, "Id", call.q("questionId"), "问题不存在");
            if (!s(q, "AdderId").equals(user.UserId)) {
                throw new Refused(403, "无权删除");
            }
            data.Questions.remove(q);
            data.Answers.removeAll(questionAnswers(s(q, "Id"), null));
            return "true";
        }
        if (name.equals("delanswer")) {
            JsonObject a = find(data.Answers, "Id", call.q("answerId"), "回答不存在");
            if (!s(a, "AdderId").equals(user.UserId)) {
                throw new Refused(403, "无权删除");
            }
            data.Answers.remove(a);
            return "true";
        }
        if (name.equals("addquestioncollection") || name.equals("delquestioncollection")) {
            sameUser(user, call.q("userId"));
            find(data.Questions, "Id", call.q("questionId"), "问题不存在");
            JsonObject existing = null;
            for (JsonObject c : data.Collections) {
                if (s(c, "QuestionId").equals(call.q("questionId")) && s(c, "UserId").equals(user.UserId)) {
                    existing = c;
                }
            }
            if (name.equals("addquestioncollection") && existing == null) {
                JsonObject c = new JsonObject();
                c.addProperty("QuestionId", call.q("questionId"));
                c.addProperty("UserId", user.UserId);
                data.Collections.add(c);
            } else if (name.equals("delquestioncollection") && existing != null) {
                data.Collections.remove(existing);
            }
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> questionListModel(JsonObject q) {
        User adder = server.user(s(q, "AdderId"));
        int collections = 0;
        for (JsonObject c : data.Collections) {
            if (s(c, "QuestionId").equals(s(q, "Id"))) {
                collections++;
            }
        }
        boolean expert = false;
        for (JsonObject a : questionAnswers(s(q, "Id"), null)) {
            expert |= isTeacher(server.user(s(a, "AdderId")));
        }
        return map("Id", s(q, "Id"), "Question", s(q, "Content"),
                "HeaderPhoto", i(q, "IsAnonymous") == 1 || adder == null ? "" : server.photo(adder.UserPhoto),
                "CollectionNum", String.valueOf(collections), "AnswerNum", questionAnswers(s(q, "Id"), null).size(),
                "IsHaveExpert", expert ? 1 : 0, "IsAnonymous", i(q, "IsAnonymous"), "AdderId", s(q, "AdderId"));
    }

    private List<JsonObject> questionAnswers(String questionId, String adderId) {
        List<JsonObject> answers = new ArrayList<JsonObject>();
        for (JsonObject a : sortedAsc(data.Answers, "AddDate")) {
            if (s(a, "QuestionId").equals(questionId) && (adderId == null || s(a, "AdderId").equals(adderId))) {
                answers.add(a);
            }
        }
        return answers;
    }

    private boolean collected(String questionId, String userId) {
        for (JsonObject c : data.Collections) {
            if (s(c, "QuestionId").equals(questionId) && s(c, "UserId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ reads for tests

    /** The stored items of a kind (a field of seed-task.json, as "PlanSigns"), for a test that looks at what the app wrote. */
    public List<JsonObject> stored(String kind) {
        try {
            @SuppressWarnings("unchecked")
            List<JsonObject> items = (List<JsonObject>) Seed.class.getDeclaredField(kind).get(data);
            return items;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no kind " + kind);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void sameUser(User user, String userId) throws Refused {
        if (userId != null && !userId.isEmpty() && !user.UserId.equals(userId)) {
            throw new Refused(403, "无权访问");
        }
    }

    private static void sameClass(Child child, String classId) throws Refused {
        if (classId != null && !classId.isEmpty() && !child.ClassId.equals(classId)) {
            throw new Refused(403, "无权访问");
        }
    }

    private boolean isTeacher(User user) {
        if (user == null) {
            return false;
        }
        for (ApiServer.SchoolClass schoolClass : server.data.Classes) {
            if (user.UserId.equals(schoolClass.TeacherId)) {
                return true;
            }
        }
        return false;
    }

    /** As the app names a parent: the child's name and the relation (李小雨妈妈); a teacher by the user name. */
    private String displayName(User user, String studentId) {
        if (user == null) {
            return "";
        }
        for (Relation relation : server.data.Relations) {
            if (relation.UserId.equals(user.UserId) && (studentId == null || relation.StudentId.equals(studentId))) {
                return server.child(relation.StudentId).StudentName + relation.RelationName;
            }
        }
        return user.UserName;
    }

    private List<String> names(List<String> userIds) {
        List<String> names = new ArrayList<String>();
        for (String userId : userIds) {
            names.add(displayName(server.user(userId), null));
        }
        return names;
    }

    /** The seeded comment count of such an item and the comments the app sent on it since (Comment/AddComment, kept by HomeApi). */
    private int commentNum(JsonObject item, String id) {
        return i(item, "CommentNum") + server.part(HomeApi.class).commentCount(id);
    }

    private List<Child> classChildren(String classId) {
        List<Child> children = new ArrayList<Child>();
        for (Child child : server.data.Children) {
            if (child.ClassId.equals(classId)) {
                children.add(child);
            }
        }
        return children;
    }

    private static List<JsonObject> classItems(List<JsonObject> items, String classId) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            if (s(item, "ClassId").equals(classId)) {
                mine.add(item);
            }
        }
        return mine;
    }

    /** Who added a family task sign (HomeApi keeps its comments), or null for no such sign. */
    String signAdderOf(String signId) {
        for (JsonObject sign : data.HomeworkSigns) {
            if (s(sign, "Id").equals(signId)) {
                return s(sign, "AdderId");
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> items, String field, String value, String missing) throws Refused {
        for (JsonObject item : items) {
            if (s(item, field).equals(value)) {
                return item;
            }
        }
        throw new Refused(400, missing);
    }

    private static List<JsonObject> sortedDesc(List<JsonObject> items, final String field) {
        List<JsonObject> sorted = sortedAsc(items, field);
        Collections.reverse(sorted);
        return sorted;
    }

    private static List<JsonObject> sortedAsc(List<JsonObject> items, final String field) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(a, field).replace('T', ' ').compareTo(s(b, field).replace('T', ' '));
            }
        });
        return sorted;
    }

    /** The items (newest first) older than the date the app last showed; all for an empty one. */
    private static List<JsonObject> before(List<JsonObject> items, String field, String date) {
        if (date == null || date.trim().isEmpty()) {
            return items;
        }
        String last = date.trim().replace('T', ' ');
        // a date of the last few seconds may be the app's clock (its newest page, sent a moment before it arrives):
        // what was added in that very second is kept
        boolean clock = last.compareTo(ApiServer.time(new Date(System.currentTimeMillis() - 5000))) >= 0;
        List<JsonObject> older = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            int order = s(item, field).replace('T', ' ').compareTo(last);
            if (order < 0 || clock && order == 0) {
                older.add(item);
            }
        }
        return older;
    }

    /** Items start to end, counted from 1 and both included (a start of 0 counts from 0). */
    private static List<Object> page(List<Object> items, String start, String end) {
        int from = Math.max(parseInt(start) - 1, 0);
        int to = end == null ? items.size() : Math.min(parseInt(end), items.size());
        return from >= to ? new ArrayList<Object>() : new ArrayList<Object>(items.subList(from, to));
    }

    private static List<Object> limit(List<Object> items, String count) {
        int n = parseInt(count);
        return n <= 0 || n >= items.size() ? items : new ArrayList<Object>(items.subList(0, n));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int n = 0; n < keysAndValues.length; n += 2) {
            map.put((String) keysAndValues[n], keysAndValues[n + 1]);
        }
        return map;
    }

    /** A path under the FileUrl as a full address; a full address (a link) stays as it is. */
    private String photo(String path) {
        return path == null || path.isEmpty() || path.matches("^[a-z]+:.*") ? (path == null ? "" : path) : server.photo(path);
    }

    /** A path the app sends back as a full address, kept as the path under the FileUrl. */
    private String unphoto(String path) {
        return path.startsWith(server.fileUrl()) ? path.substring(server.fileUrl().length()) : path;
    }

    private static String s(JsonObject object, String name) {
        return ApiServer.string(object, name);
    }

    private static String string(JsonObject object, String name) {
        return ApiServer.string(object, name);
    }

    private static int i(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? (int) object.get(name).getAsDouble() : 0;
    }

    private static double d(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
    }

    /** A number as the app shows it: 110 for 110.0, 112.5 as it is; empty when missing. */
    private static String number(JsonObject object, String name) {
        if (!object.has(name) || object.get(name).isJsonNull()) {
            return "";
        }
        double value = object.get(name).getAsDouble();
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static int parseInt(String text) {
        return ApiServer.parseInt(text == null ? "" : text.trim());
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static List<String> strings(JsonObject object, String name) {
        List<String> strings = new ArrayList<String>();
        for (JsonElement element : array(object, name)) {
            strings.add(element.isJsonNull() ? "" : element.getAsString());
        }
        return strings;
    }

    private static JsonArray array(List<String> strings) {
        JsonArray array = new JsonArray();
        for (String string : strings) {
            array.add(new JsonPrimitive(string));
        }
        return array;
    }

    private static String now() {
        return ApiServer.now();
    }

    private static String today() {
        return now().substring(0, 10);
    }

    /** The day (yyyy-MM-dd) of a date as the app or the seed writes it: "2026-12-01T08:00:00", "2026/12/1", "2026年12月01日". */
    static String day(String date) {
        if (date == null) {
            return "";
        }
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(date);
        return m.find() ? String.format(Locale.ROOT, "%s-%02d-%02d", m.group(1), parseInt(m.group(2)), parseInt(m.group(3))) : "";
    }

    private static String addDays(String day, int days) {
        Calendar calendar = calendar(day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar);
    }

    private static String addMonths(String day, int months) {
        Calendar calendar = calendar(day);
        calendar.add(Calendar.MONTH, months);
        return format(calendar);
    }

    private static int daysBetween(String from, String to) {
        return (int) Math.round((calendar(to).getTimeInMillis() - calendar(from).getTimeInMillis()) / 86400000.0);
    }

    /** The age on a day as the health checks write it ("5岁"). */
    private static String age(String birthday, String on) {
        Calendar born = calendar(day(birthday));
        Calendar day = calendar(day(on));
        int years = day.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (day.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return years + "岁";
    }

    private static Calendar calendar(String day) {
        Calendar calendar = Calendar.getInstance(Locale.ROOT);
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a day: " + day);
        }
        return calendar;
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    /** Writes the seed's relative dates ("@-3T08:00", "@M-1") as days of this run. */
    private static void resolveDates(JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                resolveDates(value.getAsJsonObject());
            } else if (value.isJsonArray()) {
                JsonArray resolved = new JsonArray();
                for (JsonElement element : value.getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        resolveDates(element.getAsJsonObject());
                    } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                        element = new JsonPrimitive(resolveDate(element.getAsString()));
                    }
                    resolved.add(element);
                }
                entry.setValue(resolved);
            } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                entry.setValue(new JsonPrimitive(resolveDate(value.getAsString())));
            }
        }
    }

    private static String resolveDate(String text) {
        Matcher m = RELATIVE_DATE.matcher(text);
        if (!m.matches()) {
            return text;
        }
        Calendar calendar = Calendar.getInstance(Locale.ROOT);
        calendar.setTime(new Date());
        if (m.group(1).isEmpty()) {
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2).replace("+", "")));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, Integer.parseInt(m.group(2).replace("+", "")));
        }
        return format(calendar) + m.group(3);
    }
}
