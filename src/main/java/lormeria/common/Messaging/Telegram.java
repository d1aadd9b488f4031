package lormeria.common.Messaging;

/**
 * A message between entities, or from the world to its observers.
 */
public class Telegram {

    /**
     * Seconds, on the world's FrameCounter clock, that a removed sprite stays findable by its ID.
     */
    public static final double MAX_ENTITY_AFTERLIFE = 2.0;

    public int Sender = -1;
    public int Receiver = -1;
    public MessageTypes Msg;
    /**
     * When the telegram is (or was) due, on the world's FrameCounter clock.
     */
    public double DispatchTime;
    public Object ExtraInfo;

    public Telegram(MessageTypes msg, Object extraInfo) {
        Msg = msg;
        ExtraInfo = extraInfo;
    }

    public Telegram(double time, int sender, int receiver, MessageTypes msg) {
        this(time, sender, receiver, msg, null);
    }

    public Telegram(double time, int sender, int receiver, MessageTypes msg, Object extraInfo) {
        this(msg, extraInfo);
        DispatchTime = time;
        Sender = sender;
        Receiver = receiver;
    }
}
