/*
 * Checks the common JSON layer under Robolectric. It covers JsonObjectWrapper and JsonArray reads
 * on a fixed document, JsonUtils.fromJson and toJson on the beans declared here, and
 * CommonBaseRequest.toMap on a paged request. The beans cover the binder's cases: public and
 * private fields, a list of beans, a nested bean and a non-static inner class.
 */
package com.evravex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.request.LXPerPageRequest;
import com.evravex.common.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The JSON wrapper's reads, the bean binder and a request bean's form fields. */
@RunWith(RobolectricTestRunner.class)
public class JsonLayerTest {

    public static class Item {
        public String Name;
        public int Count;
    }

    public static class Page {
        public String Title;
        public long Time;
        public boolean Open;
        public List<Item> items;
        public Item first;
        public Holder.Inner inner;
        /**
         * Private, to show that fromJson sets fields regardless of access.
         */
        private String hidden;
    }

    public static class Holder {
        /**
         * A non-static inner class, whose instances need an enclosing Holder; the second test
         * shows fromJson still fills it.
         */
        public class Inner {
            public String AdID;
        }
    }

    static class PagedOrders extends LXPerPageRequest {
        private final String Status;
        /**
         * Always null, so toMap has to leave its key out.
         */
        private final String Note = null;

        PagedOrders(String page, String limit, String status) {
            // The superclass's fields; the last test expects them under the keys Page and Limit.
            super(page, limit);
            Status = status;
        }
    }

    @Test
    public void wrapperReadsNeverThrowAndWrapNestedValues() throws Exception {
        JsonObjectWrapper json = new JsonObjectWrapper(
                "{\"flag\":0,\"data\":{\"Img\":\"/a.png\",\"list\":[{\"id\":1},{\"id\":2}]},\"n\":\"7\"}");
        // Missing keys give an empty string, zero or null instead of throwing.
        assertEquals("", json.getString("missing"));
        assertEquals(0, json.getInt("missing"));
        assertNull(json.get("missing"));
        // The string "7" is read as the number 7.
        assertEquals(7, json.getInt("n"));
        // get returns the raw org.json value, while getJsonObject wraps it.
        assertTrue(json.get("data") instanceof JSONObject);
        JsonObjectWrapper data = json.getJsonObject("data");
        assertEquals("/a.png", data.optString("Img"));
        assertEquals("/a.png", json.getJsonObject("data").getString("Img"));
        JsonArray list = data.getJsonArray("list");
        assertEquals(2, list.length());
        assertEquals(2, list.getObject(1).getInt("id"));
        // An out-of-range index, a non-object value and a missing array all yield null.
        assertNull(list.getJsonObject(5));
        assertNull(json.getJsonObject("n"));
        assertNull(json.getJsonArray("missing"));
    }

    @Test
    public void fromJsonBindsFieldsListsNestedAndInnerBeans() {
        Page page = JsonUtils.fromJson("{\"Title\":12,\"Time\":\"1700000000\",\"Open\":\"1\","
                + "\"items\":[{\"Name\":\"a\",\"Count\":\"3\"},{\"Name\":\"b\"}],\"first\":{\"Name\":\"x\"},"
                + "\"inner\":{\"AdID\":\"9\"},\"hidden\":\"h\",\"unknown\":1}", Page.class);
        // The number 12 becomes a string, the quoted time becomes a long and "1" becomes true.
        assertEquals("12", page.Title);
        assertEquals(1700000000L, page.Time);
        assertTrue(page.Open);
        assertEquals(2, page.items.size());
        assertEquals(3, page.items.get(0).Count);
        assertEquals("b", page.items.get(1).Name);
        assertEquals("x", page.first.Name);
        assertEquals("9", page.inner.AdID);
        // The private field is set too, and the unknown key is passed over without error.
        assertEquals("h", page.hidden);
        // Text that is not JSON gives null instead of an exception.
        assertNull(JsonUtils.fromJson("not json", Page.class));
    }

    @Test
    public void toJsonLeavesOutNullsAndRoundTrips() throws Exception {
        Page page = new Page();
        page.Title = "t";
        page.Time = 5;
        JSONObject json = new JSONObject(JsonUtils.toJson(page));
        assertEquals("t", json.getString("Title"));
        // items is null on the bean, so it is left out of the output.
        assertFalse(json.has("items"));
        assertEquals(5, JsonUtils.fromJson(json.toString(), Page.class).Time);
    }

    @Test
    public void requestFieldsIncludingSuperclassBecomeParametersAndNullsAreSkipped() {
        CommonBaseRequest request = new PagedOrders("2", "20", "1");
        Map<String, Object> map = request.toMap();
        assertEquals("2", map.get("Page"));
        assertEquals("20", map.get("Limit"));
        assertEquals("1", map.get("Status"));
        assertFalse(map.containsKey("Note"));
        // Exactly three entries: the two inherited fields and Status, with the null Note skipped.
        assertEquals(3, map.size());
    }
}
