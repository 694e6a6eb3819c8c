/*
 * Keeps one shared instance, and dispatch wraps a bare type string in a CustomMessage. Each
 * message reaches the listeners synchronously on the caller's thread, in the order they were
 * added. Listeners cannot be removed.
 */
package ru.pelraro.games.BattleCore.messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every message to every listener. Safe to call from any thread, the billing one included.
 */
public class SharedMessageDispatcher {

    public interface MessageListener {
        void onMessage(CustomMessage message);
    }

    private static final SharedMessageDispatcher instance = new SharedMessageDispatcher();

    /**
     * Iteration runs over a snapshot, so a listener added mid-dispatch does not disturb the loop.
     * An exception from one listener stops the rest and reaches the caller.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    public static SharedMessageDispatcher getInstance() {
        return instance;
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void dispatch(String type) {
        dispatchCustomMessage(new CustomMessage(type));
    }

    public void dispatchCustomMessage(CustomMessage message) {
        for (MessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
