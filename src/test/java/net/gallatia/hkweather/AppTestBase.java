/*
 * Shared harness for the app tests. Before each test the HTTP proxy points at a freshly freed
 * port, so no feed answers until a test writes files with feed and calls serve. launch and idle
 * drive MainActivity and the main looper, and name, tabIcons and rows read the screen back as
 * strings to compare. stopFeed stops the server and clears the proxy after every test.
 */
package net.gallatia.hkweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app against the feed stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Null until serve runs; stopFeed checks for this so that tests which never serve still tear
     * down.
     */
    HttpServer server;

    @Before
    public void noFeedYet() throws IOException {
        // doInBackground runs inside execute(); onPostExecute still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 asks the system for a free port, and closing it at once leaves that port with
        // nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
    }

    @After
    public void stopFeed() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    void serve(File root) throws IOException {
        // The port the server picked is read back, so the proxy follows wherever the server
        // landed.
        server = FeedServer.start(root, 0);
        proxyTo(server.getAddress().getPort());
    }

    /** Writes a feed file into the folder that serve(folder.getRoot()) serves. */
    void feed(String name, String xml) throws IOException {
        // The path matches the request path under the served root, e.g. day1.xml is what a request
        // for /android/weather/xml/day1.xml returns.
        File file = new File(folder.getRoot(), "android/weather/xml/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** One weather element naming the icons of the four tabs. */
    static String weather(String... days) {
        return "<weather><day1>" + days[0] + "</day1><day2>" + days[1] + "</day2><day3>" + days[2]
                + "</day3><day4>" + days[3] + "</day4></weather>";
    }

    /** An hr with its id attribute; time, forecast, uv, temp, hum, wind, rain in that order. */
    static String hr(int id, String... v) {
        // v needs at least seven values; cloudcover is always 50% and is the one element not taken
        // from v.
        return "<hr id=\"" + id + "\"><time>" + v[0] + "</time><forecast>" + v[1] + "</forecast><uv>" + v[2]
                + "</uv><cloudcover>50%</cloudcover><temp>" + v[3] + "</temp><hum>" + v[4] + "</hum><wind>" + v[5]
                + "</wind><rain>" + v[6] + "</rain></hr>";
    }

    static ActivityController<MainActivity> launch() {
        // setup runs create through resume and visible. With the inline executor, any AsyncTask
        // started by then has already done its background work, and idle delivers its
        // onPostExecute.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs what is queued on the paused main looper, such as committed fragment transactions
        // and task results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String name(Activity activity, Drawable drawable) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        // A null drawable and a resource id of 0 both read as none.
        return id == 0 ? "none" : activity.getResources().getResourceEntryName(id);
    }

    static List<String> tabIcons(Activity activity) {
        List<String> icons = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            icons.add(name(activity, activity.getActionBar().getTabAt(i).getIcon()));
        }
        return icons;
    }

    /** Each row of the table as its cells: drawable names for images, text for labels. */
    static List<String> rows(Activity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r < table.getChildCount(); r++) {
            // Every child must be a TableRow and every cell an ImageView or TextView, or a cast
            // throws.
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                // Cells are joined by single spaces, so a cell whose text holds a space, such as
                // the wind "E 3", reads as two words in the row string.
                cells.append(c == 0 ? "" : " ").append(cell instanceof ImageView
                        ? name(activity, ((ImageView) cell).getDrawable()) : ((TextView) cell).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }
}
