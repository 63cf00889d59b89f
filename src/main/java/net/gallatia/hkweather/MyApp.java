/*
 * Answers three questions through the Application context: the default display's size in pixels,
 * whether an active network is connected, and which tab tag was last recorded. The tab tag is
 * plain shared state with no synchronization, and MyTabsListener writes it on every selection.
 */
package net.gallatia.hkweather;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

/**
 * Application object shared by MainActivity and the day fragments: screen size, network state
 * and the tag of the tab that is selected now.
 */
public class MyApp extends Application {

    private String currentTab;

    public Point getDisplaySize() {
        Point size = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String tab) {
        currentTab = tab;
    }
}
