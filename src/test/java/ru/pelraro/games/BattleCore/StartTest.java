/*
 * Robolectric tests of startup. The first checks that CustomApplication from the manifest is the
 * global context and that its onCreate sends an ApplicationOnCreateMessage. It also checks that
 * creating BattleCoreActivity hands the statistics manager to billing and sets a push delegate,
 * and that destroying the activity ends the GL thread. The second sets the China flag in package
 * meta-data and checks that neither delegate is set. The third checks that the real DPI is the
 * smaller of the x and y densities.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.games.BattleCore.messages.ApplicationOnCreateMessage;
import ru.pelraro.games.BattleCore.messages.CustomMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGService;

/**
 * The start, as Android does it: CustomApplication from the manifest, then the launcher
 * BattleCoreActivity through create, start, resume and pause.
 * Run alone: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appAndGameStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        assertSame(app, CustomApplication.getAppContext());
        assertNotNull(CustomApplication.getNotificationManager());
        // The default meta-data leaves the China flag off, so the full statistics start is
        // expected below.
        assertFalse(Configuration.isVersionForChina());

        final List<CustomMessage> messages = new ArrayList<CustomMessage>();
        SharedMessageDispatcher.getInstance().addListener(messages::add);
        // Robolectric already ran onCreate before the test. This second call lets the listener
        // registered above see the message, and only the last message collected is checked.
        app.onCreate();
        assertSame(app, ((ApplicationOnCreateMessage) messages.get(messages.size() - 1)).getApplication());

        ActivityController<BattleCoreActivity> controller = Robolectric.buildActivity(BattleCoreActivity.class).setup();
        BattleCoreActivity activity = controller.get();
        assertSame(activity, BattleCoreActivity.getActivity());
        // It must be this exact manager, so that billing callbacks reach the activity that was
        // just created.
        assertSame(activity.statisticsManager, MRGSBilling.instance().getDelegate());
        assertNotNull(MRGService.instance().getPushDelegate());
        controller.pause().stop().destroy();
        // onDestroy asked the thread to quit; the join waits at most five seconds, so a thread
        // that hangs fails the next assertion instead of blocking the run.
        activity.glThread.join(5000);
        assertFalse(activity.glThread.isAlive());
    }

    @Test
    public void chinaVersionStartsOnlyMetrics() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag lives in application meta-data, so it is written into the package info
        // Robolectric holds and then read again through initVersionForChina before the activity
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("IsVersionForChina", true);
        Configuration.initVersionForChina(app);
        assertTrue(Configuration.isVersionForChina());

        Robolectric.buildActivity(BattleCoreActivity.class).setup();
        assertNull(MRGSBilling.instance().getDelegate());
        assertNull(MRGService.instance().getPushDelegate());
    }

    @Test
    public void realDpiIsTheSmallerDensity() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // A delta of zero: both values come from the same DisplayMetrics, so they must match
        // exactly.
        assertEquals(Math.min(metrics.xdpi, metrics.ydpi), CustomApplication.getRealDPI(), 0);
    }
}
