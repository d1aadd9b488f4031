package lormeria.sound;

import lormeria.GameStrategyInterface;
import lormeria.common.Messaging.Telegram;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes a strategy and turns the telegrams that the game makes audible into sound events. Each
 * event goes to this translator's observers at once and into a buffer of at most max events.
 */
public class SoundTranslator extends Observable implements Observer {

    private final int max;
    private final Deque<SoundEvent> buffer = new ArrayDeque<SoundEvent>();

    public SoundTranslator(GameStrategyInterface strategy, int max) {
        this.max = max;
        strategy.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        SoundEvent event = null;
        if (arg instanceof SoundEvent) {
            event = (SoundEvent) arg;
        } else if (arg instanceof Telegram) {
            switch (((Telegram) arg).Msg) {
                case RocketFired:
                    event = new SoundEvent(SoundEvent.Kind.SHOT);
                    break;
                case LifeRemoveByExplosion:
                    event = new SoundEvent(SoundEvent.Kind.HIT);
                    break;
                case SpriteExplosion:
                    event = new SoundEvent(SoundEvent.Kind.EXPLOSION);
                    break;
                default:
                    break;
            }
        }
        if (event == null) {
            return;
        }
        synchronized (buffer) {
            buffer.addLast(event);
            if (buffer.size() > max) {
                buffer.removeFirst();
            }
        }
        setChanged();
        notifyObservers(event);
    }

    /**
     * @return the buffered events, oldest first; the buffer is emptied
     */
    public SoundEvent[] removeAll() {
        synchronized (buffer) {
            SoundEvent[] events = buffer.toArray(new SoundEvent[0]);
            buffer.clear();
            return events;
        }
    }
}
