/*
 * Callbacks for an HttpTask's status changes, retry decisions, data chunks and completion;
 * NetworkClient implements them.
 */
package com.syvotro.net;

public interface RequestListener {
    boolean onRequestStatus(HttpTask request, byte state);

    boolean onRequestRetry(HttpTask request, byte state);

    void onRequestData(HttpTask request, int position, byte[] data, byte type);

    void onRequestFinished(HttpTask request);
}
