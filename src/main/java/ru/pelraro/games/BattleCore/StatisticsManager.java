/*
 * Connects the game to the MRGS service for metrics, billing, user accounts, push notifications,
 * ads and the support dialog, and passes results back to native game code. init or
 * initOnlyMrgsMetric must run first: they store the shared activity and start the service, and
 * init also makes this object the billing delegate. authorize runs on the UI thread, registers or
 * logs in the user, then starts ad loading, which fills the static ad fields that the open and
 * show methods later read. Billing and ad callbacks are forwarded to native methods, some on the
 * GL thread, or to the shared message dispatcher. Most failures are caught and logged rather than
 * thrown.
 */
package ru.pelraro.games.BattleCore;

import android.util.Log;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.games.BattleCore.messages.AuthorizationMessage;
import ru.pelraro.games.BattleCore.messages.PurchaseCompleteMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;
import ru.pelraro.mrgservice.MRGSAdvertising;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSBillingDelegate;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSMetrics;
import ru.pelraro.mrgservice.MRGSMyComSupportDialog;
import ru.pelraro.mrgservice.MRGSPurchaseItem;
import ru.pelraro.mrgservice.MRGSPushNotificationHandler;
import ru.pelraro.mrgservice.MRGSServerData;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;

public class StatisticsManager implements MRGSServerData.MRGSServerDataDelegate, MRGSBillingDelegate {

    private static String TAG = "StatisticsManager";
    /**
     * Set by init or initOnlyMrgsMetric; openSupport reads this field directly, so it stays null
     * until one of them has run.
     */
    private static BattleCoreActivity activity;

    // special codes to indicate common exception to handle it from any place in code
    public static int BILLING_ERROR_MRGS = 500;
    /**
     * These codes are sent as the object id through sendGameErrorMetric; purchaseFail sends
     * BILLING_ERROR_MRGS, BILLING_ERROR_GOOGLE and PURCHASE_FAILED_ITEM_ZERO.
     */
    public static int BILLING_ERROR_GOOGLE = 501;
    public static int LOAD_LIBRARY_EXCEPTION = 510;
    public static int GET_GOOGLE_TOKEN_IO_EXCEPTION = 600;
    public static int GET_GOOGLE_TOKEN_AUTH_EXCEPTION = 601;
    public static int GENERAL_NATIVE_CRASH = 1424;
    public static int PURCHASE_FAILED_ITEM_ZERO = 1425;

    // metric for game errors
    private static final int STATISTICS_METRIC_ID_GAME_ERROR = 204;

    // log messages
    // BILLING
    private static int MRGS_LOG_BILLING_ERROR = 123;
    /**
     * purchaseFail matches these with startsWith, so a message such as "[MRGS] timeout" is
     * reported as code 500 and "[Billing] canceled" as 501.
     */
    private static String BILLING_ERROR_MRGS_PREFIX = "[MRGS]";
    private static String BILLING_ERROR_GOOGLE_PREFIX = "[Billing]";

    // Get ID
    private static int MRGS_LOG_GET_GOOGLE_TOKEN = 124;

    //NOTIFICATION
    public static final int MAX_VALID_NOTIFICATION_ID_REACHED = 1400;
    public static final int MAX_NOTIFICATION_ID_REACHED = 1401;

    /**
     * Created inside a UI-thread runnable posted by loadAdmanShowcase, so it can still be null
     * when onPause or openMoreGames runs; both check for null.
     */
    static MRGSAdvertising admanShowcase;
    /**
     * Stays null unless an offerwall slot id is configured; showAdmanOffers checks for null.
     */
    static MRGSAdvertising admanOfferwall;
    /**
     * Created on the first openFullscreen call and reused by every later call.
     */
    static MRGSAdvertising admanFullscreen;

    /**
     * Steps run in order inside one try block: if starting the service throws, the billing
     * delegate and push setup are skipped, and the RuntimeException is only logged.
     */
    public void init(BattleCoreActivity main_activity) {
        activity = main_activity;
        try {

            MRGService.service(activity, this, Configuration.MRGS_APP_ID, Configuration.MRGS_SECRET);

            MRGSBilling.instance().setDelegate(this);

            if (Configuration.MRGS_PUSH_ENABLED) {
                // Both push callbacks only log the notification; they do not change game state.
                MRGService.instance().initPush(new MRGSPushNotificationHandler.MRGSPushNotificationDelegate() {
                    @Override
                    public void clickOnNotification(int idNotify, String title, String text, boolean isLocalPush) {
                        Log.d(TAG, "clickOnNotification " + idNotify + " " + title + " " + text + " " + isLocalPush);
                    }

                    @Override
                    public void receivedNotification(int idNotify, String title, String text, boolean isLocalPush) {
                        Log.d(TAG, "receivedNotification " + idNotify + " " + title + " " + text + " " + isLocalPush);
                    }

                });
            }
        } catch (RuntimeException e) {
            // Writes the text "null" when the exception has no message, so a string is always
            // passed to the log.
            Log.d(this.getClass().getName(), e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
        }
    }

    /**
     * Starts only the service; unlike init it does not set the billing delegate or push, so
     * purchase callbacks do not come back to this object.
     */
    public void initOnlyMrgsMetric(BattleCoreActivity main_activity) {
        activity = main_activity;
        try {
            // init MRGS
            MRGService.service(activity, this, Configuration.MRGS_APP_ID, Configuration.MRGS_SECRET);
        } catch (Exception e) {
            Log.d(this.getClass().getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
        }
    }

    /**
     * Posts the work to the UI thread and returns at once. The first try block registers the user
     * if needed, authorizes them and dispatches the results. The second block loads ads whether or
     * not the first one succeeded.
     */
    public static void authorize(final int userId) {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ids are compared as strings: userId 42 matches a stored entry whose "userId"
                    // value prints as "42".
                    boolean createUser = true;
                    MRGSMap usersInfo = MRGSUsers.instance().getUsersInfo();
                    if (usersInfo != null) {
                        Iterator iterator = usersInfo.values().iterator();
                        while (iterator.hasNext()) {
                            MRGSMap info = (MRGSMap) iterator.next();
                            // If an entry has no "userId" value, the exception is caught below,
                            // and both registration and authorization are skipped for this call.
                            String userIdentifier = info.get("userId").toString();
                            if (userIdentifier.equals("" + userId)) {
                                createUser = false;
                                break;
                            }
                        }
                    }

                    // USER_REGISTERED is dispatched only the first time an id is seen, and always
                    // before the authorization message.
                    if (createUser) {
                        MRGSUsers.instance().registerNewUser("" + userId);
                        SharedMessageDispatcher.getInstance().dispatch("CoreMessageType.USER_REGISTERED");
                    }
                    MRGSUsers.instance().authorizationUserWithId("" + userId);
                    AuthorizationMessage message = new AuthorizationMessage(userId);
                    SharedMessageDispatcher.getInstance().dispatchCustomMessage(message);

                    BattleCoreActivity.getActivity().trySetAdvertisingId();
                } catch (RuntimeException e) {
                    Log.d(StatisticsManager.class.getName(), e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
                }

                // Each loader posts its own runnable to the UI thread, so the ads are created
                // after this runnable has finished.
                try {
                    //ADMAN VARIABLES INIT
                    loadAdmanShowcase();
                    loadAdmanOfferwallIfNeccessary();
                    loadSupersonic(userId + "");
                    loadFyber(userId + "");
                } catch (Exception e) {
                    Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                }

            }
        });

    }

    private static void loadSupersonic(String userId) {
    }

    /**
     * Posts again to the UI thread and initializes the Fyber helper with the configured key and
     * token plus this user id.
     */
    private static void loadFyber(final String userId) {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BattleCoreActivity.getActivity().getFyberHelper().init(Configuration.FYBER_APP_KEY, Configuration.FYBER_TOKEN, userId);
                } catch (Exception e) {
                    Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                }
            }
        });

    }

    public void logout() {
        MRGSUsers.instance().logoutCurrentUser();
    }

    /**
     * Returns at once; the result arrives later through purchaseComplete or purchaseFail.
     */
    public static void buy(String item) {
        // purchase some item

        MRGSBilling.instance().buyItem(item);
    }

    /**
     * Native callbacks into the game: setFastExchange after a successful purchase, onPurchaseFail
     * with the failed sku, and updateProducts with the product string built in
     * loadProductsDidFinished.
     */
    public static native void setFastExchange();
    public static native void onPurchaseFail(String id);

    public static native void updateProducts(final String itemSkus);

    /**
     * Splits on ';', so "gem1;gem2" asks for two products; String.split drops trailing empty
     * parts, so "gem1;gem2;" gives the same list. Answers come through loadProductsDidFinished.
     */
    public static void getProductsInfo(String itemsSKUs) {
        // Get the info for several of your items

        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(itemsSKUs.split(";")));
        MRGSBilling.instance().getProductsInfo(arrayList);
    }

    @Override
    public void loadServerDataDidFinished(MRGSMap serverData) {

    }

    @Override
    public void loadPromoBannersDidFinished(MRGSMap promoBanners) {

    }

    /**
     * A null or empty product list returns early, so updateProducts is never called with an empty
     * string. Otherwise each product adds its sku and its price text, and all parts are joined
     * with ';'. For example, products gem1 at 0.99 and gem2 at 1.99 give "gem1;0.99;gem2;1.99",
     * which is then passed to native code on the GL thread.
     */
    @Override
    public void loadProductsDidFinished(MRGSBilling item, ArrayList<MRGSPurchaseItem> products) {
        if (products == null || products.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (MRGSPurchaseItem itm : products) {
            // The flag puts ';' between pairs but not before the first pair, so the string never
            // starts with a separator.
            if (first) {
                first = false;
            } else {
                sb.append(';');
            }

            sb.append(itm.sku).append(';').append(itm.price);
        }

        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                updateProducts(sb.toString());
            }
        });
    }

    /**
     * A null message or exactly "OK" counts as success; any other message does nothing. On
     * success, the purchase message is dispatched, setFastExchange is called on the thread this
     * callback runs on (not posted to the GL thread), and the sku is logged to Facebook tracking.
     */
    @Override
    public void purchaseComplete(MRGSBilling item, MRGSPurchaseItem transaction, String message) {
        // purchase was complete successfully

        if (message == null || message.equals("OK")) {
            PurchaseCompleteMessage mrgMessage = new PurchaseCompleteMessage(transaction);
            SharedMessageDispatcher.getInstance().dispatchCustomMessage(mrgMessage);
            setFastExchange();

            // Log your very own purchase event

            FBTrackingModule.logPurchase(transaction.sku);
        }
    }

    /**
     * One failure can send two metrics. For example, "[Billing] x" with a null transaction sends
     * 501 and then 1425. A message with neither prefix sends no billing metric, but onPurchaseFail
     * still runs when a transaction is present.
     */
    @Override
    public void purchaseFail(MRGSBilling item, MRGSPurchaseItem transaction, String message) {
        // purchase was complete with error

        if (message != null && message.startsWith(BILLING_ERROR_MRGS_PREFIX)){
            sendGameErrorMetric(BILLING_ERROR_MRGS);
        }
        else if (message != null && message.startsWith(BILLING_ERROR_GOOGLE_PREFIX)){
            sendGameErrorMetric(BILLING_ERROR_GOOGLE);
        }

        if (transaction != null) {
            onPurchaseFail(transaction.sku);
        } else {
            sendGameErrorMetric(PURCHASE_FAILED_ITEM_ZERO);
        }
    }

    public static boolean isBillingAvailable() {
        return MRGSBilling.isBillingAvailable(BattleCoreActivity.getContext());
    }

    /**
     * Closes the fullscreen ad only on the showcase instance; the offerwall and fullscreen
     * instances are not touched here.
     */
    public void onPause() {
        // close the AdMan fullscreen ad on application suspend
        try {
            if (admanShowcase != null) {
                admanShowcase.closeFullscreen();
            }
        } catch (RuntimeException e) {
            Log.d(this.getClass().getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
        }
    }

    /**
     * Always sends metric 204 with value 1 and unit 1; the code becomes the object id. For
     * example, 501 becomes addMetric(204, 1, 1, 501).
     */
    public static void sendGameErrorMetric(int objectId) {
        sendMetric(STATISTICS_METRIC_ID_GAME_ERROR, 1, 1, objectId);
    }

    /**
     * Exceptions from the metrics call are logged with all four arguments and not rethrown; the
     * log labels unit as "level".
     */
    public static void sendMetric(int metricId, int value, int unit, int objectId) {
        try {
            MRGSMetrics.addMetric(metricId, value, unit, objectId);
        } catch (Exception e) {
            Log.d(StatisticsManager.class.getName(), e.getLocalizedMessage() + " metricId: " + metricId + " value: " + value + " level: " + unit + " objectId: " + objectId);
        }
    }

    /**
     * Forwards the type and player id to MRGService.markUserAsCheater; failures are only logged.
     */
    public static void sendPlayerStatistics(final int type, final int playerId) {
        try {
            MRGService.markUserAsCheater(type, playerId);
        } catch (Exception e) {
            Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
        }
    }

    /**
     * Does nothing when no offerwall slot id is configured. Otherwise it creates the instance on
     * the UI thread with the offerwall slot first and loads the showcase. When loading ends,
     * enableAdmanOfferwall receives the success flag on the GL thread.
     */
    private static void loadAdmanOfferwallIfNeccessary() {
        if (Configuration.ADMAN_OFFERWALL_SLOT_ID != null) {
            BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        admanOfferwall = MRGSAdvertising.createInstance(BattleCoreActivity.getActivity(), Configuration.ADMAN_OFFERWALL_SLOT_ID,
                                Configuration.ADMAN_FULLSCREEN_SLOT_ID, Configuration.ADMAN_INTERSTITIAL_SLOT_ID);
                        // Of the four callbacks, only onLoadComplete acts; the other three are
                        // empty.
                        admanOfferwall.loadShowcase(new MRGSAdvertising.LoadDelegate() {
                            @Override
                            public void onLoadComplete(MRGSAdvertising.AdvertisingType type, boolean isSuccess, List<NativeAppwallBanner> nativeList) {
                                BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                        enableAdmanOfferwall(isSuccess);
                                        } catch (Exception e) {
                                            Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onViewComplete(MRGSAdvertising.AdvertisingType type) {
                            }

                            @Override
                            public void onVideoComplete(MRGSAdvertising.AdvertisingType type) {
                            }

                            @Override
                            public void onNoAd(MRGSAdvertising.AdvertisingType type) {

                            }
                        });
                    } catch(Exception e){
                        Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Loads an interstitial on the showcase slot. On completion, enableAdmanShowcase receives the
     * success flag on the GL thread. The view, video and no-ad callbacks only log.
     */
    private static void loadAdmanShowcase() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                admanShowcase = MRGSAdvertising.createInstance(BattleCoreActivity.getActivity(), Configuration.ADMAN_SHOWCASE_SLOT_ID, Configuration.ADMAN_FULLSCREEN_SLOT_ID, Configuration.ADMAN_INTERSTITIAL_SLOT_ID);
                admanShowcase.loadInterstitial(new MRGSAdvertising.LoadDelegate() {
                    @Override
                    public void onLoadComplete(MRGSAdvertising.AdvertisingType type, boolean isSuccess, List<NativeAppwallBanner> nativeList) {
                        // nativeList may be null here, so its size is logged only when it is
                        // present.
                        Log.d(StatisticsManager.class.getName(), "loadInterstitial = " + type +" "+ isSuccess+" "+(nativeList != null ? nativeList.size() : "null"));

                        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    enableAdmanShowcase(isSuccess);
                                } catch (Exception e) {
                                    Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                                }
                            }
                        });

                    }

                    @Override
                    public void onViewComplete(MRGSAdvertising.AdvertisingType type) {
                        Log.d(StatisticsManager.class.getName(), "Interstitial onViewComplete = "+type);
                    }

                    @Override
                    public void onVideoComplete(MRGSAdvertising.AdvertisingType type) {
                        Log.d(StatisticsManager.class.getName(), "Interstitial onVideoComplete = "+type);
                    }

                    @Override
                    public void onNoAd(MRGSAdvertising.AdvertisingType type) {
                        Log.d(StatisticsManager.class.getName(), "Interstitial onNoAd = "+type);

                    }
                });
                } catch (Exception e){
                    Log.d(StatisticsManager.class.getName(), "Interstitial Exception");
                    Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                }
            }
        });
    }

    public static native void enableAdmanOfferwall(boolean enable);
    public static native void enableAdmanShowcase(boolean enable);
    public static native void hasNoFullscreenAds();

    /**
     * Runs on the calling thread, unlike the other ad methods. Each call starts a new fullscreen
     * load. The ad opens only if, once loaded, the player is on the default location; otherwise
     * the loaded ad is not shown.
     */
    public static void openFullscreen(){
        if (admanFullscreen == null) {
            admanFullscreen = MRGSAdvertising.createInstance(BattleCoreActivity.getActivity(), Configuration.ADMAN_SHOWCASE_SLOT_ID, Configuration.ADMAN_FULLSCREEN_SLOT_ID, Configuration.ADMAN_INTERSTITIAL_SLOT_ID);
        }
        admanFullscreen.loadFullscreen(new MRGSAdvertising.LoadDelegate() {
            @Override
            public void onLoadComplete(MRGSAdvertising.AdvertisingType type, boolean isSuccess, List<NativeAppwallBanner> nativeList) {
                if (admanFullscreen != null) {
                    if(JniBridge.isPlayerOnDefaultLocation()) {
                        admanFullscreen.openFullscreen();
                    }
                }
            }

            @Override
            public void onViewComplete(MRGSAdvertising.AdvertisingType type) {
                // Releases the ad after it has been viewed but keeps the instance in
                // admanFullscreen, so the next openFullscreen call reuses it.
                if (admanFullscreen != null) {
                    admanFullscreen.releaseFullscreen();
                }
            }

            @Override
            public void onVideoComplete(MRGSAdvertising.AdvertisingType type) {

            }

            @Override
            public void onNoAd(MRGSAdvertising.AdvertisingType type) {

            }
        });
    }

    /**
     * Opens the interstitial loaded by loadAdmanShowcase. Before authorize has created the
     * instance, this does nothing.
     */
    public static void openMoreGames(){
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (admanShowcase != null) {
                        admanShowcase.openInterstitial();
                    }
                } catch (Exception e) {
                    Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the offerwall showcase. This does nothing when no slot id was configured or loading
     * has not started yet.
     */
    public static void showAdmanOffers(){
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (admanOfferwall != null) {
                        admanOfferwall.openShowcase();
                    }
                } catch (Exception e) {
                    Log.e(StatisticsManager.class.getName(), e == null || e.getMessage() == null ? "null" : e.getMessage());
                }
            }
        });
    }

    public static void showTapjoyOffers(){
    }

    /**
     * Depends on the static activity set by init. The texts for the storage-permission rationale
     * and settings dialogs come from Localization, while the connection-error texts are fixed
     * English strings. The dialog is shown fullscreen on the UI thread.
     */
    public static void openSupport() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                MRGSMyComSupportDialog supportDialog = new MRGSMyComSupportDialog(activity, Configuration.SUPPORT_APP_KEY);
                supportDialog.setRequestRationalDialogParams(Localization.tr("LID.AndroidPermissions.header"), Localization.tr("LID.AndroidPermissions.ReadExternalStorage.Rationale"), android.R.style.Theme_Material_Light_Dialog_Alert);
                supportDialog.setRequestSettingsDialogParams(Localization.tr("LID.AndroidPermissions.header"), Localization.tr("LID.AndroidPermissions.ReadExternalStorage.Settings"), Localization.tr("LID.AndroidPermissions.ReadExternalStorage.Settings.CancelToast"), android.R.style.Theme_Material_Light_Dialog_Alert);
                supportDialog.setErrorMessage("Could not load page");
                supportDialog.setErrorTitle("Connection error");
                supportDialog.setErrorButton("Ok");
                supportDialog.setFullscreen(true);
                supportDialog.show();
            }
        });
    }

    /**
     * Logs at error level under the activity tag, and writes the text "null" when message is null.
     */
    public static void logMessage(String message) {
        Log.e(BattleCoreActivity.TAG, message == null ? "null" : message);
    }
}
