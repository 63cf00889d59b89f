/*
 * Shows one forecast table built from a downloaded XML feed. onCreateView calls loadData, which
 * asks MyApp whether a network is available and either starts a GetXMLFile task or shows an alert
 * with only an OK button. The task shows a progress dialog and parses the feed through DayReadXML
 * off the main thread. Back on the main thread it adds two header rows to headerTL and one row per
 * DayData to dayTL through updateUI. The tables are found in onActivityCreated, so rows can only
 * be added after that has run, and onDestroyView cancels the task and closes its dialog.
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

public class FragmentDay1 extends Fragment {

    /**
     * Both tables stay null until onActivityCreated finds them in the inflated layout.
     */
    private TableLayout dayTL;
    private TableLayout headerTL;
    /**
     * The latest download, kept so onDestroyView can cancel it and close its dialog.
     */
    private GetXMLFile task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view does not exist yet here, so loadData's null checks skip clearing the tables;
        // rows are added later in onPostExecute.
        loadData();
        return inflater.inflate(R.layout.day1view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dayTL = getView().findViewById(R.id.DayTable);
        // Both tables start empty, so only the rows the task adds are shown.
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

        // The choice between downloading and showing the alert rests only on this check.
        boolean withInternet = ((MyApp) this.getActivity().getApplication()).isNetworkAvailable();

        if (withInternet) {
            Log.v("FragmentLatest", "WithInternet");
            // On a reload with an existing view, old rows are cleared before the new task starts.
            if (dayTL != null)
                dayTL.removeAllViews();
            if (headerTL != null)
                headerTL.removeAllViews();

            task = new GetXMLFile(this.getActivity());
            // Only urls[0] is read by doInBackground, so one URL is passed.
            task.execute(new String[] { "http://apps.weatherfeed.example/android/weather/xml/day1.xml" });
        } else {
            try {
                // Without a network no task starts and task keeps any earlier value; an exception
                // while building or showing the alert is logged, not thrown.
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
     * size is a dimension resource id that getDimension turns into pixels, applied in px so it is
     * not scaled again; weight is the cell's share of the row's weight sum.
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
     * imgID is a drawable resource id, from R.drawable or from getIdentifier in updateUI.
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
        // Six icons at weight 0.9 plus the forecast icon at 1.4 use 6.8 of the weight sum of 7.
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

        // The icon row goes in first and the label row below it; this runs on every onPostExecute,
        // so headerTL must have been emptied before the load.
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
        // A UV value that is not an integer string, such as "5.5", keeps the default colour. Bands:
        // 0–2 low, 3–5 moderate, 6–7 high, 8–10 very high, 11 and up extreme.
        Integer iUV;
        try {
            iUV = Integer.parseInt(uv);
        } catch (NumberFormatException e) {
            return;
        }
        int iColor;

        // Example: "7" is not below 6 but is below 8, so it gets uv_high; "11" passes every test
        // and gets uv_extreme.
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
     * Adds one data row to dayTL, where seven cells of weight 1 fill the weight sum of 7; dayTL
     * must already be set by onActivityCreated.
     */
    public void updateUI(DayData day) {
        Context cx = getActivity().getApplicationContext();

        TableRow myRow = new TableRow(this.getActivity());
        myRow.setWeightSum(7f);

        // Letters are removed and the hour is padded to two digits: "3am" gives "3", then "03", so
        // the icon is drawable c03. A time like "3:00" or one with no digits leaves text that
        // parseInt rejects with NumberFormatException.
        String timeStr = String.format("%02d", Integer.parseInt(day.getTime().replaceAll("[a-zA-Z]", "")));
        Log.d("FragmentDay1", timeStr);

        // getIdentifier returns 0 when no drawable has that name.
        int iImgID = getResources().getIdentifier("c" + timeStr, "drawable", cx.getPackageName());
        myRow.addView(createImageView(iImgID, 1f));

        // The forecast text is used directly as a drawable name.
        iImgID = getResources().getIdentifier(day.getForecast(), "drawable", cx.getPackageName());
        myRow.addView(createImageView(iImgID, 1f));
        myRow.addView(createTextView(day.getTemp(), Gravity.CENTER, R.dimen.bodytext, 1f));
        myRow.addView(createTextView(day.getHum(), Gravity.CENTER, R.dimen.bodytext, 1f));

        TextView myTV = createTextView(day.getUV(), Gravity.CENTER, R.dimen.bodytext, 1f);
        // The colour is taken from the same raw UV string that is shown as the text.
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
     * Downloads and parses one URL off the main thread, then builds the tables on the main thread
     * in onPostExecute.
     */
    private class GetXMLFile extends AsyncTask<String, Void, List<DayData>> {
        private ProgressDialog pd;
        /**
         * Activity the progress dialog is shown in.
         */
        private Activity context;

        public GetXMLFile(Activity context) {
            this.context = context;
        }

        protected void onPreExecute() {

            pd = new ProgressDialog(this.context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setIcon(R.drawable.ic_launcher);
            pd.setTitle(getResources().getString(R.string.msg_loading));
            // Not cancelable, so the dialog stays up until onPostExecute or onDestroyView
            // dismisses it.
            pd.setCancelable(false);
            pd.setIndeterminate(false);
            pd.show();
        }

        protected void onPostExecute(List<DayData> daysList) {
            // Progress goes to 20 before the download, 60 after parsing and 80 here; then the
            // dialog closes.
            pd.setProgress(80);
            // The header is added even when the list is null, so a failed load shows only the
            // header rows.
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
                // Any failure opening the stream or parsing it is caught and logged, and daysList
                // is then returned as null.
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
