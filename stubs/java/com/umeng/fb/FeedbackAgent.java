/* Stand-in for the feedback service: the conversation and the contact stay on the device, in the preferences file "umeng_feedback". */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

public class FeedbackAgent {
    private final SharedPreferences store;

    public FeedbackAgent(Context context) {
        store = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return new Conversation(store);
    }

    public void setUserInfo(UserInfo info) {
        store.edit().putString("contact", new JSONObject(info.contact).toString()).commit();
    }
}
