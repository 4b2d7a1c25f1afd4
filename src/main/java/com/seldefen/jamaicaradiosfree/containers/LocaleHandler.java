/*
 * Decides from the first locale of the app's current configuration whether the user's country is
 * in a fixed set of European country codes.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether the user falls under the European ad-consent rules, by the country of the
 * configured locale.
 */
class LocaleHandler {

    // The EU member states, the other EEA states (IS, LI, NO) and the United Kingdom
    private static final List<String> EUROPEAN_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    boolean isUserEuropean(Context context) {
        // Only the primary locale counts, so a device set to en-US with a secondary de-DE locale
        // is not treated as European.
        String country = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry();
        // Upper-casing lets the lookup match the list's upper-case codes whatever case getCountry
        // returns.
        return EUROPEAN_COUNTRIES.contains(country.toUpperCase());
    }
}
