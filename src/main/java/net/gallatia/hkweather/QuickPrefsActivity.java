/*
 * Builds the settings screen entirely from the preferences XML resource, and PreferenceActivity
 * stores what the user picks.
 */
package net.gallatia.hkweather;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the language list, stored under pref_language in the default shared
 * preferences.
 */
public class QuickPrefsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
