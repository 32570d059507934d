// Stand-in for the Paper server API: the base of every event. Any event here can be cancelled; the listeners
// decide which ones they cancel.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
