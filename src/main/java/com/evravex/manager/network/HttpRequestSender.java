/*
 * Builds and sends the app's HTTP calls on one shared OkHttp client: form POSTs, multipart file
 * uploads, GETs with a query string, and a blocking POST. Each method takes the base URL from the
 * environment manager and lets the account manager turn the request bean into body fields or a
 * query string. It adds an AppVersion header and, except for execute, enqueues the call with the
 * caller's callback and returns the Call so it can be tracked or cancelled. A network interceptor
 * rewrites response caching headers so the 10 MiB disk cache can serve a repeated GET for 15
 * seconds.
 */
package com.evravex.manager.network;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.evravex.common.request.CommonBaseRequest;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.constant.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

public class HttpRequestSender implements HttpClient {

    /**
     * Created once when the class loads, with 15-second connect, read and write timeouts;
     * CMYApplication must already exist the first time this class is used.
     */
    private static final OkHttpClient client;

    static {
        File cacheDir = CMYApplication.getInstance().getExternalCacheDir();
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheControlInterceptor())
                .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                .build();
    }

    @Override
    public Call enqueueCached(String url, CommonBaseRequest requestBean, boolean isCache, Callback callback) {
        // Mock routing needs both the mock preference and isCache; here isCache has no other
        // effect.
        boolean enableMock = CMYApplication.getInstance().getPreference().getBoolean("mock", false);
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String mockUrl = CMYApplication.getInstance().getEnvironmentManager().getUrlFor((EnvironmentConfig.Environment.MOCK));

        // Example: url "user/info" goes to mockUrl + "api/user/info" when mocked, otherwise to
        // serverUrl + "user/info".
        String destUrl = enableMock && isCache ? (mockUrl + "api/" + url) : (serverUrl + url);
        FormBody formBody = CMYApplication.getInstance().getAccountManager().buildFormBody(requestBean);
        Request cReq = new Request.Builder()
                .addHeader("AppVersion", AppUtils.getAppVersion())
                .url(destUrl)
                .post(formBody)
                .build();

        // Returning the Call lets the caller keep it in a pending map or cancel it.
        Call call = client.newCall(cReq);
        call.enqueue(callback);
        return call;
    }

    @Override
    public Response execute(String url, CommonBaseRequest requestBean) throws IOException {
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String destUrl = serverUrl + url;
        FormBody formBody = CMYApplication.getInstance().getAccountManager().buildFormBody(requestBean);
        Request cReq = new Request.Builder()
                .addHeader("AppVersion", AppUtils.getAppVersion())
                .url(destUrl)
                .post(formBody)
                .build();

        // Blocks until the reply arrives, so on Android it must not run on the main thread; the
        // caller must close the returned Response.
        return client.newCall(cReq).execute();
    }

    @Override
    public Call enqueue(String url, CommonBaseRequest requestBean, Callback callback) {
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String destUrl = serverUrl + url;

        SortedMap<String, String> params = CMYApplication.getInstance().getAccountManager().signParams(requestBean);
        // The first of DrivingLicense, img, Img and Aavatar present in the signed params names the
        // file part; with both img and Img present, img wins. The value under that key must be a
        // local file path.
        String fileParamKey = "";
        if (params.containsKey("DrivingLicense")) {
            fileParamKey = "DrivingLicense";
        } else if (params.containsKey("img")) {
            fileParamKey = "img";
        } else if (params.containsKey("Img")) {
            fileParamKey = "Img";
        } else if (params.containsKey("Aavatar")) {
            fileParamKey = "Aavatar";
        }
        String filePath = params.get(fileParamKey);
        MediaType mediaType = MediaType.parse("image/*");
        MultipartBody.Builder mFormDataBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every signed parameter, including the file key with its path string, is added as a text
        // part, so the file key appears twice in the form.
        for (String key : params.keySet()) {
            mFormDataBuilder.addFormDataPart(key, params.get(key));

        }
        File sourceFile = new File(filePath);
        mFormDataBuilder.addFormDataPart(fileParamKey, sourceFile.getName(), RequestBody.create(mediaType, sourceFile));
        MultipartBody requestBody = mFormDataBuilder.build();
        Request cReq = new Request.Builder()
                .addHeader("AppVersion", AppUtils.getAppVersion())
                .url(destUrl)
                .post(requestBody)
                .build();

        Call call = client.newCall(cReq);
        call.enqueue(callback);
        return call;
    }

    @Override
    public Call enqueueWithRetry(String url, CommonBaseRequest requestBean, boolean isCache, Callback callback) {
        boolean enableMock = CMYApplication.getInstance().getPreference().getBoolean("mock", false);
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String mockUrl = CMYApplication.getInstance().getEnvironmentManager().getUrlFor(EnvironmentConfig.Environment.MOCK);

        String params = CMYApplication.getInstance().getAccountManager().buildQueryString(requestBean);
        // Mocked GETs drop both the query string and the api/ prefix. Example: url "car/list" with
        // params "a=1&b=2" becomes serverUrl + "car/list?a=1&b=2" when not mocked.
        String destUrl = (enableMock && isCache) ? (mockUrl + url) : (serverUrl + url + "?" + params);

        Request cReq = new Request.Builder()
                .addHeader("AppVersion", AppUtils.getAppVersion())
                .url(destUrl)
                .build();

        Call call = client.newCall(cReq);
        call.enqueue(callback);
        return call;
    }

    static class CacheControlInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .removeHeader("pragma")
                    .header("Cache-Control", "max-age=" + 15)
                    .build();
        }
    }
}
