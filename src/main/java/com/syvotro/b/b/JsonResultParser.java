/*
 * Reads a JSON object holding an integer "version" and a "result" array into an ArrayList of
 * AppInfo, and stores the version in the static AppInfo.version. Every element needs name, icon
 * and url; desc is optional and stays null when absent.
 */
package com.syvotro.b.b;

import java.util.ArrayList;

import com.syvotro.b.a.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultParser extends ResultParser {

	@Override
	public Object parse(String result) throws JSONException {
		 JSONObject json = new JSONObject(result);
		 // The version is stored before the array is read, so a later parse failure still leaves
		 // it updated.
		 AppInfo.version = json.getInt("version");
	        JSONArray array =  json.getJSONArray("result");
	        ArrayList list =new ArrayList();
	        for (int i = 0; i < array.length(); i++) {
				AppInfo info = new AppInfo();
				JSONObject data = array.getJSONObject(i);
				info.name = data.getString("name");
				if(data.has("desc") ) {
	           		 info.desc = data.getString("desc");
	           	 }
				info.icon = data.getString("icon");
				info.url = data.getString("url");
				list.add(info);
			}
	        return list;
	}

}
