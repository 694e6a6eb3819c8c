/*
 * Looks up the sku's price in Configuration's map and logs it as a USD purchase through an
 * app-events logger built on the application context. A missing map or an unpriced sku is logged
 * at debug level and skipped.
 */
package ru.pelraro.games.BattleCore.modules;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.CustomApplication;

/**
 * Logs purchases to Facebook's app events, priced in USD from Configuration.getSkuToPrice().
 */
public class FBTrackingModule {

    private static final String TAG = "FBTrackingModule";

    public static void logPurchase(String sku) {
        HashMap<String, Double> skuToPrice = Configuration.getSkuToPrice();
        Double price = skuToPrice == null ? null : skuToPrice.get(sku);
        if (price == null) {
            Log.d(TAG, "No price known for " + sku + ", the purchase is not logged");
            return;
        }
        // valueOf goes through Double.toString, so a price of 0.99 becomes exactly 0.99.
        AppEventsLogger.newLogger(CustomApplication.getAppContext())
                .logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
    }
}
