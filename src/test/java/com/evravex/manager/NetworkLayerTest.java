/*
 * Checks two paths through the application singleton under Robolectric: how the account manager
 * signs request parameters and builds a query string, and how the environment manager maps names
 * to environments and derives its URLs. The first test rebuilds the expected signature from the
 * returned sorted map and compares it with the one the code stored. The second test writes
 * preferences and reads back the URLs they produce.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.AccountManager;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.request.CMYPushRequest;
import com.evravex.manager.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.SortedMap;

/** The request parameters and their signature, and the environment's URL choice. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void signedParametersAreSortedSkipNullsAndSignThePairsBeforeSignatureAndTms() {
        AccountManager account = CMYApplication.getInstance().getAccountManager();
        // The second argument is null and no token has been saved yet in this fresh application,
        // so neither key may appear; null values are left out of the map rather than sent empty.
        SortedMap<String, String> params = account.signParams(new CMYPushRequest("u1", null, "src"));
        assertFalse(params.containsKey("Token"));
        assertFalse(params.containsKey("PushChannelID"));
        assertEquals("1", params.get("System"));
        // A SortedMap already iterates in key order; comparing its keys with a TreeSet of the same
        // keys proves that order is natural string order, not a custom comparator.
        assertEquals(new ArrayList<>(params.keySet()),
                new ArrayList<>(new java.util.TreeSet<>(params.keySet())));
        // Rebuilds the signed text: the prefix, then each key glued to its value in sorted order,
        // leaving out Signature and tms, so the pair PushUserID and u1 adds PushUserIDu1.
        StringBuilder signed = new StringBuilder("sign:");
        for (String key : params.keySet()) {
            if (!key.equals("Signature") && !key.equals("tms")) {
                signed.append(key).append(params.get(key));
            }
        }
        assertEquals(Md5Utils.md5(signed.toString()), params.get("Signature"));
        // An MD5 digest is 16 bytes, which written in hex is 32 characters.
        assertEquals(32, params.get("Signature").length());
        assertTrue(Long.parseLong(params.get("tms")) > 0);

        account.saveToken("tok-1");
        assertEquals("tok-1", account.getToken());
        // Once a token is saved, it joins even the parameters signed for a null request.
        assertEquals("tok-1", account.signParams(null).get("Token"));
        String query = account.buildQueryString(new CMYPushRequest("u1", null, "src"));
        // Signature leads the query even though PushUserID sorts before it, and both PushUserID
        // and Token sit between two other pairs.
        assertTrue(query, query.startsWith("Signature=") && query.contains("&PushUserID=u1&") && query.contains("&Token=tok-1&"));
    }

    @Test
    public void unknownEnvironmentUsesTheNetHeadSettingAndProductIsTheDefault() {
        EnvironmentConfig env = CMYApplication.getInstance().getEnvironmentManager();
        assertEquals(EnvironmentConfig.Environment.PRODUCT, env.getEnvironment());
        assertEquals(EnvironmentConfig.Environment.UNKNOWN, env.environmentByName("5"));
        // Only the name 5 selects UNKNOWN; an unrecognised name falls back to PRODUCT.
        assertEquals(EnvironmentConfig.Environment.PRODUCT, env.environmentByName("x"));
        CMYApplication.getInstance().getPreference().putString("net_head", "http://127.0.0.1:8123");
        env.setEnvironment(EnvironmentConfig.Environment.UNKNOWN);
        assertEquals("5", CMYApplication.getInstance().getPreference().getString("net_url", ""));
        // With UNKNOWN chosen, every URL comes from the net_head preference: the server URL adds
        // the api path, while the CDN and base URLs use the value unchanged.
        assertEquals("http://127.0.0.1:8123/api/", env.getServerUrl());
        assertEquals("http://127.0.0.1:8123", env.getCdnUrl());
        assertEquals("http://127.0.0.1:8123", env.getBaseUrl());
    }
}
