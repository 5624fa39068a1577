/*
 * Builds a lookup from lower-case two-letter country codes to a region tag and answers whether a
 * code is in it. Every entry maps to "eu", so isEU reduces to a membership test. The map is
 * rebuilt on each create call, so callers should keep one instance and pass it to isEU.
 */
package com.lorvenix.flitebook.util;

import java.util.HashMap;
import java.util.Map;

public class CountryRegionMap {

    public static Map<String, String> create() {
        final Map<String, String> map = new HashMap<>();

        map.put("al", "eu");
        map.put("ad", "eu");
        map.put("am", "eu");
        map.put("at", "eu");
        map.put("az", "eu");
        map.put("by", "eu");
        map.put("be", "eu");
        map.put("ba", "eu");
        map.put("bg", "eu");
        map.put("ch", "eu");
        map.put("cy", "eu");
        map.put("cz", "eu");
        map.put("de", "eu");
        map.put("dk", "eu");
        map.put("ee", "eu");
        map.put("es", "eu");
        map.put("fo", "eu");
        map.put("fi", "eu");
        map.put("fr", "eu");
        map.put("gb", "eu");
        map.put("ge", "eu");
        map.put("gi", "eu");
        map.put("gr", "eu");
        map.put("hu", "eu");
        map.put("hr", "eu");
        map.put("ie", "eu");
        map.put("is", "eu");
        map.put("it", "eu");
        map.put("lt", "eu");
        map.put("lu", "eu");
        map.put("lv", "eu");
        map.put("mc", "eu");
        map.put("mk", "eu");
        map.put("mt", "eu");
        map.put("no", "eu");
        map.put("nl", "eu");
        map.put("pl", "eu");
        map.put("pt", "eu");
        map.put("ro", "eu");
        map.put("ru", "eu");
        map.put("se", "eu");
        map.put("si", "eu");
        map.put("sk", "eu");
        map.put("sm", "eu");
        map.put("tr", "eu");
        map.put("ua", "eu");
        map.put("va", "eu");

        return map;
    }

    public static boolean isEU(Map<String, String> map, String isoCountry) {
        // Matching is exact and case-sensitive: "de" gives true, while "DE" or null gives false,
        // since HashMap returns null for absent or null keys.
        return map.get(isoCountry) != null;
    }
}
