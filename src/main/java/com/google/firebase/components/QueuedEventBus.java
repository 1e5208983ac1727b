/*
 * Keeps a per-type map of handlers, each paired with the executor it runs on, and a pending queue
 * that decides whether events are held or sent. Before the flush, publish() only appends to the
 * queue. publishEnqueuedEvents() detaches the queue under the lock, sets it to null, and replays
 * each queued event through publish(), which now dispatches directly. Once the queue is null it
 * never becomes non-null again, so later events go straight to their handlers' executors.
 * Subscription changes and handler lookup synchronize on the bus instance.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Pub/sub bus that holds published events in a queue until publishEnqueuedEvents() runs, then
 * delivers each event to the handlers subscribed to its exact type, on each handler's own executor.
 */
class QueuedEventBus implements Publisher, Subscriber {
    /**
     * Executor given to handlers registered through the two-argument subscribe(); fixed at
     * construction.
     */
    private final Executor defaultExecutor;
    /**
     * Keyed by the exact event type Class, so a handler registered for a supertype does not
     * receive subtype events. A handler appears at most once per type, and subscribing it again
     * replaces its executor. The inner maps are ConcurrentHashMaps because their entry sets are
     * iterated in publish() outside the lock.
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap();
    // Events published before publishEnqueuedEvents() runs are queued here; null once flushed.
    @GuardedBy("this")
    private Queue<Event<?>> pendingEvents = new ArrayDeque();

    QueuedEventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    /**
     * Returns the inner map's live entry set, not a copy, so iteration in publish() can reflect
     * subscribe or unsubscribe calls made meanwhile. A type with no handlers yields an empty set.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map map = this.handlerMap.get(event.getType());
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    /**
     * Runs the entry's handler with the event on the calling thread; the executor held in the
     * entry is not consulted here.
     */
    static void deliver(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    @Override
    public void publish(Event<?> event) {
        // Null is rejected before queuing, so neither the queue nor any handler ever sees a null
        // event.
        Preconditions.checkNotNull(event);
        // The check and the enqueue share the lock with the queue swap in publishEnqueuedEvents(), so
        // no event is added after the flush has taken the queue.
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Each handler gets a separate task on its own executor, so handlers of one event may run
        // concurrently or in any order relative to each other.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
            entry.getValue().execute(EventDelivery.of(entry, event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.defaultExecutor, eventHandler);
    }

    @Override
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        // The inner map for a type is created on its first subscription.
        if (!this.handlerMap.containsKey(cls)) {
            this.handlerMap.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.handlerMap.get(cls)).put(eventHandler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        if (this.handlerMap.containsKey(cls)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> concurrentHashMap = this.handlerMap.get(cls);
            concurrentHashMap.remove(eventHandler);
            // Drops the type once its last handler is removed, so handlerMap holds only non-empty
            // maps and getHandlers() falls back to the empty set.
            if (concurrentHashMap.isEmpty()) {
                this.handlerMap.remove(cls);
            }
        }
    }

    /**
     * Only the first call replays anything; later calls find the queue already null and return.
     * The replay runs outside the lock, so events published by other threads after the swap can be
     * delivered while queued ones are still being replayed.
     */
    final void publishEnqueuedEvents() {
        Queue queue;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                // Nulling the field inside the same lock that publish() checks is what switches
                // the bus from queuing to direct delivery.
                this.pendingEvents = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                publish((Event) it.next());
            }
        }
    }
}
