/*
 * Shows the day2 forecast table with the same logic and layout as FragmentDay1, differing only in
 * the feed URL. loadData, called from onCreateView, checks the network through MyApp and either
 * starts a GetXMLFile task or shows an alert with only an OK button. The task parses the feed
 * through DayReadXML off the main thread. onPostExecute then fills headerTL with two header rows
 * and dayTL with one row per DayData via updateUI. The tables are set in onActivityCreated, and
 * onDestroyView stops a running task and closes its dialog.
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

public class FragmentDay2 extends Fragment {

    /**
     * Null until onActivityCreated looks the tables up in the inflated layout.
     */
    private TableLayout dayTL;
    private TableLayout headerTL;
    /**
     * Latest download; onDestroyView uses it to cancel the work and dismiss the dialog.
     */
    private GetXMLFile task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tables are still null here, so this first loadData clears nothing; rows arrive later
        // in onPostExecute.
        loadData();
        return inflater.inflate(R.layout.day1view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dayTL = getView().findViewById(R.id.DayTable);
        // Emptied so the tables hold only rows that the task adds.
        dayTL.removeAllViews();
        headerTL = getView().findViewById(R.id.HeaderTable);
        headerTL.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A download still running when the view goes (a rotation, another tab) must not fill the
        // old tables; onCreateView loads again when the view comes back.
        if (task != null) {
            task.cancel(false);
            task.pd.dismiss();
        }
    }

    public void loadData() {

        // Whether to download or show the alert depends on this check alone.
        boolean withInternet = ((MyApp) this.getActivity().getApplication()).isNetworkAvailable();

        if (withInternet) {
            Log.v("FragmentLatest", "WithInternet");
            // When the view already exists, old rows go before a new download starts.
            if (dayTL != null)
                dayTL.removeAllViews();
            if (headerTL != null)
                headerTL.removeAllViews();

            task = new GetXMLFile(this.getActivity());
            // doInBackground reads urls[0] only, so a single URL is passed.
            task.execute(new String[] { "http://apps.weatherfeed.example/android/weather/xml/day2.xml" });
        } else {
            try {
                // With no network no task is started, and task keeps any earlier value; a failure
                // to show the alert is logged only.
                AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity()).create();
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                Log.e("HistoryActivity:Dialog", "Show Dialog: " + e.getMessage());
            }
        }

    }

    /**
     * getDimension turns the size resource into pixels, which are applied in px so they are not
     * scaled twice; weight is the cell's share of the row.
     */
    private TextView createTextView(String text, int pos, int size, float weight) {
        TextView myTV = new TextView(this.getActivity());
        myTV.setText(text);
        myTV.setGravity(pos);
        myTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));

        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight);
        params.gravity = Gravity.CENTER;
        myTV.setLayoutParams(params);

        return myTV;
    }

    /**
     * imgID is a drawable resource id from R.drawable or from getIdentifier.
     */
    private ImageView createImageView(int imgID, float weight) {
        ImageView myImage = new ImageView(this.getActivity());
        myImage.setImageResource(imgID);
        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight);
        params.gravity = Gravity.CENTER;
        myImage.setLayoutParams(params);
        return myImage;
    }

    private void addHeader() {
        TableRow myRow = new TableRow(this.getActivity());
        // Weights here add up to 6.8 (six at 0.9, forecast at 1.4) of the sum of 7.
        myRow.setWeightSum(7f);

        myRow.addView(createImageView(R.drawable.ic_time, 0.9f));
        myRow.addView(createImageView(R.drawable.ic_forecast, 1.4f));
        myRow.addView(createImageView(R.drawable.ic_temp, 0.9f));
        myRow.addView(createImageView(R.drawable.ic_hum, 0.9f));
        myRow.addView(createImageView(R.drawable.ic_uv, 0.9f));
        myRow.addView(createImageView(R.drawable.ic_wind, 0.9f));
        myRow.addView(createImageView(R.drawable.ic_rain, 0.9f));

        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        myRow.setLayoutParams(lp);
        myRow.setBackgroundResource(R.color.header);
        myRow.setPadding(0, 5, 0, 5);

        // The icon row is added before the label row; both are added on every onPostExecute.
        headerTL.addView(myRow);

        myRow = new TableRow(this.getActivity());
        myRow.setWeightSum(7f);
        TextView myTV = createTextView(getResources().getString(R.string.str_time), Gravity.CENTER, R.dimen.title, 0.9f);
        myRow.addView(myTV);
        myTV = createTextView(getResources().getString(R.string.str_forecast), Gravity.CENTER, R.dimen.title, 1.4f);
        myRow.addView(myTV);
        myTV = createTextView(getResources().getString(R.string.str_temp), Gravity.CENTER, R.dimen.title, 0.9f);
        myRow.addView(myTV);
        myTV = createTextView(getResources().getString(R.string.str_hum), Gravity.CENTER, R.dimen.title, 0.9f);
        myRow.addView(myTV);
        myTV = createTextView(getResources().getString(R.string.str_uv), Gravity.CENTER, R.dimen.title, 0.9f);
        myRow.addView(myTV);
        myTV = createTextView(getResources().getString(R.string.str_wind), Gravity.CENTER, R.dimen.title, 0.9f);
        myRow.addView(myTV);
        myTV = createTextView(getResources().getString(R.string.str_rain), Gravity.CENTER, R.dimen.title, 0.9f);
        myRow.addView(myTV);

        TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        lp1.setMargins(0, 0, 0, 10);
        myRow.setLayoutParams(lp1);

        myRow.setBackgroundResource(R.color.header);
        headerTL.addView(myRow);
    }

    private void setUVColor(TextView tv, String uv) {
        // A UV value that is not an integer keeps the default colour. Thresholds 3, 6, 8 and 11
        // split it into low, moderate, high, very high and extreme.
        Integer iUV;
        try {
            iUV = Integer.parseInt(uv);
        } catch (NumberFormatException e) {
            return;
        }
        int iColor;

        // Example: "4" is not below 3 but is below 6, so it gets uv_mod.
        if (iUV < 3) {
            iColor = getResources().getColor(R.color.uv_low);
        } else if (iUV < 6) {
            iColor = getResources().getColor(R.color.uv_mod);
        } else if (iUV < 8) {
            iColor = getResources().getColor(R.color.uv_high);
        } else if (iUV < 11) {
            iColor = getResources().getColor(R.color.uv_vhigh);
        } else {
            iColor = getResources().getColor(R.color.uv_extreme);
        }
        tv.setTextColor(iColor);
    }

    /**
     * One data row per DayData, with seven cells of weight 1 filling the sum of 7; dayTL must
     * already be set.
     */
    public void updateUI(DayData day) {
        Context cx = getActivity().getApplicationContext();

        TableRow myRow = new TableRow(this.getActivity());
        myRow.setWeightSum(7f);

        // "10pm" loses its letters to "10" and stays "10", so the icon is c10; "9am" becomes "09".
        // A time with a colon or no digits makes parseInt throw NumberFormatException.
        String timeStr = String.format("%02d", Integer.parseInt(day.getTime().replaceAll("[a-zA-Z]", "")));
        Log.d("FragmentDay1", timeStr);

        // getIdentifier gives 0 when no drawable of that name exists.
        int iImgID = getResources().getIdentifier("c" + timeStr, "drawable", cx.getPackageName());
        myRow.addView(createImageView(iImgID, 1f));

        // The forecast string itself is the drawable name.
        iImgID = getResources().getIdentifier(day.getForecast(), "drawable", cx.getPackageName());
        myRow.addView(createImageView(iImgID, 1f));
        myRow.addView(createTextView(day.getTemp(), Gravity.CENTER, R.dimen.bodytext, 1f));
        myRow.addView(createTextView(day.getHum(), Gravity.CENTER, R.dimen.bodytext, 1f));

        TextView myTV = createTextView(day.getUV(), Gravity.CENTER, R.dimen.bodytext, 1f);
        // The UV colour is derived from the same string that is displayed.
        setUVColor(myTV, day.getUV());
        myRow.addView(myTV);

        myRow.addView(createTextView(day.getWind(), Gravity.CENTER, R.dimen.bodytext, 1f));
        myRow.addView(createTextView(day.getRain(), Gravity.CENTER, R.dimen.bodytext, 1f));

        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 5, 0, 5);
        myRow.setLayoutParams(lp);

        dayTL.addView(myRow);
    }

    /**
     * Fetches and parses one URL in the background, then fills the tables in onPostExecute on the
     * main thread.
     */
    private class GetXMLFile extends AsyncTask<String, Void, List<DayData>> {
        private ProgressDialog pd;
        private Activity context;

        public GetXMLFile(Activity context) {
            this.context = context;
        }

        protected void onPreExecute() {

            pd = new ProgressDialog(this.context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setIcon(R.drawable.ic_launcher);
            pd.setTitle(getResources().getString(R.string.msg_loading));
            // Back presses cannot close the dialog; it stays up until onPostExecute or
            // onDestroyView dismisses it.
            pd.setCancelable(false);
            pd.setIndeterminate(false);
            pd.show();
        }

        protected void onPostExecute(List<DayData> daysList) {
            // Progress steps are 20 before the download, 60 after parsing, 80 here, then the
            // dialog is dismissed.
            pd.setProgress(80);
            // The header rows are added even for a null list, so a failed load leaves just the
            // header.
            addHeader();
            // daysList is null when the download or parsing failed
            if (daysList != null) {
                Iterator<DayData> iterator = daysList.iterator();
                while (iterator.hasNext()) {
                    DayData day = iterator.next();
                    Log.v("GetXMLFile", day.toString());
                    updateUI(day);
                }
            }
            pd.dismiss();
        }

        @Override
        protected List<DayData> doInBackground(String... urls) {
            List<DayData> daysList = null;
            try {
                pd.setProgress(20);
                // Errors opening the stream or parsing are caught and logged, and daysList stays
                // null.
                daysList = DayReadXML.readXml(new InputSource(new URL(urls[0]).openStream()));
                pd.setProgress(60);
                Log.d("GetXMLFile", "doInBackground...");
            } catch (Exception e) {
                Log.e("GetXMLFile:", "XML Parsing Exception = " + e);
            }

            return daysList;
        }
    }
}
