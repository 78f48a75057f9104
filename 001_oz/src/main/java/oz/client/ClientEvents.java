package oz.client;

import java.util.ArrayList;

/**
 * Delivers the events shapes raise (such as ChangeComp with its JSON change record) to the
 * listeners the viewer registered, in registration order.
 */
public class ClientEvents {
    /**
     * A receiver of shape events.
     */
    public interface Listener {
        void eventSent(String name, String data);
    }

    /**
     * Adds listener, which gets every event sent from now on.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Hands the event name and its data to every listener.
     */
    public void send(String name, String data) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.eventSent(name, data);
        }
    }

    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
}
