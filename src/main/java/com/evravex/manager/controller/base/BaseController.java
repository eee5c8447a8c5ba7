/*
 * Base for screen controllers that send HTTP requests and turn their results into main-thread
 * messages for a MessageHandler view. Requests are handed to a RequestTask dispatcher built with
 * this controller as its listener. doRequest enqueues a request through the application's OkHttp
 * manager and records the Call with its ApiRequest in pendingRequests. One shared callback acts on
 * a reply only while that entry exists, removes it, parses the body, and either routes the outcome
 * to the dispatcher's onSuccess, onError or onFailure, or posts a negative business code or the
 * 20002 and 20005 pair to the handler. MainHandler offers every message to the view's delegate
 * first, then falls back to the view's error or pull-to-refresh handlers.
 */
package com.evravex.manager.controller.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.task.RequestListener;
import com.evravex.manager.task.RequestTask;
import com.evravex.manager.utils.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseController implements RequestListener {

    /**
     * Receives every message MainHandler processes; it is read only inside handleMessage, so it is
     * used on the main thread.
     */
    private MessageHandler view;
    /**
     * Bound to the main looper in the constructor, so messages posted from OkHttp's worker threads
     * are handled on the UI thread.
     */
    protected MainHandler handler;
    /**
     * In-flight calls keyed by Call. Whether an entry is present decides if the callback acts, and
     * the ApiRequest it holds supplies the request code and response class. Subclasses also read
     * it to tell whether any request is still outstanding.
     */
    protected Map<Call, ApiRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Shared by every enqueued call; it finds out which request a reply belongs to only through
     * pendingRequests.
     */
    private final Callback callback = new Callback() {

        @Override
        public void onFailure(final Call call, IOException e) {
            // A call that is no longer in the map, because it was already handled or removed
            // before being cancelled, is ignored entirely.
            if (isPending(call)) {
                ApiRequest apiRequest = pendingRequests.get(call);
                int requestCode = apiRequest.requestCode;
                // Removed before any dispatch, so a repeat delivery finds it not pending, and the
                // finished call no longer counts as outstanding when subclasses check whether the
                // map is empty.
                pendingRequests.keySet().remove(call);
                String msg = "请求失败，点击重试";
                // Only the listed request codes get a toast and an early dispatcher.onFailure. For
                // them the text becomes the timeout text, or the no-connection text for an
                // UnknownHostException, while other codes keep the generic retry text. Example:
                // code 5 with an UnknownHostException toasts the no-connection text, and
                // onRequestFailed then receives that same text.
                switch (requestCode) {
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 20:
                    case 60:
                    case 70:
                    case 78:
                    case 79:
                    case 96:
                    case 115:
                    case 119:
                    case 211:
                    case 212:
                    case 214:
                        msg = "网络请求超时，请点击重试";
                        if (e instanceof SocketTimeoutException) {
                            msg = "网络请求超时，请点击重试";
                        } else if (e instanceof UnknownHostException) {
                            msg = "网络连接不可用，请点击重试";
                        }
                        dispatcher.onFailure(requestCode);
                        ToastManager.getInstance().show(msg);
                        break;
                    default:
                        break;

                }
                // Runs for every pending failure, so for the listed codes dispatcher.onFailure is
                // reached a second time through onRequestFailed.
                onRequestFailed(requestCode, msg);
            }
        }

        @Override
        public void onResponse(final Call call, Response response) throws IOException {
            if (isPending(call)) {
                ApiRequest apiRequest = pendingRequests.get(call);
                int requestCode = apiRequest.requestCode;
                pendingRequests.keySet().remove(call);
                // A non-2xx HTTP status skips parsing and goes to onRequestFailed with the plain
                // failure text.
                if (response.isSuccessful()){
                    // OkHttp lets a response body be read only once; the whole text is taken here.
                    String jsonString = response.body().string();
                    JsonObjectWrapper parser = null;
                    try {
                        parser = new JsonObjectWrapper(jsonString);
                    }catch (Exception e){
                        e.printStackTrace();
                        dispatcher.onFailure(requestCode);
                        parser = null;
                    }
                    // For an unparseable body, dispatcher.onFailure has already run once in the
                    // catch; this branch posts 20002, calls onFailure again and shows the
                    // server-error toast.
                    if(parser == null){
                        postEmptyMessage(20002);
                        dispatcher.onFailure(requestCode);
                        ToastManager.getInstance().show(R.string.cmy_str_server_error);
                    }else {
                        int errorCode = parser.optInt("flag");
                        LogUtils.debug("Evravex get Response:" + parser.toString());
                        //flag小于0是业务错误
                        if (errorCode < 0) {
                            dispatcher.onFailure(requestCode);
                            // The flag itself becomes the message code, with the whole parsed
                            // reply as its object. Because the code is negative, MainHandler
                            // passes it to handleErrorMessage if the view's delegate declines it.
                            // Example: flag -3 arrives as what -3.
                            Message message = handler.obtainMessage(errorCode, parser);
                            handler.sendMessage(message);
                        } else {
                            // When present, hanDefaultCar is copied into the ExistDefaultCarModel
                            // preference before data is examined, for any request code.
                            if (parser.has("hanDefaultCar")) {
                                boolean hasDefaultCarModel = parser.optBoolean("hanDefaultCar");
                                CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", hasDefaultCarModel);
                            }
                            if (parser.has("data")) {
                                // 有data字段才能继续解析
                                Object data = parser.get("data");
                                // Only an object-valued data with a response class becomes a typed
                                // bean through onSuccess. Every other shape goes to onError as raw
                                // JSON: the data object when no class is set, the whole reply for
                                // an array or a missing data key, and null for any other value.
                                if (data instanceof JSONObject) {
                                    if (apiRequest != null && apiRequest.responseClass != null) {
                                        // Re-serializes the data object and has JsonUtils convert
                                        // it into apiRequest.responseClass.
                                        Object dataResponse = JsonUtils.fromJson(parser.getJsonObject("data").toString(), apiRequest.responseClass);
                                        dispatcher.onSuccess(requestCode, dataResponse);
                                    } else {
                                        // Do not specify compatible bean.
                                        JsonObjectWrapper dataObject = parser.getJsonObject("data");
                                        dispatcher.onError(requestCode, dataObject);
                                    }
                                } else if (data instanceof JSONArray) {
                                    dispatcher.onError(requestCode, parser);
                                } else {
                                    dispatcher.onError(requestCode, null);
                                }

                            } else {
                                dispatcher.onError(requestCode, parser);
                            }
                        }
                    }
                } else {
                    onRequestFailed(requestCode, "请求失败");
                }
            }
        }
    };

    /**
     * Built with this controller as its RequestListener; requests are started through it and every
     * outcome above is reported to it.
     */
    private final RequestTask dispatcher;

    /**
     * Package-private, so only controllers in this package can extend it directly; MainHandler
     * holds the context only weakly.
     */
    BaseController(MessageHandler view, Context context) {
        this.view = view;
        handler = new MainHandler(Looper.getMainLooper(), context);
        dispatcher = new RequestTask(this);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Queues a message that carries only a code; it is handled later on the main thread, not
     * inside this call.
     */
    public void postEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * obtainMessage takes a pooled Message already targeted at this handler.
     */
    public void postMessage(int what, Object obj) {
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }

    /** Names the controllers use for postMessage. */
    public void sendResult(int what, Object obj) {
        postMessage(what, obj);
    }

    public void dispatchResult(int what, Object obj) {
        postMessage(what, obj);
    }

    public void sendMessage(int what, Object obj) {
        postMessage(what, obj);
    }

    public void notifyPullEvent(int what) {
        postEmptyMessage(what);
    }

    /** Names the screens use for dispatchRequest and sendRequestAsync. */
    public boolean request(String url, CommonBaseRequest requestParameter, int requestCode) {
        return dispatchRequest(url, requestParameter, requestCode);
    }

    public boolean sendRequest(String url, CommonBaseRequest requestParameter, int requestCode) {
        return dispatchRequest(url, requestParameter, requestCode);
    }

    public boolean postRequest(String url, CommonBaseRequest requestParameter, int requestCode) {
        return dispatchRequest(url, requestParameter, requestCode);
    }

    public void request(String url, CommonBaseRequest requestParameter, ApiRequest request) {
        sendRequestAsync(url, requestParameter, request);
    }

    public void sendRequest(String url, CommonBaseRequest requestParameter, ApiRequest request) {
        sendRequestAsync(url, requestParameter, request);
    }

    public void postApiRequest(String url, CommonBaseRequest requestParameter, ApiRequest request) {
        sendRequestAsync(url, requestParameter, request);
    }

    /**
     * The ApiRequest is built from the request code and null, and the method returns whatever
     * dispatcher.start reports.
     */
    public boolean dispatchRequest(String url, CommonBaseRequest requestParameter, int requestCode) {
        ApiRequest request = new ApiRequest(requestCode, null);
        return dispatcher.start(request, url, requestParameter);
    }

    /**
     * Like dispatchRequest, but the caller builds the ApiRequest, so its requestMethod,
     * forceRefresh and responseClass fields come from the caller; start's result is discarded.
     */
    public void sendRequestAsync(String url, CommonBaseRequest requestParameter, ApiRequest request) {
        dispatcher.start(request, url, requestParameter);
    }

    @Override
    public void doRequest(String url, CommonBaseRequest requestParameter, ApiRequest request) throws Exception {
        // An empty or null url is reported through dispatcher.onError with no data, and nothing is
        // enqueued or recorded.
        if (TextUtils.isEmpty(url)) {
            dispatcher.onError(request.requestCode, null);
        } else {
            Call call;
            // The call is added after enqueueing; holding the map's lock until then makes a
            // response that arrives first wait in isPending instead of finding no entry.
            synchronized (pendingRequests) {
            // REQ_GET goes to enqueueWithRetry and REQ_FILE to enqueue; every other method falls
            // to enqueueCached. forceRefresh is passed on only for the two non-file paths.
            switch (request.requestMethod) {
                case REQ_GET:
                    call = CMYApplication.getInstance().getOkHttpManager().enqueueWithRetry(url, requestParameter, request.forceRefresh, callback);
                    break;
                case REQ_FILE:
                    call = CMYApplication.getInstance().getOkHttpManager().enqueue(url, requestParameter, callback);
                    break;
                default:
                    call = CMYApplication.getInstance().getOkHttpManager().enqueueCached(url, requestParameter, request.forceRefresh, callback);
                    break;
            }
            // Stored with its ApiRequest so the callback can recover the request code and response
            // class from the Call alone.
            pendingRequests.put(call, request);
            }
        }
    }

    private boolean isPending(Call call) {
        synchronized (pendingRequests) {
            return pendingRequests.containsKey(call);
        }
    }

    /**
     * Fixed order: dispatcher.onFailure, then 20002, then 20005 carrying the error text; the
     * handler processes the two messages in that order.
     */
    private void onRequestFailed(int requestCode, String errorMsg) {
        dispatcher.onFailure(requestCode);
        postEmptyMessage(20002);
        Message message = new Message();
        message.what = 20005;
        message.obj = errorMsg;
        handler.sendMessage(message);
    }

    /**
     * Inner class, so it reaches the controller's view; it keeps only a weak reference to the
     * context.
     */
    public class MainHandler extends Handler {
        WeakReference<Context> contextRef;

        public MainHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the context has been collected or msg is null, the message gets Handler's default
            // handling and the view is not touched.
            if (contextRef.get() == null || msg == null) {
                super.handleMessage(msg);
            } else {
                // The view's delegate gets the first chance. Only when it returns false does the
                // sign of the code pick the fallback: negative goes to handleErrorMessage, zero or
                // positive (request codes, 20002 and the like) to handlePtrMessage.
                boolean unhandled = !view.handleMessageDelegate(msg.what, msg.obj);
                if (unhandled) {
                    if (msg.what < 0) {
                        view.handleErrorMessage(msg);
                    } else {
                        view.handlePtrMessage(msg);
                    }
                }
            }
        }
    }
}
