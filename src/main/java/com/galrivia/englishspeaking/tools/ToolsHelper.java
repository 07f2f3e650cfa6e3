/*
 * Reads the paid flag to decide whether the ad banner may show.
 */
package com.galrivia.englishspeaking.tools;

import com.galrivia.englishspeaking.utils.SharedPreferencesHelper;

public class ToolsHelper {
    /**
     * Key of the paid flag in the "data" preferences. Nothing in the app sets it.
     */
    public static final String PAID = "paid";

    /**
     * The banner may show unless the app is paid.
     */
    public static boolean canOpenAD(SharedPreferencesHelper sharedPreferencesHelper) {
        // A missing key reads as false, so a fresh install shows the banner.
        return !sharedPreferencesHelper.getBoolean(PAID, false);
    }
}
