/*
 * Lets callers run a RequestParams: it may first pass cached bytes to a DataLoader, then checks
 * the network type and either posts a no-network message or wraps the params in an HttpTask for
 * the shared static HttpDispatcher. As a RequestListener its onRequestStatus either parses and
 * caches a finished body or posts a HashMap message, and ResponseHandler turns that message into a
 * ResultCallback code.
 */
package com.syvotro.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvotro.b.b.DataLoader;
import com.syvotro.utils.FileCache;
import com.syvotro.utils.Logger;
import com.syvotro.utils.NetworkUtil;
import com.syvotro.utils.StorageConfig;

import java.util.HashMap;

public class NetworkClient implements RequestListener {
    private static NetworkClient networkClient = null;
    /**
     * Created by getInstance with (6, 5), or by execute with (6, 10) if still null; either way
     * addRequest then sets the pool's lowPriority to 10.
     */
    public static HttpDispatcher dispatcher = null;
    private Context context;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * first NetworkClient, and messages are handled there.
     */
    Handler handler = new ResponseHandler(this);

    private NetworkClient(Context context) {
        this.context = context;
    }

    public static NetworkClient getInstance(Context context) {
        if (networkClient == null) {
            networkClient = new NetworkClient(context);
        }
        if (dispatcher == null) {
            dispatcher = new HttpDispatcher(6, 5);
        }
        // Each call replaces the stored context, so the latest caller's context is used for later
        // network checks and DataLoader calls.
        networkClient.context = context;
        return networkClient;
    }

    // 通过Handler通知请求状态
    private final void notifyState(HttpTask req, int code) {
        // Posts only when the task has RequestParams, because ResponseHandler reads the callback
        // from them.
        if (req.request != null) {
            HashMap param = new HashMap();
            param.put("req", req);
            param.put("state", code);

            Message msg = new Message();
            msg.obj = param;
            handler.sendMessage(msg);
        }
    }

    private void deliverResponse(byte[] data, RequestParams item) {
        // Decodes with the platform default charset and parses through a new DataLoader on each
        // call.
        String res = new String(data);
        Logger.logData("网络请求返回的数据：：data===" + res);
        DataLoader l = new DataLoader(context, item);
        l.parseData(res);
    }

    @Override
    public void onRequestFinished(HttpTask request) {
        if (request.request != null) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("req", request);
            // State 0 becomes result code 7 in ResponseHandler.
            param.put("state", 0);

            Message msg = new Message();
            msg.obj = param;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRequestData(HttpTask request, int position, byte[] data, byte type) {
    }

    /**
     * 发起请求
     *
     * @param item         请求对象
     * @param onlynet      是否只加在网络数据
     * @param cancelExists 是否取消之前所有请求
     * @param replaceNewly 线程数已满时是否仍新建线程执行
     */
    public void execute(RequestParams item, boolean onlynet, boolean cancelExists, boolean replaceNewly) {
        if (item != null) {
            byte[] cache = null;
            // With onlynet false, cached bytes are delivered first and the network request still
            // follows, so parsing can run twice for one call.
            if (!onlynet)
                cache = FileCache.loadFromCache(item);
            if (cache != null) {
                // 处理缓存的数据
                deliverResponse(cache, item);
            }
            int count = NetworkUtil.getNetworkType(this.context);
            StorageConfig.counter = count;
            // Types 0 and 3 count as no network: 0 posts state 2, which becomes code 6, and 3
            // posts state 1, which becomes code 3 because the message carries no task.
            if (count == 3 || count == 0) {
                // 没有网络
                int code;
                ResultCallback l = item.callback;
                if (count == 0)
                    code = 2;
                else
                    code = 1;
                if (l != null) {
                    HashMap param = new HashMap();
                    param.put("prop", item);
                    param.put("state", code);
                    Message msg = new Message();
                    msg.obj = param;
                    handler.sendMessage(msg);
                }
            } else {
                HttpTask task = new HttpTask(item, this, (byte) 0);
                task.addParams(item.headers);
                if (dispatcher == null) {
                    dispatcher = new HttpDispatcher(6, 10);
                }
                dispatcher.addRequest(task, cancelExists, replaceNewly);
            }
        }
    }

    @Override
    public boolean onRequestStatus(HttpTask request, byte state) {
        // State 0 parses and caches the body unless the task is already done; any other state is
        // posted to the handler.
        if (state == 0) {
            if (!request.isDone()) {// 是否已经处理了
                this.dispatchResponse(request);
            }
        } else {
            this.notifyState(request, state);
        }

        return false;
    }

    public final void dispatchResponse(HttpTask req) {
        RequestParams prop = req.request;
        if (prop != null) {
            // Mode 2 skips parsing, mode 1 skips caching, and any other mode does both.
            if (prop.mode != 2) {
                deliverResponse(req.data, prop);
            }
            if (prop.mode != 1) {
                FileCache.saveToCache(req);
            }
        }
    }

    @Override
    public boolean onRequestRetry(HttpTask request, byte error) {
        // Returns false for every error.
        return false;
    }

}
