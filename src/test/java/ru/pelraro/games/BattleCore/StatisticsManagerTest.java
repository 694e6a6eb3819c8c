/*
 * Tests StatisticsManager's static entry points on a launched BattleCoreActivity. They check what
 * reaches billing, users, metrics and the ad objects, which messages the shared dispatcher sends,
 * and the calls listed in NativeGame.received. Each entry in that list ends in " @" and the name
 * of the thread it came from. launch resets the static slot ids, prices, ad instances and recorded
 * calls, then starts the activity. Work posted to the GL thread is checked only after idleGLThread
 * has idled that thread's looper.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.fyber.Fyber;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.pelraro.games.BattleCore.messages.AuthorizationMessage;
import ru.pelraro.games.BattleCore.messages.CustomMessage;
import ru.pelraro.games.BattleCore.messages.PurchaseCompleteMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;
import ru.pelraro.mrgservice.MRGSAdvertising.AdvertisingType;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSPurchaseItem;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;

import ru.pelraro.games.nativegame.NativeGame;

import static ru.pelraro.games.nativegame.NativeGame.received;

/**
 * StatisticsManager's static methods called as the native game calls them, on the
 * launched BattleCoreActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    /**
     * Suffix for calls recorded on the main looper's thread, whatever that thread is named.
     */
    private static final String MAIN = " @" + Looper.getMainLooper().getThread().getName();

    private ActivityController<BattleCoreActivity> controller;
    private BattleCoreActivity activity;
    private final List<CustomMessage> messages = new ArrayList<CustomMessage>();

    @Before
    public void launch() {
        Configuration.ADMAN_OFFERWALL_SLOT_ID = null;
        Configuration.ADMAN_FULLSCREEN_SLOT_ID = null;
        Configuration.ADMAN_INTERSTITIAL_SLOT_ID = null;
        Configuration.setSkuToPrice(null);
        // The chained assignment clears all three ad objects at once.
        StatisticsManager.admanShowcase = StatisticsManager.admanOfferwall = StatisticsManager.admanFullscreen = null;
        AppEventsLogger.purchases.clear();
        received.clear();
        NativeGame.playerOnDefaultLocation = true;
        controller = Robolectric.buildActivity(BattleCoreActivity.class).setup();
        activity = controller.get();
        // The listener is added after setup(), so no message sent during the launch itself is
        // collected.
        SharedMessageDispatcher.getInstance().addListener(messages::add);
    }

    private void idleGLThread() {
        shadowOf(activity.glThread.getLooper()).idle();
    }

    private List<String> types() {
        List<String> types = new ArrayList<String>();
        for (CustomMessage message : messages) {
            types.add(message.getType());
        }
        return types;
    }

    private List<Integer> lastMetric() {
        List<List<Integer>> metrics = MRGService.instance().getMetrics();
        // The newest metric, as [metricId, value, unit, objectId], in the argument order of
        // MRGSMetrics.addMetric.
        return metrics.get(metrics.size() - 1);
    }

    @Test
    public void authorizeRegistersAuthorizesAndLoadsAds() throws Exception {
        // The showcase object loads an interstitial, which succeeds only with this slot set, so
        // the native game hears enableAdmanShowcase true.
        Configuration.ADMAN_INTERSTITIAL_SLOT_ID = 3;
        StatisticsManager.authorize(42);
        idleGLThread();

        assertEquals("42", MRGSUsers.instance().getCurrentUserId());
        // A user not yet stored is registered first, so two messages arrive, in this order.
        assertEquals(Arrays.asList("CoreMessageType.USER_REGISTERED", "CoreMessageType.AUTHORIZATION"), types());
        assertEquals(42, ((AuthorizationMessage) messages.get(1)).getUserId());
        // Reading the id again gives the same value, because AdvertisingIdClient keeps an id once
        // it is made; that lets the expected text be built.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        assertEquals(Arrays.asList("setAdvertisingId " + id + " @GLThread", "enableAdmanShowcase true @GLThread"), received);
        // Fyber is started with the user id as a string.
        assertEquals("42", Fyber.startedUserId);
    }

    @Test
    public void authorizeSkipsRegistrationOfStoredUsers() {
        StatisticsManager.authorize(42);
        messages.clear();
        // The second authorize finds 42 among the stored users, so it sends only AUTHORIZATION.
        StatisticsManager.authorize(42);
        assertEquals(Collections.singletonList("CoreMessageType.AUTHORIZATION"), types());

        // a stored entry without "userId": neither registered nor authorized, yet the ads load
        MRGSUsers.instance().logoutCurrentUser();
        MRGSUsers.instance().getUsersInfo().put("broken", new MRGSMap());
        StatisticsManager.authorize(7);
        idleGLThread();
        // Authorizing 7 stores no user: the count stays at 2, for "42" and "broken", and no
        // current user is set.
        assertEquals(2, MRGSUsers.instance().getUsersInfo().size());
        assertNull(MRGSUsers.instance().getCurrentUserId());
        // The showcase load still runs, and reports false because no interstitial slot is set in
        // this test.
        assertTrue(received.contains("enableAdmanShowcase false @GLThread"));
    }

    @Test
    public void logoutEndsTheSession() {
        StatisticsManager.authorize(42);
        // logout is an instance method, so it is called on the activity's own manager.
        activity.statisticsManager.logout();
        assertNull(MRGSUsers.instance().getCurrentUserId());
    }

    @Test
    public void paidPurchaseCompletesAndIsLoggedToFacebook() {
        HashMap<String, Double> prices = new HashMap<String, Double>();
        prices.put("gem", 0.99);
        Configuration.setSkuToPrice(prices);
        // pay marks the next purchase of "gem" as paid, so buy completes instead of failing.
        MRGSBilling.instance().pay("gem");
        StatisticsManager.buy("gem");

        assertEquals("gem", ((PurchaseCompleteMessage) messages.get(0)).getItem().sku);
        // setFastExchange reaches the native game on the main thread, not on the GL thread.
        assertEquals(Collections.singletonList("setFastExchange" + MAIN), received);
        // 0.99 from the price map, logged in USD through FBTrackingModule.
        assertEquals(Collections.singletonList("0.99 USD"), AppEventsLogger.purchases);
    }

    @Test
    public void purchaseCompleteIgnoresOtherMessagesAndUnpricedSkus() {
        // A message other than "OK" does not count as completion, so nothing is dispatched and the
        // native game hears nothing.
        activity.statisticsManager.purchaseComplete(null, new MRGSPurchaseItem("gem", "0.99"), "PENDING");
        assertTrue(messages.isEmpty());
        assertTrue(received.isEmpty());

        // launch set the price map to null, so logPurchase returns before logging anything.
        FBTrackingModule.logPurchase("gem");
        assertTrue(AppEventsLogger.purchases.isEmpty());
    }

    @Test
    public void unpaidPurchaseFails() {
        StatisticsManager.buy("gem");
        // With no pay call, billing fails with a "[Billing]" message, recorded as metric 204 with
        // value 1, unit 1 and object 501.
        assertEquals(Arrays.asList(204, 1, 1, 501), lastMetric());
        assertEquals(Collections.singletonList("onPurchaseFail gem" + MAIN), received);
    }

    @Test
    public void purchaseFailBranches() {
        // A "[MRGS]" message gives object 500, and any other text gives 1425.
        activity.statisticsManager.purchaseFail(null, new MRGSPurchaseItem("gem", null), "[MRGS] error");
        assertEquals(Arrays.asList(204, 1, 1, 500), lastMetric());

        activity.statisticsManager.purchaseFail(null, null, "other");
        assertEquals(Arrays.asList(204, 1, 1, 1425), lastMetric());
        assertEquals(2, MRGService.instance().getMetrics().size());
        // Two failures add exactly two metrics. Only the call that has an item tells the native
        // game onPurchaseFail, so one entry is recorded.
        assertEquals(1, received.size());
    }

    @Test
    public void productsGoToTheNativeGame() {
        MRGSBilling.instance().addProduct("A", "0.99");
        MRGSBilling.instance().addProduct("B", "1.99");
        // "C" is not in the store, so that request finds no product and the native game hears
        // nothing. "A;B" is split at ';' into two skus.
        StatisticsManager.getProductsInfo("C");
        StatisticsManager.getProductsInfo("A;B");
        idleGLThread();
        // The products go out flattened as sku;price pairs, in the order they were added to the
        // store, on the GL thread.
        assertEquals(Collections.singletonList("updateProducts A;0.99;B;1.99 @GLThread"), received);
    }

    @Test
    public void billingIsAvailableWithTheStoreApp() {
        // Robolectric starts with no store app installed.
        assertFalse(StatisticsManager.isBillingAvailable());
        PackageInfo store = new PackageInfo();
        // The store app's package name, which isBillingAvailable looks up.
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertTrue(StatisticsManager.isBillingAvailable());
    }

    @Test
    public void metricsAndCheatersAreSent() {
        StatisticsManager.sendMetric(1, 2, 3, 4);
        assertEquals(Arrays.asList(1, 2, 3, 4), lastMetric());
        StatisticsManager.sendPlayerStatistics(2, 99);
        // The two ints of sendPlayerStatistics are recorded as one cheater entry.
        assertEquals(Collections.singletonList(Arrays.asList(2, 99)), MRGService.instance().getCheaters());
    }

    @Test
    public void fullscreenOpensOnTheDefaultLocationOnly() {
        Configuration.ADMAN_FULLSCREEN_SLOT_ID = 2;
        NativeGame.playerOnDefaultLocation = false;
        StatisticsManager.openFullscreen();
        // Off the default location the ad is not opened at all.
        assertTrue(StatisticsManager.admanFullscreen.viewed.isEmpty());

        NativeGame.playerOnDefaultLocation = true;
        StatisticsManager.openFullscreen();
        assertEquals(Collections.singletonList(AdvertisingType.FULLSCREEN), StatisticsManager.admanFullscreen.viewed);
        // isLoaded turns false after the view, which in MRGSAdvertising happens only through
        // releaseFullscreen.
        assertFalse(StatisticsManager.admanFullscreen.isLoaded(AdvertisingType.FULLSCREEN));
    }

    @Test
    public void moreGamesOpensTheShowcaseInterstitialAndPauseClosesItsFullscreen() {
        Configuration.ADMAN_INTERSTITIAL_SLOT_ID = 3;
        StatisticsManager.authorize(42);
        StatisticsManager.openMoreGames();
        // openMoreGames opens the showcase object's interstitial.
        assertEquals(Collections.singletonList(AdvertisingType.INTERSTITIAL), StatisticsManager.admanShowcase.viewed);
        controller.pause();
        // Pausing the activity closes that object's fullscreen ad once.
        assertEquals(1, StatisticsManager.admanShowcase.fullscreenCloses);
    }

    @Test
    public void offerwallLoadsOnlyWithItsSlot() {
        StatisticsManager.authorize(42);
        // Without an offerwall slot id, authorize creates no offerwall object.
        assertNull(StatisticsManager.admanOfferwall);

        Configuration.ADMAN_OFFERWALL_SLOT_ID = 5;
        // Authorizing the same id again after slot 5 is set creates and loads the offerwall.
        StatisticsManager.authorize(42);
        idleGLThread();
        assertTrue(received.contains("enableAdmanOfferwall true @GLThread"));
        StatisticsManager.showAdmanOffers();
        // The offerwall opens as a SHOWCASE ad.
        assertEquals(Collections.singletonList(AdvertisingType.SHOWCASE), StatisticsManager.admanOfferwall.viewed);
    }

    @Test
    public void supportShowsTheErrorPageWithLocalizedPermissionTexts() {
        StatisticsManager.openSupport();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog shown carries the error title and message that were given to the support
        // dialog.
        assertEquals("Connection error", dialog.getTitle());
        assertEquals("Could not load page", dialog.getMessage());
        // The permission rationale text is fetched through Localization.tr on the main thread.
        assertTrue(received.contains("tr LID.AndroidPermissions.ReadExternalStorage.Rationale" + MAIN));
    }

    @Test
    public void messagesAndNotificationsAreLogged() {
        StatisticsManager.logMessage("hello");
        StatisticsManager.logMessage(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(BattleCoreActivity.TAG);
        assertEquals("hello", logs.get(0).msg);
        // A null message is logged as the text "null" under the activity's tag.
        assertEquals("null", logs.get(1).msg);

        MRGService.instance().getPushDelegate().receivedNotification(1, "t", "x", false);
        MRGService.instance().getPushDelegate().clickOnNotification(2, "t", "x", true);
        logs = ShadowLog.getLogsForTag("StatisticsManager");
        // Each push callback is logged under the StatisticsManager tag as the method name followed
        // by its four arguments, separated by spaces.
        assertEquals("receivedNotification 1 t x false", logs.get(0).msg);
        assertEquals("clickOnNotification 2 t x true", logs.get(1).msg);
    }
}
