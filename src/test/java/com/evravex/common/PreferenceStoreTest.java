/*
 * Runs one PreferenceStoreImpl over the Robolectric application's preferences through untyped and
 * typed put and get calls. It checks that the default passed to a read decides the result when the
 * key is absent, and that the typed and untyped forms read each other's values.
 */
package com.evravex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evravex.common.service.PreferenceStore;
import com.evravex.common.service.impl.PreferenceStoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preference store's typed reads, their defaults and the aliases callers use. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void readsTakeTheTypeOfTheDefaultAndAliasesShareOneStore() {
        PreferenceStore store = new PreferenceStoreImpl(RuntimeEnvironment.getApplication());
        // Nothing is stored yet, so each default comes back as given.
        assertTrue(store.get("first_enter", true));
        assertEquals("杭州", store.getValue("select_city", "杭州"));

        store.put("first_enter", false);
        store.putString("net_url", "5");
        store.put("net_head", "http://127.0.0.1:1");
        store.putInt("count", 3);
        assertFalse(store.get("first_enter", true));
        assertEquals("5", store.get("net_url", "3"));
        assertEquals("http://127.0.0.1:1", store.getString("net_head", ""));
        assertEquals(3, store.getInt("count", 0));
        // With a null default the stored int still comes back.
        assertEquals(3, (int) store.get("count", null));

        store.remove("net_url");
        // Putting null leaves nothing readable, so a get with a null default then returns null.
        store.put("net_head", null);
        assertEquals("3", store.getString("net_url", "3"));
        assertNull(store.get("net_head", null));

        store.clear();
        // After clear, the default shows again.
        assertTrue(store.getBoolean("first_enter", true));
    }
}
