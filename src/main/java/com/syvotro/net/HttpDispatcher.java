/*
 * Runs HttpTask requests on a ThreadPool. addRequest records the task, wraps it in a RequestTask
 * and gives it to the pool, and a worker then calls processRequest, which goes through
 * dispatchRequest to executeRequest. executeRequest opens the connection, sets headers and
 * timeouts, writes any POST body, checks the response code, and then either reads the whole body
 * into the task's data or ends the task through finishConnection. The requests list and retryCount
 * are shared by every task of one dispatcher.
 */
package com.syvotro.net;

import com.syvotro.utils.Logger;
import com.syvotro.utils.StreamWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 访问网络的分发器
 */
public final class HttpDispatcher {
    /**
     * Runs one RequestTask per added request; it starts with zero core idle threads and uses max
     * as both its idle cap and its thread cap.
     */
    public final ThreadPool pool;
    /**
     * Holds every task passed to addRequest; cancelAll walks it and removeRequest takes one out.
     */
    private final ArrayList requests;
    public int retryCount;

    public HttpDispatcher(int max, int priority) {
        // For example new HttpDispatcher(6, 5) gives a pool that may start 6 threads, keeps at
        // most 6 idle, and creates each thread at priority 5.
        this.pool = new ThreadPool(0, max, max, priority);
        this.requests = new ArrayList();
    }

    /**
     * Accepts null, so every exit path of executeRequest can call it whether or not a connection
     * exists.
     */
    public static final void closeConnection(HttpURLConnection conn) {
        if (conn != null)
            conn.disconnect();
    }

    /**
     * 读取请求的头信息
     */
    private static final void readHeaders(HttpURLConnection conn, HttpTask info) {
        // Both arguments must be non-null; it is called only after a response code that is neither
        // -1 nor one of the listed error codes.
        if (conn == null)
            throw new NullPointerException("conn");

        if (info == null)
            throw new NullPointerException("info");

        String name;
        for (int i = 0; ; i++) {
            name = conn.getHeaderFieldKey(i);
            // The loop stops at the first null key after index 0; index 0 is exempt because
            // HttpURLConnection gives field 0 a null key and the status line as its value, so the
            // status line is also passed to addHeader with a null name.
            if (name == null && i != 0)
                break;

            info.addHeader(name, conn.getHeaderField(i));
        }
    }

    /**
     * 设置请求的头信息
     */
    private final void applyHeaders(HttpURLConnection conn, ArrayList headers) {
        // Copies each NameValuePair onto the request; a null list sets nothing, null entries and
        // null names are skipped, and a null value is sent as an empty string.
        if (conn == null)
            throw new NullPointerException("conn");

        if (headers != null) {
            // Locking the list itself keeps other code that synchronizes on the same list from
            // changing it during the loop.
            synchronized (headers) {
                for (int i = 0; i < headers.size(); ++i) {
                    NameValuePair param = (NameValuePair) headers.get(i);
                    if (param != null) {
                        String name = param.name;
                        String value = param.value;
                        if (name != null) {
                            if (value == null)
                                value = "";

                            conn.setRequestProperty(name, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * When the task is already in STATE_DONE, this closes the connection, calls fail with 2 and
     * returns true; executeRequest checks it after the response code and again after the headers,
     * so a task that reaches STATE_DONE meanwhile stops there.
     */
    private final boolean finishDirect(HttpTask info, HttpURLConnection conn) {
        if (info.state == HttpTask.STATE_DONE) {
            this.finishConnection(info, conn);
            return true;
        } else
            return false;
    }

    /**
     * 执行请求
     */
    private final boolean executeRequest(HttpTask info, URL url) {
        // Returns true when the body was read into info.data or the task was already done; returns
        // false on a failed open, an error status, exhausted retries, a false dispatchState or an
        // IOException.
        HttpURLConnection conn = null;

        // 1.建立连接
        switch (info.type) {
            // Only types 0 and 1 open a connection; any other type leaves conn null and reaches
            // the NullPointerException below.
            case 0:
            case 1:
                try {
                    conn = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                break;

            default:
                break;
        }

        if (conn == null)
            throw new NullPointerException("conn");

        // 2.设置请求头的内容
        this.applyHeaders(conn, info.headers);
        // 20000 ms = 20 s to connect, and as long for each read.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);

        // 3.设置请求参数(注意是POST或者GET)
        if ("GET".equals(info.tag)) {
            // A failed setRequestMethod is only printed, and the connection keeps its default
            // method, GET.
            try {
                conn.setRequestMethod("GET");
            } catch (ProtocolException e1) {
                e1.printStackTrace();
            }

        } else {
            // Reached for any tag other than exactly "GET", null included.
            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e1) {
                e1.printStackTrace();
            }
            int len;
            byte[] body;

            // A null body sends a POST with no Content-Length and never opens the output stream.
            if (info.request.body == null) {
                len = 0;
                body = null;
            } else {
                body = info.request.body;
                len = body.length;
            }

            // 对传递内容为空的情况进行过滤
            if (body != null) {
                // 4.POST提交数据
                conn.setRequestProperty("Content-Length", Integer.toString(len));
                // setDoOutput(true) must come before getOutputStream, which HttpURLConnection
                // refuses otherwise.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                OutputStream outs = null;
                try {
                    outs = conn.getOutputStream();
                    StreamWriter.writeBytes(outs, body);
                } catch (IOException e) {
                    e.printStackTrace();
                    closeConnection(conn);
                    return false;
                } finally {
                    // The stream is closed in finally, so it is released on the error path as
                    // well.
                    if (outs != null) {
                        try {
                            outs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        // STATE_RUNNING is set only after the body is written, and never over STATE_DONE.
        if (info.state != HttpTask.STATE_DONE)
            info.setState(HttpTask.STATE_RUNNING);

        // 5.解析返回内容
        try {
            int respcode;

            // getResponseCode returns -1 when the reply is not valid HTTP.
            conn.connect();
            respcode = conn.getResponseCode();

            if (this.finishDirect(info, conn))
                return true;

            // -1 means no valid HTTP response. retryCount is shared by every task on this
            // dispatcher; up to 2 retries make 3 attempts, and it is reset to 0 when the limit is
            // hit or a response comes.
            if (respcode == -1) { // 服务器无应答
                // Example: with retryCount 0, two -1 replies raise it to 1 and then 2, each time
                // through a recursive call on a new connection; a third -1 resets it to 0, stores
                // -1 in pendingCount and returns false.
                if (this.retryCount < 2) {
                    ++this.retryCount;
                    closeConnection(conn);
                    return this.executeRequest(info, url);
                } else {
                    this.retryCount = 0;
                    info.pendingCount = respcode;
                    closeConnection(conn);
                    return false;
                }
            } else if (respcode == 500 || respcode == 404 || respcode == 505 || respcode == 502 || respcode == 401 || respcode == 504) {
                // These six codes store the code in pendingCount and return false without reading
                // headers; any other code falls through to the read below.
                info.pendingCount = respcode;
                closeConnection(conn);
                return false;
            }
            // A received response ends the retry run, so the next -1 again gets two retries.
            this.retryCount = 0;

            readHeaders(conn, info);
            if (this.finishDirect(info, conn)) {
                return true;
            } else {
                // getContentLength gives -1 when the length is unknown, so position can be -1.
                info.position = conn.getContentLength();
                info.pendingCount = respcode;
                info.connection = conn;

                if (info.state != HttpTask.STATE_DONE) {
                    info.setState(HttpTask.STATE_ERROR);
                }

                // Only a true dispatchState(0) leads to reading the body; otherwise the task is
                // set done, ended through finishConnection, and false is returned.
                if (info.dispatchState((byte) 0)) {
                    InputStream ins;
                    ByteArrayOutputStream outs = null;

                    {
                        int len;
                        ins = conn.getInputStream();
                        outs = new ByteArrayOutputStream();
                        // Reads 2048-byte chunks until read returns -1; while cancelled is false
                        // the bytes collect in outs, and once it is true each chunk goes to
                        // dispatchData instead, so info.data then keeps only the bytes read before
                        // that point.
                        byte[] buffer = new byte[2048];

                        while ((len = ins.read(buffer)) > 0) {
                            if (!info.cancelled)
                                outs.write(buffer, 0, len);
                            else
                                info.dispatchData(len, buffer, (byte) 0);
                        }
                    }

                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The connection can be closed before copying out, because outs holds
                    // everything in memory.
                    closeConnection(conn);
                    info.data = outs.toByteArray();
                    try {
                        outs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    info.setState(HttpTask.STATE_DONE);
                    this.finishConnection(info, conn);
                }
            }
        } catch (IOException e) {
            // Any IOException from connect, the response or the body read closes the connection,
            // calls notifyFinished and returns false.
            e.printStackTrace();
            closeConnection(conn);
            info.notifyFinished();
        }

        return false;
    }

    private void finishConnection(HttpTask info, HttpURLConnection conn) {
        // processRequest calls fail with 0 or 1 instead, based on the dispatch result, and does so
        // only when the task is not already done.
        closeConnection(conn);
        info.fail((byte) 2);
    }

    /**
     * 取消所有请求
     */
    public final void cancelAll() {
        // Calls markDone on every recorded task, finished ones included; running tasks are not
        // interrupted here.
        for (int i = 0; i < this.requests.size(); i++) {
            HttpTask request = (HttpTask) this.requests.get(i);
            if (request != null) {
                request.markDone();
            }
        }

        // Clears the whole pool queue, so any other pending Runnable in this pool is dropped too.
        this.pool.clearPending();
    }

    public void removeRequest(HttpTask request) {
        this.requests.remove(request);
    }

    /**
     * 添加请求
     *
     * @param request      任务
     * @param cancelExists 是否取消之前所有任务
     * @param replaceNewly 线程数已满时是否仍新建线程执行
     */
    public final void addRequest(HttpTask request, boolean cancelExists, boolean replaceNewly) {
        if (request == null)
            throw new NullPointerException("request");

        // restart and cancelAll run before the add, so with cancelExists true the new task is not
        // yet in requests and escapes markDone.
        request.restart();
        if (cancelExists) {
            cancelAll();
        }

        request.listener = this;
        this.requests.add(request);

        RequestTask task = new RequestTask(this, request);
        // Set before execute, so assign gives the worker that runs this RequestTask priority 10,
        // whatever priority the pool was created with.
        pool.lowPriority = 10;
        this.pool.execute(task, replaceNewly);
    }

    public final void processRequest(HttpTask request) {
        if (request == null)
            throw new NullPointerException("request");

        URL url = request.url;
        if (url == null)
            throw new NullPointerException("request");

        Logger.logUrl("URL++++===" + url);
        // When the task is not done afterwards, fail gets 0 if dispatchRequest returned true and 1
        // if it returned false.
        boolean status = this.dispatchRequest(request);
        if (request.state != HttpTask.STATE_DONE) {
            byte state;
            if (status)
                state = 0;
            else
                state = 1;
            request.fail(state);
        }
    }

    /**
     * 根据请求的URL协议类型，开始相应的连接
     */
    public final boolean dispatchRequest(HttpTask request) {
        try {
            boolean flag;
            // http, https and ftp all go to executeRequest; any other scheme throws an Exception
            // holding the URL, which sneakyThrow passes on unchanged like any other Throwable.
            String protocol = request.url.getProtocol();
            if ("http".equals(protocol)) {
                flag = this.executeRequest(request, request.url);
            } else if ("https".equals(protocol)) {
                flag = this.executeRequest(request, request.url);
            } else if ("ftp".equals(protocol)) {
                flag = this.executeRequest(request, request.url);
            } else {
                throw new Exception(request.url.toString());
            }

            return flag;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to T is erased, so the original Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) e;
    }
}
