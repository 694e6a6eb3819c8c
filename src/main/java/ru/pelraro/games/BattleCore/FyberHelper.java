package ru.pelraro.games.BattleCore;

import android.app.Activity;

import com.fyber.Fyber;

/**
 * Starts Fyber's offerwall SDK for the authorized user.
 */
public class FyberHelper {

    private final Activity activity;

    public FyberHelper(Activity activity) {
        this.activity = activity;
    }

    public void init(String appKey, String token, String userId) {
        Fyber.start(activity, appKey, token, userId);
    }
}
