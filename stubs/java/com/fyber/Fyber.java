/* Stand-in for Fyber's offerwall SDK: it records the user it was started for. */
package com.fyber;

import android.app.Activity;

public class Fyber {

    public static String startedUserId;

    public static void start(Activity activity, String appKey, String securityToken, String userId) {
        startedUserId = userId;
    }
}
