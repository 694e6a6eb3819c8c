package ru.pelraro.games.BattleCore;

/**
 * The game's texts live in the native game.
 */
public class Localization {

    public static native String tr(String key);
}
