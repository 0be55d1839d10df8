/*
 * Turns a response string into a result for the request's callback. It picks a parser by
 * page.priority and runs it on the calling thread, then posts the outcome to a main-looper
 * ParseHandler. The message carries code 0 with the parsed object, or code 1 after a
 * JSONException.
 */
package com.syvotro.b.b;

import android.content.Context;
import android.os.Message;

import com.syvotro.net.RequestParams;
import com.syvotro.utils.Logger;

import org.json.JSONException;

public class DataLoader {

	RequestParams page;

	private ParseHandler handler;

	private final int MSG_SUCCESS = 0;
	private final int MSG_FAILURE = 1;

	public DataLoader(Context context, RequestParams page) {
		this.page = page;
		handler = new ParseHandler(this, context);
	}

	public void parseData(String result) {
		Logger.logWithTag("数据请求的页面是：：====", page.priority + " 页面");
		ResultParser parser = null;

		switch (page.priority) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			break;
		case 6:
			parser = new JsonResultParser();
			break;
		default:
			// Any priority outside 0 to 6 throws here, before a message is built.
			throw new NullPointerException("解析管理类没有找到这个页面");

		}

		Message msg = new Message();
		try {
			msg.what = MSG_SUCCESS;
			msg.obj = parser.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = MSG_FAILURE;
		}
		handler.sendMessage(msg);
	}

}
