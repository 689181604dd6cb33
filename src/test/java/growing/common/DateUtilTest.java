/*
 * Pins DateUtil's results on fixed dates so they do not depend on today; only the relative
 * post-time checks are measured from the current clock.
 */
package growing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/** Date rules of the recipe weeks, the plan check-in calendar and the post times. */
public class DateUtilTest {

    /**
     * stringtoDate returns null for unparsable text, as the last test shows.
     */
    private static Date day(String s) {
        return DateUtil.stringtoDate(s, "yyyy-MM-dd");
    }

    @Test
    public void semesterWeeksRunMondayToSunday() {
        // 2019-09-04 is a Wednesday; its week starts on Monday 2019-09-02.
        assertEquals("2019-09-02", DateUtil.getWeekMonday(day("2019-09-04")));
        // A Sunday still belongs to the week that began the Monday before.
        assertEquals("2019-09-02", DateUtil.getWeekMonday(day("2019-09-08")));
        // Weeks are counted from the Monday of the start date's week: 09-02, 09-09 and 09-16 begin
        // weeks 1, 2 and 3.
        assertEquals(3, DateUtil.getWeek(day("2019-09-04"), day("2019-09-16")));
        // 2 + 13 gives the 15th, which is still in September.
        assertEquals("2019-09-15", DateUtil.dateToString(DateUtil.nextDay(day("2019-09-02"), 13), "yyyy-MM-dd"));
        // Sunday is day 0.
        assertEquals(0, DateUtil.getWeekOfDate(day("2019-09-08")));
        // 16 − 4 = 12 days.
        assertEquals(12, DateUtil.dayDiff(day("2019-09-04"), day("2019-09-16")));
        // a day earlier is one day back, not the same day
        assertEquals(-1, DateUtil.dayDiff(day("2019-09-16"), day("2019-09-15")));
    }

    @Test
    public void monthLengthsAndMonthNumbers() {
        // The month is 1-based here, and 2020 is a leap year, so February has 29 days.
        assertEquals(29, DateUtil.getDaysOfMonth(2020, 2));
        assertEquals("31", DateUtil.getDaysOfMonth("2019", "12"));
        assertEquals(3, DateUtil.getMonth(day("2019-03-28")));
        assertEquals("2019年02月", DateUtil.getLastMonth(DateUtil.stringtoDate("2019年03月", "yyyy年MM月")));
        // Stepping forward from December rolls over into January of the next year.
        assertEquals("2020年01月", DateUtil.getNextMonth(DateUtil.stringtoDate("2019年12月", "yyyy年MM月")));
    }

    @Test
    public void postTimesAreShownRelativeToNow() {
        long now = System.currentTimeMillis();
        // Ten seconds ago is shown as "刚刚", and five minutes ago as minutes.
        assertEquals("刚刚", DateUtil.getNewChatTime(now - 10 * 1000));
        assertEquals("5分钟前", DateUtil.getNewChatTime(now - 5 * 60 * 1000));
        // An old time is shown in full, down to the minute.
        assertEquals("2019-05-03 08:30", DateUtil.getNewChatTime(DateUtil.stringtoDate("2019-05-03 08:30:00", "yyyy-MM-dd HH:mm:ss").getTime()));
        // Accepts an ISO-style input with "T" and reformats it to the given pattern.
        assertEquals("2019-05", DateUtil.getConversionTime("2019-05-03T08:30:00", "yyyy-MM"));
        assertNull(DateUtil.stringtoDate("not a date", "yyyy-MM-dd"));
    }
}
