/*
 * Creates a background HandlerThread with a Handler on its looper, a FyberHelper and a
 * StatisticsManager in onCreate, and publishes itself in a static field for code with no activity
 * reference. Work queued through runOnGLThread runs on that thread, and trySetAdvertisingId uses
 * it to read the advertising id away from the main thread. The statistics manager starts with
 * metrics only when Configuration reports the China version, and fully otherwise. It is told of
 * onPause, and onDestroy stops the thread.
 */
package ru.pelraro.games.BattleCore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The launcher activity: it starts the StatisticsManager and runs the game's GL thread.
 */
public class BattleCoreActivity extends Activity {

    public static final String TAG = "BattleCore";

    /**
     * Set in onCreate and never cleared, so it is null before the first onCreate and holds the
     * newest instance after that.
     */
    private static BattleCoreActivity activity;

    /**
     * No native renderer runs here, so this thread stands for the game's GL thread.
     */
    HandlerThread glThread;
    private Handler glHandler;

    StatisticsManager statisticsManager;
    private FyberHelper fyberHelper;

    public static BattleCoreActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        glThread = new HandlerThread("GLThread");
        glThread.start();
        // Must follow start(), because getLooper returns null for a thread that is not alive.
        glHandler = new Handler(glThread.getLooper());
        fyberHelper = new FyberHelper(this);

        statisticsManager = new StatisticsManager();
        if (Configuration.isVersionForChina()) {
            statisticsManager.initOnlyMrgsMetric(this);
        } else {
            statisticsManager.init(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // quitSafely still runs messages that are already due and drops delayed ones; runnables
        // posted after this are not run.
        glThread.quitSafely();
        super.onDestroy();
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    public FyberHelper getFyberHelper() {
        return fyberHelper;
    }

    /**
     * Reads the advertising id on the GL thread and hands it to the native game.
     */
    public void trySetAdvertisingId() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JniBridge.setAdvertisingId(AdvertisingIdClient.getAdvertisingIdInfo(BattleCoreActivity.this).getId());
                } catch (Exception e) {
                    Log.e(TAG, "Could not read the advertising id", e);
                }
            }
        });
    }
}
