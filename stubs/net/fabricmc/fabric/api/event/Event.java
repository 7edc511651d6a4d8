// Stand-in for Fabric API's Event: the callbacks registered for one event, in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** Host side: the callbacks to fire. */
    public List<T> listeners() { return listeners; }
}
