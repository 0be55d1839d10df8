/*
 * Loads one recommended app's icon. In the background it fetches the icon URL, decodes it and
 * stores the bytes on the RecommendItem at the given position in activity.items. Back on the UI
 * thread it refreshes the adapter and inserts that item into storage. The adapter is held through
 * a WeakReference, so a pending task does not keep it alive.
 */
package com.syvotro.facemaster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.syvotro.utils.RecommendItem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

//从网络加载图标
class IconLoadTask extends AsyncTask {
    final SettingActivity activity;
    WeakReference adapterRef;
    int position;

    public IconLoadTask(SettingActivity settingactivity, BaseAdapter baseadapter, int i) {
        activity = settingactivity;
        adapterRef = new WeakReference(baseadapter);
        position = i;
    }

    protected RecommendItem loadIcon(Object aobj[]) {
        InputStream inputstream = null;
        RecommendItem recommenditem = (RecommendItem) activity.items.get(position);
        Bitmap bitmap;
        try {
            // Any failure, such as a bad URL or data that cannot be decoded, leaves bitmap null
            // instead of failing the task.
            inputstream = (InputStream) (new URL((String) aobj[0])).getContent();
            bitmap = BitmapFactory.decodeStream(inputstream);
        } catch (Exception exception) {
            bitmap = null;
        } finally {
            if (inputstream != null)
                try {
                    inputstream.close();
                } catch (IOException ioexception) {
                }
        }
        recommenditem.setIcon(activity.bitmapToBytes(bitmap));
        return recommenditem;
    }

    /**
     * The item was already changed in place, so the refresh shows the new icon before the item is
     * written back to storage.
     */
    protected void updateAdapter(RecommendItem recommenditem) {
        ((BaseAdapter) adapterRef.get()).notifyDataSetChanged();
        RecommendItem.insert(recommenditem);
    }

    protected Object doInBackground(Object[] aobj) {
        return loadIcon(aobj);
    }

    protected void onPostExecute(Object obj) {
        updateAdapter((RecommendItem) obj);
    }
}
