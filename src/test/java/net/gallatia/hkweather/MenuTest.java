/*
 * Drives the menu items and lifecycle changes against served feeds: refreshing the selected tab,
 * the rate item, starting offline, recreation, and rotation while downloads wait. Each test acts
 * through Robolectric shadows, then reads the screen back through AppTestBase.
 */
package net.gallatia.hkweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

    @Test
    public void refreshReloadsTheSelectedTabOnce() throws Exception {
        feed("day3.xml", "<day>" + hr(1, "9am", "s_01", "1", "20", "50%", "N", "0%") + "</day>");
        serve(folder.getRoot());
        MainActivity activity = launch().get();
        activity.getActionBar().setSelectedNavigationItem(2);
        idle();

        // The file is rewritten after launch, so the two-hour table below can only come from a
        // fresh request for day3.xml.
        feed("day3.xml", "<day>" + hr(1, "10am", "s_02", "2", "21", "51%", "S", "1%")
                + hr(2, "11am", "s_03", "3", "22", "52%", "E", "2%") + "</day>");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();

        assertEquals(FeedTest.HEADER, rows(activity, R.id.HeaderTable));
        // Exactly the two new hours appear, so the earlier 9am row was replaced rather than kept.
        assertEquals(Arrays.asList("c10 s_02 21 51% 2 S 1%", "c11 s_03 22 52% 3 E 2%"), rows(activity, R.id.DayTable));
        assertEquals("Forecast reloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketPage() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_mark);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=net.example.hkweather", intent.getDataString());
    }

    @Test
    public void offlineKeepsIconsFetchesNothingAndAlerts() throws Exception {
        feed("weather.xml", "<forecast>" + weather("s_01", "s_02", "s_03", "s_05") + "</forecast>");
        serve(folder.getRoot());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MyApp.isNetworkAvailable returns false from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch().get();

        // The served weather.xml names other icons, so keeping the defaults shows it was not
        // fetched.
        assertEquals(Arrays.asList("s_07", "s_04", "s_04", "s_04"), tabIcons(activity));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void recreationKeepsTheSelectedTabWithOneFragmentPerTab() throws Exception {
        feed("day2.xml", "<day>" + hr(1, "4pm", "h_02", "4", "26", "77%", "SW", "3%") + "</day>");
        serve(folder.getRoot());
        ActivityController<MainActivity> controller = launch();
        controller.get().getActionBar().setSelectedNavigationItem(1);
        idle();

        // recreate destroys the activity and builds a new one from its saved state, so the tab
        // index and the fragment must come back through the FragmentManager.
        MainActivity activity = controller.recreate().get();
        idle();

        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(Arrays.asList("c04 h_02 26 77% 4 SW 3%"), rows(activity, R.id.DayTable));
        // Only the shown tab's fragment is added; a second DAY2 would mean the restored one was not reused.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void rotatingWhileTheFeedsLoadFillsOnlyTheNewScreen() throws Exception {
        for (int day = 1; day <= 4; day++) {
            feed("day" + day + ".xml", "<day>" + hr(1, day + "pm", "l_0" + day, "1", "2" + day, "80%", "W", "5%")
                    + "</day>");
        }
        serve(folder.getRoot());
        // Downloads wait here until the screen they started from has been rotated away.
        List<Runnable> downloads = new ArrayList<Runnable>();
        // This test queues downloads instead, replacing the inline executor that noFeedYet
        // installed.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // Built without launch, so no idle runs before the first rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        for (int day = 1; day <= 4; day++) {
            controller.get().getActionBar().setSelectedNavigationItem(day - 1);
            idle();
            MainActivity activity = controller.recreate().get();
            // The downloads run only after recreate, so every result arrives after the activity
            // that started it was replaced.
            for (Runnable download : downloads) {
                download.run();
            }
            downloads.clear();
            idle();

            // Each round rotates on a different tab, so the new screen must show that tab's day,
            // e.g. round 3 expects c03 and l_03.
            assertEquals(Arrays.asList("c0" + day + " l_0" + day + " 2" + day + " 80% 1 W 5%"),
                    rows(activity, R.id.DayTable));
        }
        // This also covers the dialogs of replaced activities; none may be left showing.
        for (Dialog progress : ShadowDialog.getShownDialogs()) {
            assertFalse(progress.isShowing());
        }
    }
}
