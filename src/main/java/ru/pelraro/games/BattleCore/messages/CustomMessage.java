/*
 * Base message holding only a type string; subclasses add a payload.
 */
package ru.pelraro.games.BattleCore.messages;

public class CustomMessage {

    private final String type;

    public CustomMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
