/*
 * Grid adapter for recommended apps whose rows come from activity.items, a list it shares with
 * IconLoadTask. When the flag is true, the constructor wipes the stored RecommendItem records,
 * rebuilds the list from the JSON array and starts one IconLoadTask per entry to fetch its icon;
 * when it is false, the list is read back from storage. Each row shows a name and an icon and gets
 * a DownloadClickListener that starts the download.
 */
package com.syvotro.facemaster;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.utils.RecommendItem;

import java.util.ArrayList;

import org.json.JSONArray;

class AppListAdapter extends BaseAdapter {
    final SettingActivity activity;
    JSONArray items;
    boolean isCached;

    public AppListAdapter(SettingActivity settingactivity, JSONArray jsonarray, boolean flag) {
        super();
        activity = settingactivity;
        items = null;
        isCached = false;
        items = jsonarray;
        isCached = flag;
        // Flag true means fresh server data: stored records are deleted first, and each
        // IconLoadTask inserts its entry again once the icon arrives.
        if (isCached) {
            RecommendItem.deleteAll();
            activity.items = new ArrayList();
            // An entry missing a key is skipped silently; if only the icon key is missing, the
            // item is already in the list but no icon is fetched for it.
            for (int i = 0; i < jsonarray.length(); i++)
                try {
                    RecommendItem recommenditem = new RecommendItem();
                    recommenditem.setName(jsonarray.getJSONObject(i).getString("name"));
                    recommenditem.setDownloadurl(jsonarray.getJSONObject(i).getString("url"));
                    activity.items.add(recommenditem);
                    (new IconLoadTask(activity, this, i)).execute(new String[]{
                        jsonarray.getJSONObject(i).getString("icon")
                    });
                } catch (Exception exception) { }
        } else {
            activity.items = RecommendItem.queryAll();
        }
    }

    /**
     * Counts activity.items rather than the items field, so the grid follows whichever list the
     * constructor built or read from storage.
     */
    public int getCount() {
        return activity.items.size();
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.setting_recommended_item, null);
        Button downloadButton = (Button) itemView.findViewById(R.id.button1);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView1);
        TextView nameView = (TextView) itemView.findViewById(R.id.textView1);	
        RecommendItem recommendItem = (RecommendItem) activity.items.get(i);
        String appUrl = recommendItem.getDownloadurl();
        String appName =  recommendItem.getName();       
        nameView.setText(recommendItem.getName());
        // Icon bytes stay null until IconLoadTask fills them in and calls notifyDataSetChanged, so
        // a row is first drawn without an image.
        byte iconBytes[] = recommendItem.getIcon();
        if (iconBytes != null)
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
        downloadButton.setOnClickListener(new DownloadClickListener(this, downloadButton, appName, appUrl));
        return itemView;
    }
}
