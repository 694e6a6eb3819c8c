/*
 * Message of type CoreMessageType.APPLICATION_ON_CREATE that carries the Application whose
 * onCreate ran.
 */
package ru.pelraro.games.BattleCore.messages;

import android.app.Application;

public class ApplicationOnCreateMessage extends CustomMessage {

    private final Application application;

    public ApplicationOnCreateMessage(Application application) {
        super("CoreMessageType.APPLICATION_ON_CREATE");
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
