package ru.pelraro.games.BattleCore;

/**
 * Calls into the native game.
 */
public class JniBridge {

    public static native boolean isPlayerOnDefaultLocation();

    public static native void setAdvertisingId(String advertisingId);
}
