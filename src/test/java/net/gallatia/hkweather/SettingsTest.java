/*
 * Covers the settings round trip. The menu item starts QuickPrefsActivity for a result, and the
 * language list offers three codes. Coming back makes MainActivity finish and start itself again
 * in the stored language. returnFromSettings plays both sides, writing the preference directly
 * instead of clicking the list.
 */
package net.gallatia.hkweather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpensTheLanguageList() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QuickPrefsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        QuickPrefsActivity prefs = Robolectric.buildActivity(QuickPrefsActivity.class, started.intent).setup().get();
        ListPreference language = (ListPreference) prefs.findPreference("pref_language");
        assertEquals("Language", language.getTitle());
        // Entries are the names shown to the user; entry values are the codes stored under
        // pref_language, as returnFromSettings writes them.
        assertArrayEquals(new String[] {"English", "繁體中文", "简体中文"}, language.getEntries());
        assertArrayEquals(new String[] {"en", "zh-tw", "zh-ch"}, language.getEntryValues());
    }

    @Test
    public void traditionalChineseRestartsTheActivityInThatLanguage() {
        MainActivity activity = returnFromSettings(launch().get(), "zh-tw");

        assertEquals("今天", activity.getActionBar().getTabAt(0).getText());
        // Row 1 of the header holds the labels, so it shows the chosen language's text.
        assertEquals("時間 預報 溫度 濕度 紫外線 風 雨量", rows(activity, R.id.HeaderTable).get(1));
    }

    @Test
    public void aValueOutsideTheThreeGivesEnglish() {
        MainActivity simplified = returnFromSettings(launch().get(), "zh-ch");
        assertEquals("时间 预报 温度 湿度 紫外线 风 雨量", rows(simplified, R.id.HeaderTable).get(1));

        // fr is none of the three values, and English comes back even though the previous activity
        // ran in simplified Chinese.
        MainActivity activity = returnFromSettings(simplified, "fr");
        assertEquals("Today", activity.getActionBar().getTabAt(0).getText());
        assertEquals(FeedTest.HEADER.get(1), rows(activity, R.id.HeaderTable).get(1));
    }

    /** Opens settings, stores the language as the settings screen does, returns, and starts the restart. */
    private static MainActivity returnFromSettings(MainActivity activity, String language) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_language", language).commit();
        // Even a canceled result leads to the restart checked below.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);

        // The old activity finishes, and its restart intent is built into a new activity by hand,
        // because Robolectric does not launch started activities by itself.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        return restarted;
    }
}
