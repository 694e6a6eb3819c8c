/*
 * Message of type CoreMessageType.AUTHORIZATION carrying the numeric id of the authorized user.
 */
package ru.pelraro.games.BattleCore.messages;

public class AuthorizationMessage extends CustomMessage {

    private final int userId;

    public AuthorizationMessage(int userId) {
        super("CoreMessageType.AUTHORIZATION");
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
