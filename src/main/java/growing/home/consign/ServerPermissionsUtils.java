/*
 * Holds the integer codes 1 to 5 of the square module types as constants inside an annotation that
 * is kept only in source.
 */
package growing.home.consign;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广场模块类型，判断服务器权限功能类
 */

public final class ServerPermissionsUtils {
    @Retention(RetentionPolicy.SOURCE)
    //广场模块类型
    public @interface moduleType {
        int SHOWREEL = 1;//风采秀
        int TIMETABLE = 2;//课程表
        int EVENTES = 3;//事件录入
        int TASK = 4;//任务
        int LIVE = 5;//直播
    }
}
