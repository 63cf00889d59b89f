/*
 * Keeps one fragment per action-bar tab by detaching it instead of removing it, so the same
 * instance is attached again on the next selection. The listener caches its fragment and falls
 * back to a FragmentManager lookup by tag. The tag must be unique per tab, because that lookup is
 * the only link to a fragment restored after recreation.
 */
package net.gallatia.hkweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows the fragment of one tab in activity_main's container: added under the tab's tag the
 * first time, attached on later selections, detached when another tab is selected.
 */
public class MyTabsListener<T extends Fragment> implements ActionBar.TabListener {
    private final Activity activity;
    private final String tag;
    private final Class<T> fragmentClass;
    private Fragment fragment;

    public MyTabsListener(Activity activity, String tag, Class<T> fragmentClass) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment == null) {
            // After a recreation the FragmentManager already holds this tab's fragment.
            fragment = activity.getFragmentManager().findFragmentByTag(tag);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, fragmentClass.getName());
            ft.add(R.id.container, fragment, tag);
        } else {
            ft.attach(fragment);
        }
        ((MyApp) activity.getApplication()).setCurrentTab(tag);
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            ft.detach(fragment);
        }
    }

    /**
     * Reselection does nothing, so tapping the shown tab neither reloads it nor adds it again.
     */
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
