/*
 * Turns each posted HashMap into one ResultCallback.onResultState call on the handler's Looper
 * thread.
 */
package com.syvotro.net;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class ResponseHandler extends Handler {
    final NetworkClient owner;

    ResponseHandler(NetworkClient owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        HashMap param = (HashMap) msg.obj;
        HttpTask req = (HttpTask) param.get("req");
        // The params come from "prop" when present, else from the task.
        RequestParams prop = (RequestParams) param.get("prop");
        if (prop == null && req != null)
            prop = req.request;
        int state = (Integer) param.get("state");
        ResultCallback l = prop.callback;
        if (l != null) {
            // State 1 gives 4 when the task's pendingCount is positive, such as a stored 404, and
            // 3 otherwise; state 2 gives 6; any other state gives 7.
            if (state == 1) {
                if (req != null && req.pendingCount > 0)
                    l.onResultState(req, 4);
                else
                    l.onResultState(req, 3);
            } else if (state == 2) {
                l.onResultState(req, 6);
            } else
                l.onResultState(req, 7);
        }
    }

}
