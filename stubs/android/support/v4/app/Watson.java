// ActionBarSherlock 4.4.0's bridge between SherlockFragmentActivity and the support library's FragmentActivity, for
// support-v4 28.0.0. The served ActionBarSherlock jar was built against support-v4 r7, whose FragmentActivity kept its
// FragmentManagerImpl in the field mFragments; 28.0.0 keeps a FragmentController there, so the jar's Watson fails with
// NoSuchFieldError as soon as a Sherlock screen builds its menu. This class replaces that one class of the jar
// (javac writes it over the jar's copy in target/classes) and reads the added fragments from getSupportFragmentManager():
// the activity's Sherlock menu first, then each shown fragment that has a menu and listens.
package android.support.v4.app;

import java.util.ArrayList;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import android.view.View;
import android.view.Window;

public abstract class Watson extends FragmentActivity implements OnCreatePanelMenuListener, OnPreparePanelListener,
        OnMenuItemSelectedListener {

    /** Fragments that create a Sherlock options menu. */
    public interface OnCreateOptionsMenuListener {
        void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
    }

    /** Fragments that prepare a Sherlock options menu. */
    public interface OnPrepareOptionsMenuListener {
        void onPrepareOptionsMenu(Menu menu);
    }

    /** Fragments that handle a Sherlock menu item. */
    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(MenuItem item);
    }

    /** The fragments whose menus were created last time, told when their menu goes. */
    private ArrayList<Fragment> mCreatedMenus;

    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onPrepareOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract MenuInflater getSupportMenuInflater();

    /** The added fragments that are shown and have a menu. */
    private ArrayList<Fragment> menuFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for (Fragment fragment : ((FragmentManagerImpl) getSupportFragmentManager()).mAdded) {
            if (fragment != null && !fragment.mHidden && fragment.mHasMenu && fragment.mMenuVisible) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        ArrayList<Fragment> created = null;
        for (Fragment fragment : menuFragments()) {
            if (fragment instanceof OnCreateOptionsMenuListener) {
                show = true;
                ((OnCreateOptionsMenuListener) fragment).onCreateOptionsMenu(menu, inflater);
                if (created == null) {
                    created = new ArrayList<Fragment>();
                }
                created.add(fragment);
            }
        }
        if (mCreatedMenus != null) {
            for (Fragment fragment : mCreatedMenus) {
                if (created == null || !created.contains(fragment)) {
                    fragment.onDestroyOptionsMenu();
                }
            }
        }
        mCreatedMenus = created;
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onPrepareOptionsMenu(menu);
        for (Fragment fragment : menuFragments()) {
            if (fragment instanceof OnPrepareOptionsMenuListener) {
                show = true;
                ((OnPrepareOptionsMenuListener) fragment).onPrepareOptionsMenu(menu);
            }
        }
        return show && menu.hasVisibleItems();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        if (onOptionsItemSelected(item)) {
            return true;
        }
        for (Fragment fragment : menuFragments()) {
            if (fragment instanceof OnOptionsItemSelectedListener
                    && ((OnOptionsItemSelectedListener) fragment).onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
