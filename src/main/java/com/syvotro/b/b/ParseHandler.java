/*
 * Delivers DataLoader outcomes on the main looper. Code 0 hands the parsed object to the request's
 * callback, code 1 reports state 5 with the request, and any other code is ignored.
 */
package com.syvotro.b.b;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class ParseHandler extends Handler {

	final DataLoader owner;

	public ParseHandler(DataLoader dataLoader, Context context) {
		super(context.getMainLooper());
		owner = dataLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.page.callback.onResult(msg.obj);
			break;
		case 1:
			owner.page.callback.onResultState(owner.page, 5);
			break;

		default:
			break;
		}
	}

}
