/*
 * Collects a feedback message and a contact string and sends them through the feedback agent's
 * default conversation. onClick handles the send and cancel buttons: both hide the soft keyboard
 * at once and close the screen 500 ms later through posted runnables. An empty message only shows
 * a toast and keeps the screen open.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 * 
 */
public class FeedBackActivity extends Activity {
    private EditText contactInput = null;
    private EditText feedbackInput = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    public void onClick(View view) {
        InputMethodManager inputMgr;
        switch (view.getId()) {
        case R.id.btn_send:
            // Trimming makes whitespace-only text count as empty.
            String feedback = feedbackInput.getEditableText().toString().trim();
            if (feedback == null || feedback.equals("")) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                break;
            }

            // Both inputs are cleared before sending, so a second tap finds an empty message and
            // sends nothing.
            feedbackInput.getEditableText().clear();
            FeedbackAgent agent = new FeedbackAgent(this);
            Conversation conversation = agent.getDefaultConversation();

            String contact = contactInput.getEditableText().toString().trim();
            contactInput.getEditableText().clear();
            // trim never returns null, so the contact is always attached, even when it is empty.
            if (contact != null) {
                Map<String, String> contacts = new HashMap<String, String>();
                contacts.put("contact", contact);
                UserInfo user_info = new UserInfo();
                user_info.setContact(contacts);
                agent.setUserInfo(user_info);
            }

            conversation.addUserReply(feedback);
            // sync is given no listener, so the success toast below does not wait for the upload
            // to finish.
            conversation.sync(null);

            Toast.makeText(this, "反馈已经发送", Toast.LENGTH_SHORT).show();
            view.postDelayed(new FeedBackCloseRunnable(this), 500);

            inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
            break;

        case R.id.btn_cancel:
            view.postDelayed(new FeedBackFinishRunnable(this), 500);

            inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        contactInput = (EditText) findViewById(R.id.contact_input);
        feedbackInput = (EditText) findViewById(R.id.feedback_input);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }
}
