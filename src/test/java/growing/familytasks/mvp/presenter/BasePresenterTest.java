/*
 * Checks that BasePresenter.getFromGsonDatas turns a one-element JSON array into a typed list,
 * with the WorkName field landing in getWorkName.
 */
package growing.familytasks.mvp.presenter;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.familytasks.mvp.model.HomeworkListModel;

/** A presenter reads a JSON array of the server into the beans of its list. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    @Test
    public void aJsonArrayIsReadAsAListOfBeans() {
        BasePresenter presenter = new BasePresenter(RuntimeEnvironment.getApplication());
        // The anonymous TypeToken subclass carries the generic element type, which a plain class
        // literal would lose to erasure.
        ArrayList<HomeworkListModel> tasks = presenter.getFromGsonDatas(new TypeToken<ArrayList<HomeworkListModel>>() {
        }, "[{\"Id\":\"hw01\",\"WorkName\":\"整理书包\"}]");
        assertEquals("整理书包", tasks.get(0).getWorkName());
    }
}
