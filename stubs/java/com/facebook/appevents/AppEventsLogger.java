/* Stand-in for Facebook's app-events logger: it records each purchase it is given. */
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** Each logged purchase, as "amount currency". */
    public static final List<String> purchases = new ArrayList<String>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        purchases.add(amount + " " + currency.getCurrencyCode());
    }
}
