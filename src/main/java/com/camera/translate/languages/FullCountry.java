/*
 * Turns a two-letter country code into the domain suffix used to build Google URLs, such as
 * "co.uk" for "GB". It returns null for any code not in the table, including an empty or null
 * code, and the caller then falls back to "com".
 */
package com.camera.translate.languages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FullCountry {
    /**
     * Rebuilt from scratch on every Country call, so it holds no state between calls.
     */
    Map<String,String> GOOGLE_SEARCH_TLD;
    public String Country(String code){
        // A new HashMap is created per call; one FullCountry instance is used once per activity.
        GOOGLE_SEARCH_TLD = new HashMap<>();
        GOOGLE_SEARCH_TLD.put("AR", "com.ar");
        GOOGLE_SEARCH_TLD.put("AU", "com.au");
        GOOGLE_SEARCH_TLD.put("BR", "com.br");
        GOOGLE_SEARCH_TLD.put("BG", "bg");
        GOOGLE_SEARCH_TLD.put(Locale.CANADA.getCountry(), "ca");
        // China is mapped to the Hong Kong domain rather than a mainland one.
        GOOGLE_SEARCH_TLD.put(Locale.CHINA.getCountry(), "com.hk");
        GOOGLE_SEARCH_TLD.put("CZ", "cz");
        GOOGLE_SEARCH_TLD.put("DK", "dk");
        GOOGLE_SEARCH_TLD.put("FI", "fi");
        GOOGLE_SEARCH_TLD.put(Locale.FRANCE.getCountry(), "fr");
        GOOGLE_SEARCH_TLD.put(Locale.GERMANY.getCountry(), "de");
        GOOGLE_SEARCH_TLD.put("GR", "gr");
        GOOGLE_SEARCH_TLD.put("HU", "hu");
        GOOGLE_SEARCH_TLD.put("ID", "co.id");
        GOOGLE_SEARCH_TLD.put("IL", "co.il");
        GOOGLE_SEARCH_TLD.put(Locale.ITALY.getCountry(), "it");
        GOOGLE_SEARCH_TLD.put(Locale.JAPAN.getCountry(), "co.jp");
        GOOGLE_SEARCH_TLD.put(Locale.KOREA.getCountry(), "co.kr");
        GOOGLE_SEARCH_TLD.put("NL", "nl");
        GOOGLE_SEARCH_TLD.put("PL", "pl");
        GOOGLE_SEARCH_TLD.put("PT", "pt");
        GOOGLE_SEARCH_TLD.put("RO", "ro");
        GOOGLE_SEARCH_TLD.put("RU", "ru");
        GOOGLE_SEARCH_TLD.put("SK", "sk");
        GOOGLE_SEARCH_TLD.put("SI", "si");
        GOOGLE_SEARCH_TLD.put("ES", "es");
        GOOGLE_SEARCH_TLD.put("SE", "se");
        GOOGLE_SEARCH_TLD.put("CH", "ch");
        GOOGLE_SEARCH_TLD.put(Locale.TAIWAN.getCountry(), "tw");
        GOOGLE_SEARCH_TLD.put("TR", "com.tr");
        GOOGLE_SEARCH_TLD.put("VN", "com.vn");
        GOOGLE_SEARCH_TLD.put("TH", "co.th");
        GOOGLE_SEARCH_TLD.put("MM", "com.mm");
        GOOGLE_SEARCH_TLD.put("MY", "com.my");
        GOOGLE_SEARCH_TLD.put("KH", "com.kh");
        GOOGLE_SEARCH_TLD.put("LA", "la");
        GOOGLE_SEARCH_TLD.put("BN", "com.bn");
        GOOGLE_SEARCH_TLD.put(Locale.UK.getCountry(), "co.uk");
        // "US" gives "com", the same value the caller uses as its fallback.
        GOOGLE_SEARCH_TLD.put(Locale.US.getCountry(), "com");
        return GOOGLE_SEARCH_TLD.get(code);
    }
}
