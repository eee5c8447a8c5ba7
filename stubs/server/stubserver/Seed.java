/*
 * Stand-in for the app's backend: the catalogue data (cities, notices, ads, questions, card
 * levels and privileges, car brands and models ...) read once from seed.json. Looked up as the
 * system property "stub.seed" (a file), then stubs/server/seed.json under the working directory,
 * then the class-path resources /seed.json and /stubserver/seed.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Seed {

    public final JSONObject root;

    Seed(JSONObject root) {
        this.root = root;
    }

    static Seed load() {
        try {
            String text = null;
            String prop = System.getProperty("stub.seed");
            if (prop != null && new File(prop).isFile()) {
                text = new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
            }
            File local = new File("stubs/server/seed.json");
            if (text == null && local.isFile()) {
                text = new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
            }
            for (String res : new String[]{"/seed.json", "/stubserver/seed.json"}) {
                if (text != null) {
                    break;
                }
                try (InputStream in = Seed.class.getResourceAsStream(res)) {
                    if (in != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
            }
            if (text == null) {
                throw new IllegalStateException("seed.json not found (working dir "
                        + new File(".").getAbsolutePath() + "; set -Dstub.seed=<file>)");
            }
            return new Seed(new JSONObject(text));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed.json: " + e, e);
        }
    }

    /** A deep copy of a top-level object ({} when absent). */
    public JSONObject object(String key) {
        JSONObject o = root.optJSONObject(key);
        return o == null ? new JSONObject() : copy(o);
    }

    /** Deep copies of the objects of a top-level array (empty when absent). */
    public List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = root.optJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null) {
                    out.add(copy(o));
                }
            }
        }
        return out;
    }

    /** The object of a top-level array whose field equals the value, copied; null when none. */
    public JSONObject find(String key, String field, String value) {
        for (JSONObject o : list(key)) {
            if (o.optString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The city marked IsDefault "1", else the first. */
    public JSONObject defaultCity() {
        List<JSONObject> cities = list("cities");
        for (JSONObject c : cities) {
            if ("1".equals(c.optString("IsDefault"))) {
                return c;
            }
        }
        return cities.isEmpty() ? new JSONObject() : cities.get(0);
    }

    public JSONObject city(String cityStationId) {
        return find("cities", "CityStationID", cityStationId);
    }

    /**
     * Brand, series, year and model names of a car model (a level-4 id of carCategories, or any
     * level above it), with the brand's logo: CarBrandName, CarBrandLogo, CarSeriesName,
     * CarYearName, CarModelName, MarketName. Unknown ids give an empty object.
     */
    public JSONObject carModelInfo(String categoryId) {
        JSONObject info = new JSONObject();
        try {
            JSONObject cat = find("carCategories", "CarID", categoryId);
            String pid = categoryId;
            while (cat != null) {
                switch (cat.optString("Level")) {
                    case "2":
                        info.put("CarSeriesName", cat.optString("Name"));
                        break;
                    case "3":
                        info.put("CarYearName", cat.optString("Year", cat.optString("Name")));
                        break;
                    case "4":
                        info.put("CarModelName", cat.optString("Name"));
                        info.put("MarketName", cat.optString("MarketName"));
                        break;
                    default:
                        break;
                }
                pid = cat.optString("Pid");
                cat = find("carCategories", "CarID", pid);
            }
            JSONObject brand = find("carBrands", "CarID", pid);
            if (brand != null) {
                info.put("CarBrandName", brand.optString("Name"));
                info.put("CarBrandLogo", brand.optString("BrandLogo"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
