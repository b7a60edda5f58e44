/*
 * Stand-in for the CountryPicker fork's Country (com.sahooz.library.countrypicker; a modified sahooz
 * AndroidCountryPicker, not served anywhere): a calling code, name and region. load() reads the list from the
 * app's asset sahooz_countries.json (code, region, English and Chinese name, pinyin of the Chinese name).
 */
package com.sahooz.library.countrypicker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Country implements PyEntity {
    /** Where a row sits in its section; the values are bits, so one row can be both Top and Bottom. */
    public enum ItemPosition {
        Top(1), Middle(2), Bottom(4);

        private final int value;

        ItemPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final String ASSET = "sahooz_countries.json";
    private static final ArrayList<Country> COUNTRIES = new ArrayList<>();

    private final int code;
    private final String name;
    private final String locale;
    private final String pinyin;
    private int itemPosition = ItemPosition.Middle.value;

    public Country(int code, String name, String locale, String pinyin) {
        this.code = code;
        this.name = name;
        this.locale = locale;
        this.pinyin = pinyin;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    /** Reads the country list with names in the given language; the list replaces any loaded before. */
    public static void load(Context context, Language language) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            ArrayList<Country> loaded = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                boolean zh = language == Language.SIMPLIFIED_CHINESE;
                String name = o.getString(zh ? "zh" : "en");
                loaded.add(new Country(o.getInt("code"), name, o.getString("locale"),
                        zh ? o.getString("py") : name.toLowerCase(Locale.ROOT)));
            }
            synchronized (COUNTRIES) {
                COUNTRIES.clear();
                COUNTRIES.addAll(loaded);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + ASSET, e);
        }
    }

    /** A copy of the loaded list (empty before load). */
    public static ArrayList<Country> getAll() {
        synchronized (COUNTRIES) {
            return new ArrayList<>(COUNTRIES);
        }
    }

    /** Null when the text is not a country's JSON. */
    public static Country fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new Country(o.getInt("code"), o.getString("name"), o.getString("locale"), o.optString("pinyin"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("name", name).put("locale", locale).put("pinyin", pinyin)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Country)) {
            return false;
        }
        Country other = (Country) o;
        return code == other.code && Objects.equals(locale, other.locale) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, locale, name);
    }
}
