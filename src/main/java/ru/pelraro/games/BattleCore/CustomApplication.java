/*
 * On process start, caches the application context and notification manager in statics, loads the
 * manifest flag into Configuration, runs initModules, then broadcasts an application-created
 * message. The static getters return null before onCreate.
 */
package ru.pelraro.games.BattleCore;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ru.pelraro.games.BattleCore.messages.ApplicationOnCreateMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;

public class CustomApplication extends Application {

	public static Context getAppContext() {
		return context;
	}

	private static Context context;

	public static NotificationManager getNotificationManager() {
		return notificationManager;
	}

	private static NotificationManager notificationManager;


	/**
	 * Empty hook; subclasses overriding it can rely on the context and Configuration flag already
	 * being set.
	 */
	protected void initModules(){
	}

    public static float getRealDPI(){
        // Gives 0 if called before onCreate stored the context.
        if (getAppContext() == null) return 0;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Takes the smaller physical density.
        return Math.min(metrics.xdpi, metrics.ydpi);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Configuration.initVersionForChina(context);
		initModules();
		SharedMessageDispatcher.getInstance().dispatchCustomMessage(
				new ApplicationOnCreateMessage(this));
	}
}
