/*
 * Lazily created shared object that sends an event name, with a null Bundle, to each registered
 * listener in list order.
 */
package app.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBroadcaster {
     public final ArrayList<BroadcastListener> listeners = new ArrayList<>();

    public static EventBroadcaster getInstance() {
        if (instance == null) {
            instance = new EventBroadcaster();
        }
        return instance;
    }

    public void broadcast(String event) {
        // Delivery holds the list's lock, so code that adds or removes listeners should lock the
        // same list. A listener that changes the list inside onEvent makes the iterator throw.
        synchronized (listeners) {
            Iterator<BroadcastListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onEvent(event,null);
            }
        }
    }

     public interface BroadcastListener {
        void onEvent(String event, Bundle data);
    }

    public static EventBroadcaster instance;
}
