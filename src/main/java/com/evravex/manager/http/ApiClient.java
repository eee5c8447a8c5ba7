/*
 * Posts requests to a named API method and returns the parsed answer on the main thread. request
 * flattens loopj RequestParams into a map and wraps it in a CommonBaseRequest. It then enqueues
 * the request on the application's OkHttp manager. Both callbacks go through deliver, which turns
 * a null JSON object into a failure.
 */
package com.evravex.manager.http;

import android.os.Handler;
import android.os.Looper;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.request.CommonBaseRequest;
import com.evravex.manager.application.CMYApplication;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Request client of the old-version screens: the parameters of a named API method are posted
 * through the app's HTTP client (signed like every other request, to the server URL + method), and
 * the answer is handed to the handler on the main thread. A failed call or an envelope with a
 * negative flag reaches handleFailure with its message; any other envelope reaches handleResponse.
 */
public final class ApiClient {

    /**
     * Callers implement this interface. Exactly one of its two methods runs per request, and it
     * always runs on the main thread.
     */
    public interface ResponseHandler {
        void handleResponse(JsonObjectWrapper response);

        void handleFailure(String message);
    }

    /**
     * Bound to the main looper, so runnables posted from OkHttp's worker threads run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiClient() {
    }

    public static void request(String method, RequestParams params, final ResponseHandler handler) {
        // Converted before the request is built because the anonymous request returns this map
        // from toMap. The map is final so that the inner class can capture it.
        final Map<String, Object> fields = toMap(params);
        CommonBaseRequest request = new CommonBaseRequest() {
            @Override
            public Map<String, Object> toMap() {
                return fields;
            }
        };
        CMYApplication.getInstance().getOkHttpManager().enqueueCached(method, request, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error is reported as a failure with the exception's message, which may
                // be null.
                deliver(handler, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JsonObjectWrapper json = new JsonObjectWrapper(body);
                    // A negative flag turns into a failure that carries the envelope's msg. Any
                    // other flag passes the whole envelope to handleResponse.
                    deliver(handler, json.optInt("flag") < 0 ? null : json, json.optString("msg"));
                } catch (Exception e) {
                    // A body that is not valid JSON is reported as a failure with the parse
                    // error's message.
                    deliver(handler, null, e.getMessage());
                }
            }
        });
    }

    /**
     * The choice is made only on json being null, so a null json always means handleFailure.
     */
    private static void deliver(final ResponseHandler handler, final JsonObjectWrapper json, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    handler.handleResponse(json);
                } else {
                    handler.handleFailure(message);
                }
            }
        });
    }

    /** The url-encoded fields of the parameters. */
    private static Map<String, Object> toMap(RequestParams params) {
        // The entity is the url-encoded form body. For example, "a=1&b=x%20y" becomes {a="1", b="x
        // y"}. A pair with no '=' is dropped, and a repeated key keeps its last value.
        Map<String, Object> map = new HashMap<>();
        try {
            InputStream in = params.getEntity(null).getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            for (String pair : out.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq >= 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // On a read error, the pairs already parsed are kept and the rest are lost.
            e.printStackTrace();
        }
        return map;
    }
}
