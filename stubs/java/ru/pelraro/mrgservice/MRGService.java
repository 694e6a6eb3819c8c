/*
 * Stand-in for the game-services SDK (users, billing, metrics, ads, push, support), which can't be
 * had for this build. Only what StatisticsManager calls; the SDK's state lives in memory in the
 * started service, so each start begins empty.
 */
package ru.pelraro.mrgservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MRGService {

    private static MRGService service;

    final MRGSUsers users = new MRGSUsers();
    final MRGSBilling billing = new MRGSBilling();
    final List<List<Integer>> metrics = new ArrayList<List<Integer>>();
    private final List<List<Integer>> cheaters = new ArrayList<List<Integer>>();
    private MRGSPushNotificationHandler.MRGSPushNotificationDelegate pushDelegate;

    public static void service(Context context, MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
        service = new MRGService();
    }

    public static MRGService instance() {
        if (service == null) {
            throw new IllegalStateException("MRGService is not started");
        }
        return service;
    }

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        pushDelegate = delegate;
    }

    public static void markUserAsCheater(int type, int playerId) {
        instance().cheaters.add(Arrays.asList(type, playerId));
    }

    public MRGSPushNotificationHandler.MRGSPushNotificationDelegate getPushDelegate() {
        return pushDelegate;
    }

    /** Each sent metric as [metricId, value, unit, objectId]. */
    public List<List<Integer>> getMetrics() {
        return metrics;
    }

    /** Each cheater mark as [type, playerId]. */
    public List<List<Integer>> getCheaters() {
        return cheaters;
    }
}
