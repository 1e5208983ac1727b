/*
 * Checks the queued event bus using three executors that only collect runnables, so each test
 * decides when deliveries happen and can see which executor received which handler. Events
 * published before publishEnqueuedEvents are held and then delivered together. After that, publish
 * delivers at once, and only to handlers subscribed to the event's exact type. An unsubscribed
 * handler receives nothing.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;

public class QueuedEventBusTest {
    /**
     * Collects each runnable instead of running it, so a handler only runs when run drains this
     * queue.
     */
    static class Ex implements Executor {
        final List<Runnable> q = new ArrayList<>();
        public void execute(Runnable r) { q.add(r); }
    }

    private final List<String> got = new ArrayList<>();
    private final Ex d = new Ex(), x = new Ex(), o = new Ex();

    /**
     * Each handler records its name followed by the payload, so "b2" means handler b received
     * payload 2.
     */
    private EventHandler<Object> h(String n) { return e -> got.add(n + e.getPayload()); }

    /**
     * Runs and empties one executor's queue, then returns only what those runnables recorded, for
     * example "[a1, a2]".
     */
    private String run(Ex e) {
        got.clear();
        e.q.forEach(Runnable::run);
        e.q.clear();
        return got.toString();
    }

    /**
     * The order is d, then x, then o. Handler a was subscribed without an executor and lands in d,
     * the executor passed to the bus.
     */
    private String all() { return run(d) + run(x) + run(o); }

    @Test
    public void queuesUntilPublishEnqueuedEventsThenDeliversToExactTypeOnOwnExecutor() {
        QueuedEventBus z = new QueuedEventBus(d);
        EventHandler<Object> c = h("c"), u = h("u");
        z.subscribe(String.class, h("a"));
        z.subscribe(String.class, x, h("b"));
        z.subscribe(Object.class, o, c);
        z.subscribe(CharSequence.class, o, u);
        z.subscribe(String.class, o, u);
        // This removes u only from String, so its CharSequence subscription stays. It still never
        // fires, because String events do not reach CharSequence handlers.
        z.unsubscribe(String.class, u);
        z.publish(new Event<>(String.class, "1"));
        z.publish(new Event<>(String.class, "2"));
        assertEquals("[][][]", all());
        z.publishEnqueuedEvents();
        assertEquals("[a1, a2][b1, b2][]", all());
        // The second call has nothing queued, so the next check shows only event 3. Integer event
        // 4 has no subscriber.
        z.publishEnqueuedEvents();
        z.publish(new Event<>(String.class, "3"));
        z.publish(new Event<>(Integer.class, 4));
        assertEquals("[a3][b3][]", all());
        z.publish(new Event<>(Object.class, "5"));
        assertEquals("[][][c5]", all());
        z.unsubscribe(Object.class, c);
        z.publish(new Event<>(Object.class, "6"));
        assertEquals("[][][]", all());
    }
}
