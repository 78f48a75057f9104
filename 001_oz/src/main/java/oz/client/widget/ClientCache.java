package oz.client.widget;

/**
 * Receives the viewer's event numbers for a client (host component).
 */
public class ClientCache {

    /**
     * Receives the event numbers.
     */
    public interface Listener {
        void eventFired(int eventNumber);
    }

    public ClientCache(Listener listener) {
        this.listener = listener;
    }

    /**
     * Hands the event number to the client.
     */
    public void fire(int eventNumber) {
        if (listener != null)
            listener.eventFired(eventNumber);
    }

    private final Listener listener;
}
