/*
 * Fetches version info from a URL on a background thread and parses it on the UI thread. When
 * VersionChecker.updateVersion accepts the reported version, the "result" array replaces
 * activity.listArray and a new AppListAdapter with its flag set goes on the grid. That adapter
 * rebuilds the stored recommendations and loads their icons.
 */
package com.syvotro.facemaster;

import android.os.AsyncTask;

import com.syvotro.utils.VersionChecker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckTask extends AsyncTask {
    final SettingActivity activity;

    VersionCheckTask(SettingActivity settingactivity) {
        super();
        activity = settingactivity;
    }

    protected String fetchUpdateInfo(String s[]) {
        HttpURLConnection httpurlconnection = null;
        try {
            httpurlconnection = (HttpURLConnection) (new URL(s[0])).openConnection();
            httpurlconnection.setDoInput(true);
            // Connecting gives up after 1.5 s and reading after 5 s; any non-200 status, timeout
            // or other error makes the method return null.
            httpurlconnection.setConnectTimeout(1500);
            httpurlconnection.setReadTimeout(5000);
            httpurlconnection.setRequestProperty("connection", "keep-alive");
            if (httpurlconnection.getResponseCode() != 200)
                throw new IOException();
            return SettingActivity.readStream(httpurlconnection.getInputStream());
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
    }

    protected void handleVersionResponse(String s) {
        super.onPostExecute(s);
        boolean flag;
		// A null body, a false flag or malformed JSON leaves the grid and listArray unchanged.
		if (s != null)
		    try {
		    	JSONObject jsonobject = new JSONObject(s);
		    	// The version is read as a long and narrowed to int before it is passed to
		    	// updateVersion.
		    	flag = VersionChecker.updateVersion(activity.getApplicationContext(), (int) jsonobject.getLong("version"));
		    	if (flag) {
		    		JSONArray jsonarray = jsonobject.getJSONArray("result");
		    		if (jsonarray != null) {
		    			activity.listArray = jsonarray;
		    			activity.gridView.setAdapter(new AppListAdapter(activity, activity.listArray, flag));
		        }
		    }
		} catch (JSONException jsonexception) {
		    jsonexception.printStackTrace();
		}
    }

    /**
     * execute receives a String array, and only its first element, the URL, is used.
     */
    protected Object doInBackground(Object aobj[]) {
        return fetchUpdateInfo((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        handleVersionResponse((String) obj);
    }
}
