/* Stand-in for the feedback conversation: sync appends the new replies to the JSON array "replies" in the device store. */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Conversation {
    private final SharedPreferences store;
    private final List<String> pending = new ArrayList<String>();

    public Conversation(SharedPreferences store) {
        this.store = store;
    }

    public void addUserReply(String text) {
        pending.add(text);
    }

    /**
     * The listener is never called here, unlike the real SDK, which reports sent and received
     * replies to it.
     */
    public void sync(SyncListener listener) {
        try {
            JSONArray replies = new JSONArray(store.getString("replies", "[]"));
            for (String text : pending) {
                replies.put(text);
            }
            pending.clear();
            store.edit().putString("replies", replies.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface SyncListener {
    }
}
