/*
 * Checks the first screen while no feed answers: the application class, the title, and four tabs
 * named Today and then the next three US-English weekday abbreviations. It also checks the default
 * icons and an AdView somewhere in the window. holdsAd walks the view tree depth first and stops
 * at the first AdView it meets.
 */
package net.gallatia.hkweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startsWithTitleFourDayTabsDefaultIconsAndTheAd() {
        MainActivity activity = launch().get();

        assertTrue(activity.getApplication() instanceof MyApp);
        assertEquals("HK Weather   (1.0)", activity.getTitle().toString());
        Calendar c = Calendar.getInstance();
        // EEE in Locale.US gives short names such as Mon, and tab i is i days from now.
        SimpleDateFormat day = new SimpleDateFormat("EEE", Locale.US);
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 0 ? "Today" : day.format(c.getTime()), activity.getActionBar().getTabAt(i).getText());
            c.add(Calendar.DATE, 1);
        }
        assertEquals(Arrays.asList("s_07", "s_04", "s_04", "s_04"), tabIcons(activity));
        assertTrue(holdsAd(activity.getWindow().getDecorView()));
    }

    private static boolean holdsAd(View view) {
        if (view instanceof AdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
