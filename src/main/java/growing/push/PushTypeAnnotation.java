/*
 * Groups the numeric codes that name each push category, from school notices to parenting
 * articles, as int constants inside an annotation type.
 */
package growing.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 说明 : 推送类型注解
 */
public class PushTypeAnnotation {
    /**
     * With SOURCE retention the annotation is dropped at compile time. The constants are
     * compile-time ints that can be used directly, and the codes are not contiguous: 3, 4 and 9 to
     * 11 have no constant here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushType{
        /**
         * 学校通知
         */
        int SCHOOL_NOTICE = 1;
        /**
         * 班级通知
         */
        int CLASS_NOTICE =2;
        /**
         * 班级阅读
         */
        int CLASS_READING =5;
        /**
         * 课程分享推送
         */
        int COURSE_SHARE = 6;
        /**
         * 绘本推荐
         */
        int DRAW_BOOK_RECOMMEND = 7;
        /**
         * 儿童发展周报
         */
        int CHILD_DEVELOPMENT_WEEKLY = 8;
        /**
         * 孩子签到
         */
        int CHILD_SIGN = 12;
        /**
         * 教师签到
         */
        int TEACHER_SIGN = 13;

        /**
         * 班级事迹
         */
        int CLASS_DEEDS = 14;
        /**
         * 作品
         */
        int WORKS = 15;
        /**
         * 家庭任务
         */
        int FAMILY_TASKS = 16;
        /**
         * 评论回复
         */
        int COMMENT_RECOVERY = 17;

        /**
         * 聊天推送
         */
        int CHAT_PUSH = 18;

        /**
         * 育儿文章
         */
        int PARENTING_ARTICLES =19;



    }
}
