package com.evravex.manager.network;

import c.aa;
import c.ab;
import c.c_2;
import c.e_2;
import c.f;
import c.p;
import c.t;
import c.u;
import c.v;
import c.w;
import c.z;

import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.util.AppUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.constant.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

/**
 * Every request carries an AppVersion header; URLs are the environment base URL with the relative
 * path appended directly, so paths must not start with a slash.
 */
public class HttpRequestSender implements HttpClient {

    /**
     * One client shared by all requests; it is configured once in the static block, which runs on
     * first use of this class and needs the application instance to exist.
     */
    private static final w client = new w();

    static {
        File cacheDir = CMYApplication.getInstance().getExternalCacheDir();
        client.x()
                .b(15, TimeUnit.SECONDS)
                .a(15, TimeUnit.SECONDS)
                .c(15, TimeUnit.SECONDS)
                .b(new CacheControlInterceptor())
                .a(new c_2(cacheDir, 10 * 1024 * 1024));
    }

    @Override
    public e_2 enqueueCached(String url, CommonBaseRequest requestBean, boolean isCache, f callback) {
        boolean enableMock = CMYApplication.getInstance().getPreference().getBoolean("mock", false);
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String mockUrl = CMYApplication.getInstance().getEnvironmentManager().getUrlFor((EnvironmentConfig.Environment.MOCK));

        // Mock routing applies only when the "mock" preference is on and isCache is true; mock
        // URLs get an "api/" prefix here but not in enqueueWithRetry.
        String destUrl = enableMock && isCache ? (mockUrl + "api/" + url) : (serverUrl + url);
        p formBody = CMYApplication.getInstance().getAccountManager().buildFormBody(requestBean);
        z cReq = new z.a_2()
                .b("AppVersion", AppUtils.getAppVersion())
                .a(destUrl)
                .a(formBody)
                .a();

        e_2 call = client.a(cReq);
        call.a(callback);
        return call;
    }

    @Override
    public ab execute(String url, CommonBaseRequest requestBean) throws IOException {
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String destUrl = serverUrl + url;
        p formBody = CMYApplication.getInstance().getAccountManager().buildFormBody(requestBean);
        z cReq = new z.a_2()
                .b("AppVersion", AppUtils.getAppVersion())
                .a(destUrl)
                .a(formBody)
                .a();

        return client.a(cReq).a();
    }

    @Override
    public e_2 enqueue(String url, CommonBaseRequest requestBean, f callback) {
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String destUrl = serverUrl + url;

        SortedMap<String, String> params = CMYApplication.getInstance().getAccountManager().buildParams(requestBean);
        // Only the first matching key in this order is treated as the file field; every other
        // parameter is sent as plain text.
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
        // If none of the keys is present, fileParamKey stays empty and the lookup for it decides
        // filePath.
        String filePath = params.get(fileParamKey);
        u mediaType = u.a("image/*");
        v.a_2 mFormDataBuilder = new v.a_2().a(v.e);
        // The file key is also sent as a text part holding the path, before the file part with the
        // same name is added.
        for (String key : params.keySet()) {
            mFormDataBuilder.a(key, params.get(key));

        }
        File sourceFile = new File(filePath);
        mFormDataBuilder.a(fileParamKey, sourceFile.getName(), aa.a(mediaType, sourceFile));
        v requestBody = mFormDataBuilder.a();
        z cReq = new z.a_2()
                .b("AppVersion", AppUtils.getAppVersion())
                .a(destUrl)
                .a(requestBody)
                .a();

        e_2 call = client.a(cReq);
        call.a(callback);
        return call;
    }

    @Override
    public e_2 enqueueWithRetry(String url, CommonBaseRequest requestBean, boolean isCache, f callback) {
        boolean enableMock = CMYApplication.getInstance().getPreference().getBoolean("mock", false);
        String serverUrl = CMYApplication.getInstance().getEnvironmentManager().getServerUrl();
        String mockUrl = CMYApplication.getInstance().getEnvironmentManager().getUrlFor(EnvironmentConfig.Environment.MOCK);

        String params = CMYApplication.getInstance().getAccountManager().buildQueryString(requestBean);
        // Parameters go in the query string only for the real server; the mock URL is used bare,
        // without them.
        String destUrl = (enableMock && isCache) ? (mockUrl + url) : (serverUrl + url + "?" + params);

        z cReq = new z.a_2()
                .b("AppVersion", AppUtils.getAppVersion())
                .a(destUrl)
                .a();

        e_2 call = client.a(cReq);
        call.a(callback);
        return call;
    }

    static class CacheControlInterceptor implements t {

        @Override
        public ab intercept(t.a_2 chain) throws IOException {
            ab originalResponse = chain.a(chain.a());
            return originalResponse.i()
                    .b("pragma")
                    .a("Cache-Control", "max-age=" + 15)
                    .a();
        }
    }
}
