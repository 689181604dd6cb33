/*
 * Drives the menu and attendance screens under Robolectric against the server inherited from
 * JobRun, and signs in first wherever a screen loads from it. Loads finish asynchronously, so each
 * test polls with JobRun.until until an adapter or view holds the expected data, and only then
 * asserts. The weekly menu test also reads the semesters kept by UserInfoSqliteDAL and a private
 * popup field through reflection. The day-detail test needs no server, because it hands a prepared
 * StudentSignAndDutyModel to the screen in its intent.
 */
package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.norrovio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;
import growing.model.AppraiseList;
import growing.model.Duty;
import growing.model.StudentSignAndDutyModel;
import growing.recipes.ChildRecipesActivity;
import growing.sqlite.UserInfoSqliteDAL;

/** The kindergarten menu (More menu and home screens; the seeded weekly menu) and my child's attendance and duty. */
@RunWith(RobolectricTestRunner.class)
public class RecipesDutyJobsTest extends JobRun {

    /**
     * Builds a day key shifted fromToday days from now, with the time part written as a literal
     * midnight suffix; for example, -1 gives yesterday's yyyy-MM-dd date followed by T00:00:00.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so a shift past the 1st lands on the
        // previous month's last day.
        calendar.add(Calendar.DATE, fromToday);
        // Locale.ROOT keeps the digits and separators fixed whatever the device's default locale
        // is.
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.ROOT).format(calendar.getTime());
    }

    @Test
    public void theMoreMenuRecipesShowTheCurrentSemesterWeek() throws Exception {
        AppServer.signIn(server);
        // setup() runs create, start and resume, so the screen starts its menu request at once.
        final CookBookNewActivity screen = Robolectric.buildActivity(CookBookNewActivity.class).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.id_viewpager);
        // the seeded menu: a page for each day tab of the week (the weekend's without meals)
        JobRun.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7);
        // a day's card: the meal, its icon and its dishes (Monday's, since the week opens on today's page,
        // and a weekend page has no meals)
        screen.findViewById(R.id.txt_monday).performClick();
        // The day card is inflated only after the tap's data arrives; until then this lookup
        // returns null.
        JobRun.until(() -> screen.findViewById(R.id.cook_book_new_info_activity_food_type_tv) != null);
        assertEquals("早餐", ((TextView) screen.findViewById(R.id.cook_book_new_info_activity_food_type_tv)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.cook_book_new_info_activity_food_info_tv)).getText().toString().contains("、"));
        // The meal's icon is applied as the view's background, so a non-null background shows that
        // it was set.
        assertTrue(screen.findViewById(R.id.cook_book_new_info_activity_icon_img).getBackground() != null);
        // the semesters are kept for the next start
        assertEquals("大一班", new UserInfoSqliteDAL(screen).getSemesterList().get(0).getClassName());
        // The second kept semester ends before the first one starts, so the list must be stored
        // newest first.
        assertTrue(new UserInfoSqliteDAL(screen).getSemesterList().get(1).getEndDate().compareTo(new UserInfoSqliteDAL(screen).getSemesterList().get(0).getStartDate()) < 0);
        // the semester name in the title bar opens the semester list
        screen.findViewById(R.id.layout_select_semester).performClick();
        // The popup is private and read by reflection, so renaming the field breaks this test.
        java.lang.reflect.Field pop = CookBookNewActivity.class.getDeclaredField("pop");
        pop.setAccessible(true);
        assertTrue(((android.widget.PopupWindow) pop.get(screen)).isShowing());
    }

    @Test
    public void theHomeRecipesListTheChosenDaysMeals() throws Exception {
        AppServer.signIn(server);
        // The extra picks the day the screen loads; the title asserted below is that same day in
        // the screen's long date format.
        Intent monday = new Intent(RuntimeEnvironment.getApplication(), ChildRecipesActivity.class)
                .putExtra(ChildRecipesActivity.SEL_FOOD_DATA, "2026-12-14 00:00:00");
        final ChildRecipesActivity screen = Robolectric.buildActivity(ChildRecipesActivity.class, monday).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_recipes_view);
        // Monday's breakfast and lunch of the seeded menu
        JobRun.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2026年12月14日", ((TextView) screen.findViewById(R.id.tv_sel_day)).getText().toString());
        // The no-data hint must stay hidden once meals are listed.
        assertEquals(View.GONE, screen.findViewById(R.id.re_no_source_hint).getVisibility());
    }

    @Test
    public void aDayShowsSignTimesDutyAndAppraisals() {
        // Built locally and passed under the "keyguard" extra, so the screen renders it without
        // any request.
        StudentSignAndDutyModel model = new StudentSignAndDutyModel();
        model.setSignIn("08:05");
        // An empty sign-out time must turn into the not-yet-left text asserted below, not a blank
        // field.
        model.setSignOut("");
        Duty duty = new Duty();
        duty.setDutyName("小小值日生");
        model.setDuty(duty);
        AppraiseList appraise = new AppraiseList();
        appraise.setItemName("吃饭");
        model.setAppraiseList(new ArrayList<AppraiseList>(Arrays.asList(appraise)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDuyDeatil.class).putExtra("keyguard", model);
        SignDuyDeatil screen = Robolectric.buildActivity(SignDuyDeatil.class, intent).setup().get();

        assertEquals("08:05", ((TextView) screen.findViewById(R.id.txt_sign_in)).getText().toString());
        assertEquals("未离园", ((TextView) screen.findViewById(R.id.txt_sign_out)).getText().toString());
        assertEquals("小小值日生", ((TextView) screen.findViewById(R.id.txt_duy_name)).getText().toString());
        // One appraisal item in the model yields exactly one list row.
        assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void theMonthListLeavesOutDaysAfterToday() throws Exception {
        // the seeded attendance of 李小雨 covers every day of this month up to today
        apiserver.AppServer.signIn(server);
        final SignDutyActivity screen = Robolectric.buildActivity(SignDutyActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        // Waits for the first non-empty load before counting.
        JobRun.until(() -> list.getAdapter().getCount() > 0);

        // One row per day from the 1st up to today, so on the 1st of a month exactly one row is
        // expected.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
    }
}
