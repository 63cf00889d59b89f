/*
 * Checks what the served feeds put on screen. Each test writes feed files, serves the temporary
 * folder, launches MainActivity and compares tab icons or table rows, read back as strings, with
 * exact expectations. Between them the tests cover which weather element wins, row order and
 * layout per day, text sizes, a failing feed, UV colours and clock icons.
 */
package net.gallatia.hkweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class FeedTest extends AppTestBase {
    /**
     * The header's two rows: the column icons by drawable name, then the English labels, in the
     * same column order as each hour row.
     */
    static final List<String> HEADER = Arrays.asList("ic_time ic_forecast ic_temp ic_hum ic_uv ic_wind ic_rain",
            "Time Forecast Temp Hum UV Wind Rain");

    @Test
    public void tabIconsComeFromTheLastWeatherElement() throws Exception {
        // "s&#95;01" reaches the handler in pieces; a code with no drawable leaves that tab's icon.
        feed("weather.xml", "<forecast>" + weather("h_01", "h_02", "h_03", "h_04")
                + weather("s&#95;01", "h_12", "no_such_icon", "ic_sunny") + "</forecast>");
        serve(folder.getRoot());

        // Tab 3 shows h_03 from the first element, so a name with no drawable keeps the icon an
        // earlier element set, not the default s_04.
        assertEquals(Arrays.asList("s_01", "h_12", "h_03", "ic_sunny"), tabIcons(launch().get()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void todayShowsHeaderThenOneRowPerHourInFeedOrder() throws Exception {
        // The second hour carries an id child as well as its attribute; the first has none, and its
        // forecast reaches the handler in pieces.
        feed("day1.xml", "<day>" + hr(1, "9am", "s&#95;02", "5", "24", "70%", "E 3", "10%")
                + hr(2, "12pm", "h_15", "0", "27", "65%", "NE 4", "0%").replace("<time>", "<id>7</id><time>")
                + "</day>");
        serve(folder.getRoot());
        MainActivity activity = launch().get();

        assertEquals(HEADER, rows(activity, R.id.HeaderTable));
        // Each row is a clock drawable named from the hour, then forecast, temp, hum, uv, wind and
        // rain, e.g. 9am gives c09 and 12pm gives c12. So uv comes after temp and hum, although
        // the feed lists it first.
        assertEquals(Arrays.asList("c09 s_02 24 70% 5 E 3 10%", "c12 h_15 27 65% 0 NE 4 0%"),
                rows(activity, R.id.DayTable));
        assertTextInPixels(activity);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void otherTabsShowTheirOwnDayFeeds() throws Exception {
        for (int day = 2; day <= 4; day++) {
            // Each day gets its own time, icon and temp, e.g. day 3 becomes 3pm, l_03 and 23, so a
            // tab showing another day's feed fails.
            feed("day" + day + ".xml", "<day>" + hr(1, day + "pm", "l_0" + day, "1", "2" + day, "80%", "W", "5%")
                    + "</day>");
        }
        serve(folder.getRoot());
        MainActivity activity = launch().get();

        for (int day = 2; day <= 4; day++) {
            activity.getActionBar().setSelectedNavigationItem(day - 1);
            idle();
            assertEquals(HEADER, rows(activity, R.id.HeaderTable));
            assertEquals(Arrays.asList("c0" + day + " l_0" + day + " 2" + day + " 80% 1 W 5%"),
                    rows(activity, R.id.DayTable));
            assertTextInPixels(activity);
        }
    }

    /** At xhdpi a dimen is twice its sp value in pixels; the cells must not scale it once more. */
    static void assertTextInPixels(Activity activity) {
        TableLayout header = activity.findViewById(R.id.HeaderTable);
        TableLayout table = activity.findViewById(R.id.DayTable);
        // Row 1 of the header is the label row, and cell 2 of an hour row is its temp.
        assertEquals(activity.getResources().getDimension(R.dimen.title),
                ((TextView) ((TableRow) header.getChildAt(1)).getChildAt(0)).getTextSize(), 0f);
        assertEquals(activity.getResources().getDimension(R.dimen.bodytext),
                ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(2)).getTextSize(), 0f);
    }

    @Test
    public void aFailingFeedLeavesIconsAndShowsOnlyTheHeader() throws Exception {
        // weather.xml is malformed and day1.xml missing; StartTest covers a feed that does not answer.
        feed("weather.xml", "<forecast><weather><day1>s_01</day1>");
        serve(folder.getRoot());
        MainActivity activity = launch().get();

        // These are StartTest's default icons, so the broken weather.xml changed none of them, not
        // even the day1 it closed before the parse failed.
        assertEquals(Arrays.asList("s_07", "s_04", "s_04", "s_04"), tabIcons(activity));
        assertEquals(HEADER, rows(activity, R.id.HeaderTable));
        // The 404 for day1.xml leaves the hour table empty under a filled header.
        assertEquals(0, rows(activity, R.id.DayTable).size());
        // Two dialogs were shown during the loads, and none may stay open afterwards.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog progress : ShadowDialog.getShownDialogs()) {
            assertFalse(progress.isShowing());
        }
    }

    @Test
    public void uvBandsSwitchAtTheirEdgesAndHoursLoseTheirLetters() throws Exception {
        // Hours mix padding, case and stray letters, and only the digits survive, e.g. h5h gives
        // c05 and 7AM gives c07.
        String[] times = {"2am", "03pm", "h5h", "at6", "7AM", "8pm", "10am", "11pm"};
        String[] uvs = {"2", "3", "5", "6", "7", "8", "10", "11"};
        // The pairs sit on band edges: 2 is low, 3 and 5 moderate, 6 and 7 high, 8 and 10 very
        // high, and 11 extreme.
        int[] colors = {R.color.uv_low, R.color.uv_mod, R.color.uv_mod, R.color.uv_high, R.color.uv_high,
                R.color.uv_vhigh, R.color.uv_vhigh, R.color.uv_extreme};
        StringBuilder day = new StringBuilder("<day>");
        for (int i = 0; i < times.length; i++) {
            day.append(hr(i, times[i], "s_01", uvs[i], "25", "60%", "S", "0%"));
        }
        feed("day1.xml", day.append("</day>").toString());
        serve(folder.getRoot());
        MainActivity activity = launch().get();

        TableLayout table = activity.findViewById(R.id.DayTable);
        List<String> rows = rows(activity, R.id.DayTable);
        String[] clocks = {"c02", "c03", "c05", "c06", "c07", "c08", "c10", "c11"};
        assertEquals(times.length, rows.size());
        for (int i = 0; i < times.length; i++) {
            assertEquals(clocks[i], rows.get(i).split(" ")[0]);
            // Cell 4 is the UV text, after clock, forecast, temp and hum.
            TextView uv = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(4);
            assertEquals(activity.getResources().getColor(colors[i]), uv.getCurrentTextColor());
        }
    }
}
