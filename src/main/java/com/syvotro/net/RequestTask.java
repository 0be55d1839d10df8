/*
 * Runs one HttpTask on a pool worker by calling processRequest, and prints any Throwable,
 * including those from sneakyThrow, so the worker thread keeps looping.
 */
package com.syvotro.net;

public final class RequestTask implements Runnable {
    public HttpTask request;
    final HttpDispatcher dispatcher;

    public RequestTask(HttpDispatcher dispatcher, HttpTask request) {

        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public final void run() {
        if (this.request != null) {
            try {
                this.dispatcher.processRequest(this.request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
