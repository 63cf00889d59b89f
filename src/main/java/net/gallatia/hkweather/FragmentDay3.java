/*
 * Downloads one day's forecast as XML off the main thread and shows it as a table of rows under a
 * fixed two-row header. onCreateView calls loadData, which starts a GetXMLFile task when MyApp
 * reports a network and shows an alert otherwise. The task shows a progress dialog, parses the
 * stream with DayReadXML.readXml, then back on the main thread adds the header and one row per
 * DayData through updateUI. The two TableLayout fields are found in onActivityCreated and filled
 * by onPostExecute, and the task field lets onDestroyView cancel a running download and close its
 * dialog.
 */
package net.gallatia.hkweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

public class FragmentDay3 extends Fragment {
	/**
	 * Holds the data rows; it is null until onActivityCreated, which runs after the first loadData
	 * call from onCreateView.
	 */
	private TableLayout dayTL;
	/**
	 * Holds the icon row and label row that addHeader builds on each completed load.
	 */
	private TableLayout headerTL;
	/**
	 * Most recent download task, kept so onDestroyView can cancel it; it stays null when loadData
	 * found no network.
	 */
	private GetXMLFile task;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The download starts before the layout is inflated, so loadData has to cope with null
		// table fields.
		loadData();
		return inflater.inflate(R.layout.day1view, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dayTL = getView().findViewById(R.id.DayTable);
		// Both tables start empty, so only the rows added by onPostExecute show.
		dayTL.removeAllViews();
		headerTL = getView().findViewById(R.id.HeaderTable);
		headerTL.removeAllViews();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A download still running when the view goes (a rotation, another tab) must not fill the
		// old tables; onCreateView loads again when the view comes back.
		if(task != null){
			// With false the running download is not interrupted, but AsyncTask then calls
			// onCancelled instead of onPostExecute, so no rows are added.
			task.cancel(false);
			// pd is created in onPreExecute, which runs during execute on the main thread, so it
			// exists whenever task is set.
			task.pd.dismiss();
		}
	}

	/**
	 * Called from onCreateView, so the data is fetched again each time the view is rebuilt.
	 */
	public void loadData(){
	   	 boolean withInternet = ((MyApp)getActivity().getApplication()).isNetworkAvailable();
	 	 if(withInternet){
	 		 Log.v("FragmentLatest","WithInternet");
			 // Clearing old rows keeps a reload from appending a second header and duplicate rows;
			 // the null checks cover the first call, before the tables are found.
			 if(dayTL != null) dayTL.removeAllViews();
			 if(headerTL != null) headerTL.removeAllViews();
			 // A new task is made on every call because an AsyncTask instance can be executed only
			 // once.
			 task = new GetXMLFile(getActivity());
	 		 task.execute( new String[] { "http://apps.weather-app.example/android/weather/xml/day3.xml" } );
	 	 }else{ 
	 		 // Any failure while building or showing the alert is only logged.
	 		 try{
	 			 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	 			 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	 			      public void onClick(DialogInterface dialog, int which) {
	 			        dialog.dismiss();
	 			      }
	 			 });
	 			 alertDialog.show();
	 		 }catch(Exception e){
	 			 Log.e("HistoryActivity:Dialog","Show Dialog: "+e.getMessage());
	 		 } 
	 	 }
	}
	
	/**
	 * size is a dimension resource id; getDimension already converts it to pixels, so the size is
	 * set in px to keep it from being scaled twice.
	 */
	private TextView createTextView(String text, int pos, int size, float weight){
		TextView myTV = new TextView(getActivity());
		myTV.setText(text);
		myTV.setGravity(pos);
		myTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
		// Cell width comes from its weight within the row's weightSum rather than from its
		// content.
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
    			LayoutParams.MATCH_PARENT, weight);
		params.gravity = Gravity.CENTER;
		myTV.setLayoutParams(params);
		return myTV;
	}
	
	private ImageView createImageView(int imgID, float weight){
		ImageView myImage = new ImageView(getActivity());
		myImage.setImageResource(imgID);
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
    			LayoutParams.MATCH_PARENT, weight);
		params.gravity = Gravity.CENTER;
		myImage.setLayoutParams(params);
		return myImage;
	}
	
	private void addHeader(){
		TableRow myRow = new TableRow(getActivity());
		// With a weight sum of 7, the forecast column gets 1.4 and the other six 0.9 each, 6.8 in
		// all, so the forecast icon takes about 1.4 / 7 = 20% of the width.
		myRow.setWeightSum(7.0f);
		myRow.addView(createImageView(R.drawable.ic_time, 0.9f));
		myRow.addView(createImageView(R.drawable.ic_forecast, 1.4f));
		myRow.addView(createImageView(R.drawable.ic_temp, 0.9f));
		myRow.addView(createImageView(R.drawable.ic_hum, 0.9f));
		myRow.addView(createImageView(R.drawable.ic_uv, 0.9f));
		myRow.addView(createImageView(R.drawable.ic_wind, 0.9f));
		myRow.addView(createImageView(R.drawable.ic_rain, 0.9f));
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		myRow.setLayoutParams(lp);
		myRow.setBackgroundResource(R.color.header);
		myRow.setPadding(0, 5, 0, 5);
		headerTL.addView(myRow);
		
		//Second Row
		TableRow myRow1 = new TableRow(getActivity());
		// Labels use the same order and weights as the icons above, so each label lines up under
		// its icon.
		myRow1.setWeightSum(7.0f);
		TextView myTV = createTextView(getResources().getString(R.string.str_time),Gravity.CENTER,R.dimen.title,0.9f);
		myRow1.addView(myTV);
		myTV = createTextView(getResources().getString(R.string.str_forecast),Gravity.CENTER,R.dimen.title,1.4f);
		myRow1.addView(myTV);
		myTV = createTextView(getResources().getString(R.string.str_temp),Gravity.CENTER,R.dimen.title,0.9f);
		myRow1.addView(myTV);
		myTV = createTextView(getResources().getString(R.string.str_hum),Gravity.CENTER,R.dimen.title,0.9f);
		myRow1.addView(myTV);
		myTV = createTextView(getResources().getString(R.string.str_uv),Gravity.CENTER,R.dimen.title,0.9f);
		myRow1.addView(myTV);
		myTV = createTextView(getResources().getString(R.string.str_wind),Gravity.CENTER,R.dimen.title,0.9f);
		myRow1.addView(myTV);
		myTV = createTextView(getResources().getString(R.string.str_rain),Gravity.CENTER,R.dimen.title,0.9f);
		myRow1.addView(myTV);
		TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Leaves 10 px below the label row.
		lp1.setMargins(0, 0, 0, 10);
		myRow1.setLayoutParams(lp1);
		myRow1.setBackgroundResource(R.color.header);
		headerTL.addView(myRow1);
	}
	
	/**
	 * The bands are: below 3 low, 3 to 5 moderate, 6 to 7 high, 8 to 10 very high, 11 and above
	 * extreme. For example, "7" gets uv_high. A string that is not an integer keeps
	 * the default colour.
	 */
	private void setUVColor(TextView tv, String uv){
		int iColor;
		Integer iUV;
		try{
			// Integer.parseInt also throws NumberFormatException for null, so a missing value
			// keeps the default colour too.
			iUV = Integer.parseInt(uv);
		}catch(NumberFormatException e){
			return;
		}
		if(iUV < 3){
			iColor = getResources().getColor(R.color.uv_low);
		}else if(iUV < 6){
			iColor = getResources().getColor(R.color.uv_mod);
		}else if(iUV < 8){
			iColor = getResources().getColor(R.color.uv_high);
		}else if(iUV < 11){
			iColor = getResources().getColor(R.color.uv_vhigh);
		}else{
			iColor = getResources().getColor(R.color.uv_extreme);
		}
		tv.setTextColor(iColor);
	}
	
	/**
	 * Builds one data row of two images found by resource name and five text cells, each with
	 * weight 1 of 7.
	 */
	public void updateUI(DayData day){
		Context cx = getActivity().getApplicationContext();
		TableRow myRow = new TableRow(getActivity());
		myRow.setWeightSum(7.0f);
		// Letters are removed and the number is zero-padded to two digits, so "6am" becomes "06"
		// and the image name "c06"; if what remains is not an integer, parseInt throws.
		String timeStr = String.format("%02d" , Integer.parseInt(day.getTime().replaceAll("[a-zA-Z]", "")));
		Log.d("FragmentDay1",timeStr);
		int iImgID = getResources().getIdentifier("c"+timeStr, "drawable", cx.getPackageName());
		myRow.addView(createImageView(iImgID,1.0f));
		// The forecast string is used as a drawable name; getIdentifier returns 0 when no drawable
		// has that name.
		iImgID = getResources().getIdentifier(day.getForecast(), "drawable", cx.getPackageName());
		myRow.addView(createImageView(iImgID,1.0f));
		myRow.addView(createTextView(day.getTemp(),Gravity.CENTER,R.dimen.bodytext,1.0f));
		myRow.addView(createTextView(day.getHum(),Gravity.CENTER,R.dimen.bodytext,1.0f));
		TextView myTV = createTextView(day.getUV(),Gravity.CENTER,R.dimen.bodytext,1.0f);
		// Only the text colour changes; the UV value is shown as received.
		setUVColor(myTV, day.getUV());
		myRow.addView(myTV);
		myRow.addView(createTextView(day.getWind(),Gravity.CENTER,R.dimen.bodytext,1.0f));
		myRow.addView(createTextView(day.getRain(),Gravity.CENTER,R.dimen.bodytext,1.0f));
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 5, 0, 5);
		myRow.setLayoutParams(lp);
    	dayTL.addView(myRow);
	}
	
	/**
	 * Only the first URL passed to execute is read, and the result is the parsed list or null.
	 */
	private class GetXMLFile extends AsyncTask<String, Void, List<DayData>> {
    	/**
    	 * The Activity the progress dialog is shown in.
    	 */
    	private Activity context;
		/**
		 * Progress counts toward the default maximum of 100: 20 before download, 60 after parsing,
		 * 80 before rows are added.
		 */
		private ProgressDialog pd;
	  
	    public GetXMLFile(Activity context)
	    {
	        this.context = context;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	pd = new ProgressDialog(context);
	    	pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	pd.setIcon(R.drawable.ic_launcher);
	    	pd.setTitle(getResources().getString(R.string.msg_loading));
	    	// The dialog is not cancelable, so it stays until onPostExecute dismisses it after the
	    	// rows are added, or onDestroyView dismisses it.
	    	pd.setCancelable(false);
	    	pd.setIndeterminate(false);
	    	pd.show();
	    }
	    
		@Override
		protected void onPostExecute(List<DayData> daysList) {
			pd.setProgress(80);
			// The header is added even when loading failed, so a failed load shows the header with
			// no rows.
			addHeader();
			// daysList is null when downloading or parsing failed
			if(daysList != null){
	    		Iterator<DayData> iterator = daysList.iterator();
	    		while(iterator.hasNext()){
	    			DayData day = iterator.next();
	    			Log.v("GetXMLFile",day.toString());
	    			updateUI(day);
	    		}
			}
    		// Closed only once every row has been added.
    		pd.dismiss();
		}

		@Override
		protected List<DayData> doInBackground(String... urls) {	
	        List<DayData> daysList = null;
	        try {
	        	pd.setProgress(20);
	        	// Download and parsing happen in one call on the stream; any failure, from a bad
	        	// URL to malformed XML, is caught below and leaves daysList null.
	        	daysList = DayReadXML.readXml(new InputSource(new URL(urls[0]).openStream()));
	        	pd.setProgress(60);
	        	Log.d("GetXMLFile","doInBackground...");
	        } catch (Exception e) {
	        	Log.e("GetXMLFile:", "XML Parsing Exception = " + e);
	        }
			return daysList;
		}
	}
	
}
