/*
 * Shows four action-bar tabs, one per day starting today, and, when the network is up at creation,
 * downloads one weather XML file in the background to set each tab's icon from the parsed day
 * values. Day 2 to 4 tab labels come from string resources found by weekday name. The download
 * task shares the progress dialog field with onDestroy, which dismisses it if the activity goes
 * away first. Refresh reloads the fragment of the tab the application object reports as current.
 * Returning from settings applies the chosen language and relaunches the activity.
 */
package net.gallatia.hkweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

/**
 * Tab indices 0 to 3 follow the order of addTab in onCreate, and updateUI and the saved "tab"
 * index rely on that order.
 */
public class MainActivity extends Activity {
	
	// Tab-related items
	public final String DAY1_TAB = "DAY1";
    public final String DAY2_TAB = "DAY2";
    public final String DAY3_TAB = "DAY3";
    public final String DAY4_TAB = "DAY4";
    private ActionBar actionBar;
    private ProgressDialog pd;
    private static final int RESULT_SETTINGS = 1;
    /**
     * Read once in onCreate, so a connection that appears later does not start a download until
     * the activity is created again.
     */
    private boolean withInternet;
    /**
     * Holds the tag of the tab last refreshed from the menu.
     */
    public String lCurTab;
    private String sTitle;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Read before any ad code because the content height below is worked out from the display
		// height.
		Point pSize = ((MyApp) getApplication()).getDisplaySize();
		
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// The title becomes the app name, three spaces and the version in parentheses; if the
			// package lookup throws, only the app name is used.
			sTitle = getResources().getString(R.string.app_name) + "   (" + info.versionName + ")";
			Log.d("MainActivity",sTitle);
		} catch (Exception e) {
			Log.e("MainActivity:Package Exception: ", "Package Exception=" + e);
			sTitle = this.getString(R.string.app_name);
		}
		this.setTitle(sTitle);
		
		// Starts at today; each later tab advances it one more day before its label is looked up,
		// so on a Friday the tabs read today, Sat, Sun and Mon.
		Calendar c = Calendar.getInstance();

		withInternet = ((MyApp) getApplication()).isNetworkAvailable();
		
		actionBar = getActionBar();
 
		// Create Actionbar Tabs
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);
		
		ActionBar.Tab tab = actionBar
				.newTab()
				.setText(getString(R.string.str_today))
				.setTabListener(
						new MyTabsListener<FragmentDay1>(this,
 
//day 1
								DAY1_TAB, FragmentDay1.class))
								.setIcon(R.drawable.s_07);

		actionBar.addTab(tab);
		
		//day 2
		c.add(Calendar.DATE, 1);
		tab = actionBar
					.newTab()
					.setText(getString(rtnDay(c)))
					.setTabListener(
							new MyTabsListener<FragmentDay2>(this, DAY2_TAB,FragmentDay2.class))
								.setIcon(R.drawable.s_04);
 
		actionBar.addTab(tab);
		//day 3
		c.add(Calendar.DATE, 1);
		tab = actionBar
							.newTab()
							.setText(getString(rtnDay(c)))
							.setTabListener(
									new MyTabsListener<FragmentDay3>(this, DAY3_TAB,FragmentDay3.class))
										.setIcon(R.drawable.s_04);
 
		actionBar.addTab(tab);
		//day 4
		c.add(Calendar.DATE, 1);
		tab = actionBar
									.newTab()
									.setText(getString(rtnDay(c)))
									.setTabListener(
											new MyTabsListener<FragmentDay4>(this, DAY4_TAB,FragmentDay4.class))
												.setIcon(R.drawable.s_04);
		
		actionBar.addTab(tab);
		
		actionBar.show();
		
		// Restores the index stored by onSaveInstanceState, with 0 (today) when the key is absent.
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
 
		}
		
		updateWeatherIcons();
		
		AdView adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		try {
			// The ad goes into the parent of the content frame when that parent is a LinearLayout;
			// otherwise the cast fails and the branch below picks a container by API level.
			LinearLayout LL = (LinearLayout) findViewById(android.R.id.content).getParent();
			LL.addView(adView);
		} catch (ClassCastException e) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				ViewGroup content = findViewById(android.R.id.content);
	            content.addView(adView);
			} else {
							
				// From API 18 on, the ad sits in a new bottom-gravity LinearLayout added two
				// levels above the content frame, so the content frame is shortened to leave room
				// for it.
				ViewGroup content = (ViewGroup) findViewById(android.R.id.content).getParent().getParent();
				LinearLayout LL= new LinearLayout(this);
				LinearLayout.LayoutParams LLParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				LL.setLayoutParams(LLParams);
				LL.setGravity(Gravity.BOTTOM);
				LL.addView(adView);
				content.addView(LL);
				
				// Resize content pane to fit screen
				FrameLayout mainContent = findViewById(android.R.id.content);
				ViewGroup.LayoutParams params = mainContent.getLayoutParams();
				// For example, a display height of 1920 and an ad height of 100 give 1920 - 100 -
				// 340 = 1480.
				int frameHeight = pSize.y - adView.getHeight() - 340;
				Log.v("MainActivity","frameHeight: " + Integer.toString(frameHeight) +
						" adView.Height: " + Integer.toString(adView.getHeight()));
				params.height = frameHeight;
			}
		}
		
        // Raises the ad above its siblings in whichever container it was added to.
        adView.bringToFront();
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
	}
 
	/**
	 * Runs only when the network was available at creation; otherwise tabs keep the icons set in
	 * onCreate.
	 */
	public void updateWeatherIcons() {
		if (withInternet) {
			Log.v("AuFragment","WithInternet");
			GetXMLFile task = new GetXMLFile(this);
			task.execute("http://weather.example/android/weather/xml/weather.xml");
		}
	}
	
	public void updateUI(WeatherData weather){		
		// Each day value must name a drawable such as s_04. getIdentifier returns 0 when no
		// drawable has that name, and that tab keeps its icon.
		int tmpID = this.getResources().getIdentifier(weather.getDay1(), "drawable", getPackageName());
		if (tmpID != 0) actionBar.getTabAt(0).setIcon(tmpID);
		tmpID = this.getResources().getIdentifier(weather.getDay2(), "drawable", getPackageName());
		if (tmpID != 0) actionBar.getTabAt(1).setIcon(tmpID);
		tmpID = this.getResources().getIdentifier(weather.getDay3(), "drawable", getPackageName());
		if (tmpID != 0) actionBar.getTabAt(2).setIcon(tmpID);
		tmpID = this.getResources().getIdentifier(weather.getDay4(), "drawable", getPackageName());
		if (tmpID != 0) actionBar.getTabAt(3).setIcon(tmpID);
	}
 
	/**
	 * Formats the weekday in US English, lowercased, and looks up the string resource "str_" plus
	 * that, so a Wednesday gives "str_wed". Returns 0 when no string has that name.
	 */
	private int rtnDay(Calendar c) {		
		SimpleDateFormat sdf = new SimpleDateFormat("EEE",Locale.US);
		String dt = sdf.format(c.getTime()).toLowerCase(Locale.US);
	 	String tmp="str_"+dt;
	 	Log.d("MainActivity", tmp);
	 	
	 	//Using this method to get ID Return Integer
	 	return this.getResources().getIdentifier(tmp, "string", this.getPackageName());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back to select the same tab after a recreation.
		outState.putInt("tab", actionBar.getSelectedNavigationIndex());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A download still running at a rotation would dismiss this dialog after its window is gone.
		if (pd != null) {
			pd.dismiss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Returns true for every item, including ids not handled by the switch.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent i;
        switch (id) {
		case R.id.action_refresh:
			Log.d("MainActivity", ((MyApp) getApplication()).getCurrentTab());
			lCurTab = ((MyApp) getApplication()).getCurrentTab();
			// The tag comes from the application object, not from the action bar selection, so it
			// must match one of the DAY tags to have any effect.
			reloadFragment(lCurTab);
			makeToast(getString(R.string.msg_loaded));
			break;
		case R.id.action_settings:
			i = new Intent(this, QuickPrefsActivity.class); 
			startActivityForResult(i, RESULT_SETTINGS);
			break;
		case R.id.action_mark:
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=net.example.hkweather")));
			break;
		}
        return true;
    }
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		switch (requestCode) {  
		// Runs whatever the result code, so leaving settings by Back also reapplies the language
		// and restarts.
		case RESULT_SETTINGS:  
			changeLanguage(); 
			break;  
		}  

	}
	private void changeLanguage(){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		Log.d("MainActivity", "ChangeLanguage: " + sharedPrefs.getString("pref_language", "en"));
		// Case-insensitive: "zh-tw" maps to Chinese Taiwan, "zh-ch" to Chinese China, and any
		// other value, including the default "en", to English.
		String sPrefLang = sharedPrefs.getString("pref_language", "en");
		Locale locale = new Locale("en");
		if(sPrefLang.equalsIgnoreCase("zh-tw")){
			locale = new Locale("zh", "TW");
		} else if (sPrefLang.equalsIgnoreCase("zh-ch")){
			locale = new Locale("zh", "CN");
		}
		// Both the JVM default locale and the base context resources are changed, so the restarted
		// activity loads strings for the new locale.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;					
		getBaseContext().getResources().updateConfiguration(config, 
				getBaseContext().getResources().getDisplayMetrics());

		Log.i("showUserSetting","Going to restart...");
		restartActivity();
	}

	private void restartActivity()
	{
		// Reuses the launching intent; finish runs before startActivity, so this instance is
		// destroyed and onDestroy dismisses any open dialog.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
	

	/**
	 * A tag that matches none of the four DAY constants does nothing.
	 */
	private void reloadFragment(String tab) {
		Log.v("MainActivity", "Reloading " + tab);
		Fragment f = getFragmentManager().findFragmentByTag(tab);   
		if (tab.equals(DAY1_TAB)) {
			FragmentDay1 targetF = (FragmentDay1) f;	
			targetF.loadData();
		} else if (tab.equals(DAY2_TAB)) {
			FragmentDay2 targetF = (FragmentDay2) f;	
			targetF.loadData();
		} else if (tab.equals(DAY3_TAB)) {
			FragmentDay3 targetF = (FragmentDay3) f;	
			targetF.loadData();
		} else if (tab.equals(DAY4_TAB)) {
			FragmentDay4 targetF = (FragmentDay4) f;	
			targetF.loadData();
		}
	}
	
	public void makeToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Runs the download and parse off the UI thread; onPreExecute and onPostExecute run on the UI
	 * thread and reach the activity's pd field and updateUI.
	 */
	private class GetXMLFile extends AsyncTask<String, Void, List<WeatherData>> {
		private Activity context;

		public GetXMLFile(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity field and cannot be cancelled, so it blocks input
			// until onPostExecute, or onDestroy, dismisses it. That dismissal happens on failure too.
			pd = new ProgressDialog(this.context);
			pd.setProgressStyle(
					ProgressDialog.STYLE_HORIZONTAL);
			pd.setIcon(R.drawable.ic_launcher);
			pd.setTitle(getResources().getString(R.string.msg_loading));
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected void onPostExecute(List<WeatherData> weatherList) {			

			// weatherList is null when downloading or parsing failed
			if (weatherList != null) {
				// Calls updateUI for each parsed record, so with several records the last one sets
				// the icons.
				for (WeatherData weather : weatherList) {
					Log.v("GetXMLFile", weather.toString());
					updateUI(weather);
				}
			}
			pd.dismiss();
		}

		@Override
		protected List<WeatherData> doInBackground(String... urls) {
			// Uses only the first URL; any exception, whether network or parsing, is logged and
			// leaves the result null.
			List<WeatherData> weatherList = null;
			try {
				weatherList = WeatherReadXML.readXml(
						new InputSource(new URL(urls[0]).openStream()));
				Log.d("GetXMLFile", "doInBackground...");
			}catch (Exception e) {
				Log.e("GetXMLFile:", "XML Parsing Exception = " + e);
			}
			return weatherList;
		}
	}

}
