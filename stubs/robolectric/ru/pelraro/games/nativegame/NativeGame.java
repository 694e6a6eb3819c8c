/*
 * Stand-in for the native game (C++), which implements the project's native methods: Robolectric
 * shadows that record what the game received and on which thread. The player is on the default
 * location unless a test says not; tr hands back the key.
 */
package ru.pelraro.games.nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.games.BattleCore.JniBridge;
import ru.pelraro.games.BattleCore.Localization;
import ru.pelraro.games.BattleCore.StatisticsManager;

public class NativeGame {

    /** Each call as "name argument @thread". */
    public static final List<String> received = new CopyOnWriteArrayList<String>();
    public static boolean playerOnDefaultLocation = true;

    static void receive(String call) {
        received.add(call + " @" + Thread.currentThread().getName());
    }

    @Implements(StatisticsManager.class)
    public static class ShadowStatisticsManager {
        @Implementation
        protected static void setFastExchange() {
            receive("setFastExchange");
        }

        @Implementation
        protected static void onPurchaseFail(String id) {
            receive("onPurchaseFail " + id);
        }

        @Implementation
        protected static void updateProducts(String itemSkus) {
            receive("updateProducts " + itemSkus);
        }

        @Implementation
        protected static void enableAdmanOfferwall(boolean enable) {
            receive("enableAdmanOfferwall " + enable);
        }

        @Implementation
        protected static void enableAdmanShowcase(boolean enable) {
            receive("enableAdmanShowcase " + enable);
        }

        @Implementation
        protected static void hasNoFullscreenAds() {
            receive("hasNoFullscreenAds");
        }
    }

    @Implements(JniBridge.class)
    public static class ShadowJniBridge {
        @Implementation
        protected static boolean isPlayerOnDefaultLocation() {
            return playerOnDefaultLocation;
        }

        @Implementation
        protected static void setAdvertisingId(String advertisingId) {
            receive("setAdvertisingId " + advertisingId);
        }
    }

    @Implements(Localization.class)
    public static class ShadowLocalization {
        @Implementation
        protected static String tr(String key) {
            receive("tr " + key);
            return key;
        }
    }
}
