/* Stand-in for the push service: initialize registers nothing, so no message arrives. */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * Empty here, while the real SDK's initialize starts its push service for the app.
     */
    public void initialize(Context context) {
    }
}
