/*
 * Picks the supported language code that matches the device's default locale, in underscore form
 * such as en_US or hyphen form such as en-us. It falls back to English when no entry matches or
 * the lookup throws.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;

import java.util.Locale;

public class LangCodeHelper {

    private static final String[] langCodesUnderscore = {"en_US", "zh_CN", "zh_TW", "de_DE",
            "it_IT", "ja_JP", "fr_FR", "es_ES"};

    /**
     * Kept in the same order as the underscore list, so index i names one locale in both forms.
     */
    private static final String[] langCodesHyphen = {"en-us", "zh-cn", "zh-tw", "de-de", "it-it",
            "ja-jp", "fr-fr", "es-es"};

    public static String getLangCode(boolean useUnderscore) {
        String[] langCodes;
        try {
            langCodes = useUnderscore ? langCodesUnderscore : langCodesHyphen;
            // Both parts are lowercased to match the lowercased table entries in the loop.
            String country = Locale.getDefault().getCountry().toLowerCase();
            String language = Locale.getDefault().getLanguage().toLowerCase();
            Logger.info("PurchaseHelper", String.format("current country: %s, language: %s", country, language));
            for (String langCode : langCodes) {
                // This is a substring test, not an exact comparison. For language zh and country
                // tw, the entry zh-tw holds both and is returned. With no country, the empty
                // string matches every entry, so zh alone gives zh-cn, the first zh entry.
                if (langCode.toLowerCase().contains(country) &&
                        langCode.toLowerCase().contains(language)) {
                    Logger.info("PurchaseHelper", "find lang code: " + langCode);
                    return langCode;
                }
            }
        } catch (Exception e) {
            Logger.error("PurchaseHelper", "getLangCode occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }

        Logger.info("PurchaseHelper", "nonsupported lang, return default");
        // Reached for unmatched locales, such as en with country gb, and after any exception.
        return useUnderscore ? "en_US" : "en-us";
    }

}
