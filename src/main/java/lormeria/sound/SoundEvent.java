/*
 * A sound-making game event of one Kind; it travels as a single byte holding the kind's ordinal
 * and is rebuilt by the ByteReader constructor.
 */
package lormeria.sound;

import lormeria.net.ByteReader;
import lormeria.net.Serialize;

/**
 * Something in the game that makes a sound.
 */
public class SoundEvent implements Serialize {

    public enum Kind {
        SHOT, HIT, EXPLOSION
    }

    public final Kind kind;

    public SoundEvent(Kind kind) {
        this.kind = kind;
    }

    @Override
    public byte[] serialize() {
        return new byte[] { (byte) kind.ordinal() };
    }

    public SoundEvent(ByteReader br) {
        this(Kind.values()[br.getByte()]);
    }
}
