/*
 * Holds one HTTP request's target, parameters, headers and lifecycle state, and reports to its
 * RequestListener. State moves through the STATE_ byte codes; once it reaches STATE_DONE, setState
 * ignores every later change. complete() either marks a running task done or resets a task that
 * isn't running, then removes it from its HttpDispatcher; fail() reports a status first and then
 * completes. Each call into the listener holds the listener's lock.
 */
package com.syvotro.net;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpTask {

	public static byte STATE_IDLE = 0;

	public static byte STATE_RUNNING = 1;

	public static byte STATE_ERROR = 2;

	public static byte STATE_PAUSED = 3;

	public static byte STATE_DONE = 4;

	public byte state = STATE_IDLE;

	public final RequestListener callback;

	public int pendingCount;

	public URL url;

	public String tag;

	public byte type;

	public ArrayList params;

	public ArrayList headers;

	public HttpURLConnection connection;
	public byte[] data;

	public boolean cancelled;
	public HttpDispatcher listener;
	public RequestParams request;
	public int position;

	public HttpTask(RequestParams request, RequestListener callback, byte type) {
		try {
			// A malformed URL is only printed, which leaves url null; toString allows for that.
			this.url = new URL(request.url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.callback = callback;
		this.request = request;
		this.tag = request.method;
		this.type = type;
		// Stays -1 until reset sets it to 0.
		this.position = -1;
	}

	public final void markDone() {
		setState(STATE_DONE);
	}

	/**
	 * A finished task stays finished: restart on a done task clears its data, but the state
	 * remains STATE_DONE.
	 */
	protected final void setState(byte state) {
		if (this.state != STATE_DONE) {
			this.state = state;
		}
	}

	protected final synchronized void dispatchData(int callbackStatus,
			byte[] result, byte fromProxy) {
		if (callback != null) {
			synchronized (callback) {
				callback.onRequestData(this, callbackStatus, result, fromProxy);
			}
		}
	}

	/**
	 * The list is created before the null check, so headers is non-null after any call; a pair
	 * equal by NameValuePair.equals to one already present is skipped.
	 */
	protected final synchronized  void addHeader(String name, String value) {
		if (headers == null) {
			headers = new ArrayList();
		}

		if (name == null || value == null) {
			return;
		}

		NameValuePair pair = new NameValuePair(name, value);
		synchronized (headers) {
			if (!headers.contains(pair)) {
				headers.add(pair);
			}
		}
	}

	/**
	 * Pairs with a null key or value are skipped, and unlike headers the parameters are not
	 * checked for duplicates.
	 */
	public final synchronized  void addParams(Hashtable parameters) {
		if (parameters == null) {
			return;
		}

		if (params == null) {
			params = new ArrayList();
		}

		Enumeration keys = parameters.keys();
		Enumeration values = parameters.elements();

		while (keys.hasMoreElements() && values.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) values.nextElement();

			if (key == null || value == null) {
				continue;
			}

			NameValuePair pair = new NameValuePair(key, value);
			params.add(pair);
		}
	}

	/**
	 * Clears headers, drops data and closes the connection, but leaves params alone.
	 */
	public final void reset(boolean keepState) {
		if (headers != null) {
			synchronized (headers) {
				headers.clear();
				headers.trimToSize();
			}
		}
		data = null;
		HttpDispatcher.closeConnection(connection);
		position = 0;
		if (keepState) {
			setState(STATE_IDLE);
		}
	}

	public final boolean isDone() {
		return state == STATE_DONE;
	}

	protected final synchronized boolean dispatchState(
			byte optionalCallbackStatus) {
		if (callback != null) {
			synchronized (callback) {
				callback.onRequestRetry(this, optionalCallbackStatus);
			}
		}
		return true;
	}

	public final void restart() {
		reset(true);
	}

	protected final synchronized void fail(byte callbackStatus) {
		if (callback != null) {
			synchronized (callback) {
				callback.onRequestStatus(this, callbackStatus);
			}
		}
		complete();
	}

	/**
	 * For example, a running task is marked done without a reset, an idle or errored task is reset
	 * to idle, and a done task is reset but stays done.
	 */
	public final void complete() {
		if (state == STATE_RUNNING) {
			markDone();
		} else {
			reset(state != STATE_DONE);
		}

		if (listener != null) {
			listener.removeRequest(this);
		}
	}

	protected final synchronized void notifyFinished() {
		if (callback != null) {
			synchronized (callback) {
				callback.onRequestFinished(this);
			}
		}
	}

	public String toString() {
		return super.toString() + (url != null ? " URL: " + url.toString() : "");
	}
}
