/*
 * Drives the activity through every tab in order, selecting each one and idling the main looper so
 * that its load finishes before the tables are read back. Nothing is asserted: the output is the
 * title, then for each tab its text, its icon's drawable name and one line per header and hour
 * row.
 */
package net.gallatia.hkweather;

import android.app.ActionBar;

import java.io.File;

import org.junit.Test;

/**
 * Starts the app in its host: MainActivity under Robolectric, against the feed stand-in serving
 * the sample feed in stubs/feed, and prints what each tab shows. Run by the README's start command.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        serve(new File("stubs/feed"));
        MainActivity activity = launch().get();
        System.out.println(activity.getTitle());
        ActionBar bar = activity.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            bar.setSelectedNavigationItem(i);
            idle();
            System.out.println("\n[" + bar.getTabAt(i).getText() + "] " + name(activity, bar.getTabAt(i).getIcon()));
            for (String row : rows(activity, R.id.HeaderTable)) {
                System.out.println(row);
            }
            for (String row : rows(activity, R.id.DayTable)) {
                System.out.println(row);
            }
        }
    }
}
