package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * Delivers one event to the handler of one subscription entry when run on that entry's executor.
 */
final class EventDelivery implements Runnable {
    private final Map.Entry entry;
    private final Event event;

    private EventDelivery(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    static Runnable of(Map.Entry entry, Event event) {
        return new EventDelivery(entry, event);
    }

    @Override
    public final void run() {
        QueuedEventBus.deliver(this.entry, this.event);
    }
}
