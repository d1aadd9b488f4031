/*
 * Keeps one dispatcher per GameWorld in a static map, made on the first Instance call for that
 * world and dropped by destroy. DispatchMsg finds the receiver through the world's entity manager
 * and either calls its HandleMessage at once or queues a telegram stamped with the world's
 * FrameCounter time plus the delay. DispatchDelayedMessages has to be called each loop to hand
 * over queued telegrams once that clock reaches them. The receiver is looked up again at delivery,
 * so a sprite gone by then gets nothing.
 */
package lormeria.common.Messaging;

import lormeria.GameWorld;
import lormeria.common.misc.FrameCounter;
import lormeria.sprites.Sprite;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Delivers telegrams between the sprites of one world, at once or after a delay.
 */
public class MessageDispatcher {

    private static final Map<GameWorld, MessageDispatcher> dispatchers = new HashMap<GameWorld, MessageDispatcher>();

    private final GameWorld world;
    /**
     * Delayed telegrams, the earliest first.
     */
    private final PriorityQueue<Telegram> PriorityQ = new PriorityQueue<Telegram>(11, new Comparator<Telegram>() {

        @Override
        public int compare(Telegram a, Telegram b) {
            // Telegrams due at the same time come out of the queue in no fixed order.
            return Double.compare(a.DispatchTime, b.DispatchTime);
        }
    });

    private MessageDispatcher(GameWorld world) {
        this.world = world;
    }

    public static synchronized MessageDispatcher Instance(GameWorld world) {
        if (!dispatchers.containsKey(world)) {
            dispatchers.put(world, new MessageDispatcher(world));
        }
        return dispatchers.get(world);
    }

    public void destroy() {
        synchronized (MessageDispatcher.class) {
            dispatchers.remove(world);
        }
        PriorityQ.clear();
    }

    public void DispatchMsg(double delay, int sender, int receiver, MessageTypes msg) {
        DispatchMsg(delay, sender, receiver, msg, null);
    }

    /**
     * A telegram for a receiver that the world does not know is dropped.
     */
    public void DispatchMsg(double delay, int sender, int receiver, MessageTypes msg, Object extraInfo) {
        Sprite pReceiver = world.getEntityManager().GetEntityFromID(receiver);
        if (pReceiver == null) {
            return;
        }
        double now = FrameCounter.Instance(world).GetCurrentFrame();
        // A zero or negative delay delivers on the caller's thread before DispatchMsg returns.
        if (delay <= 0) {
            pReceiver.HandleMessage(new Telegram(now, sender, receiver, msg, extraInfo));
        } else {
            PriorityQ.add(new Telegram(now + delay, sender, receiver, msg, extraInfo));
        }
    }

    /**
     * Hands over every delayed telegram that is due.
     */
    public void DispatchDelayedMessages() {
        double now = FrameCounter.Instance(world).GetCurrentFrame();
        // With the clock at 5.0, telegrams due at 4.5 and 5.0 are delivered and one due at 5.1
        // stays queued; peek gives the earliest, so the loop stops at the first one not yet due.
        while (!PriorityQ.isEmpty() && PriorityQ.peek().DispatchTime <= now) {
            Telegram telegram = PriorityQ.poll();
            Sprite pReceiver = world.getEntityManager().GetEntityFromID(telegram.Receiver);
            if (pReceiver != null) {
                pReceiver.HandleMessage(telegram);
            }
        }
    }
}
