/*
 * Holds process-wide static settings for the game: third-party service keys and slot identifiers,
 * activity request codes and a product-to-price map. Most fields are public mutable statics that
 * other code can assign at startup and read later. The manifest flag is private and only exposed
 * through a getter. isVersionForChina returns false until initVersionForChina has run.
 */
package ru.pelraro.games.BattleCore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

public class Configuration {

    /**
     * Reads the "IsVersionForChina" flag from the application's manifest meta-data.
     */
    public static void initVersionForChina(Context context) {
        // Reset before the lookup so the flag ends up true only when the meta-data explicitly sets
        // it.
        versionForChina = false;
        try {
            Bundle metaData = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle and an absent key both give false.
            versionForChina = metaData != null && metaData.getBoolean(
                    "IsVersionForChina", false);
        } catch (PackageManager.NameNotFoundException e) {
            versionForChina = false;
            e.printStackTrace();
        }
    }

    public static boolean isVersionForChina() {
        return versionForChina;
    }

    public static final String GCM_SENDER_ID = "11111";

    public static String PREFS_NAME = "JungleHeatPrefs";

    public static String FB_CLIENT_TOKEN = "YOUR_FB_CLIENT_TOKEN";


    public static String MRGS_APP_ID = null;

    public static String MRGS_SECRET = null;

    private static boolean versionForChina = false;

    public static boolean MRGS_PUSH_ENABLED = true;

    public static String SUPPORT_APP_KEY = null;

    public static String SUPERSONIC_APP_KEY = null;

    public static String FYBER_APP_KEY = null;

    public static String FYBER_TOKEN = null;

    public static String FB_DEEP_LINK_URL = null;

    public static Integer ADMAN_OFFERWALL_SLOT_ID = null;
    public static Integer ADMAN_FULLSCREEN_SLOT_ID = null;
    public static Integer ADMAN_INTERSTITIAL_SLOT_ID = null;
    public static Integer ADMAN_SHOWCASE_SLOT_ID = null;


    /**
     * Request code used for authorization.
     */
    public static final int AUTHORIZATION_ACTIVITY_REQUEST_CODE = 21428;
    public static final int VK_LOGIN_ACTIVITY_REQUEST_CODE = 1934782;

    /**
     * Null until setSkuToPrice runs; the getter hands out this same reference, so every caller
     * shares one map.
     */
    private static HashMap<String, Double> skuToPrice;


    public static final HashMap<String, Double> getSkuToPrice() {
        return skuToPrice;
    }

    public static void setSkuToPrice(HashMap<String, Double> skuToPriceHashMap) {
        skuToPrice = skuToPriceHashMap;
    }


}
