/*
 * Encodes a state as a single byte and decodes that byte back to a state. Byte 0 stands for a null
 * or unlisted state, and byte n stands for knownStates[n-1].
 */
package lormeria.sprites.contorllers;

import lormeria.common.FSM.State;
import lormeria.net.ByteReader;

public class StateFactory {

	static Object[] knownStates = new Object[5];
	static {
		knownStates[0] = FindTargetAndExplode.Instance();
		knownStates[1] = HandlePlayerCommands.Instance();
		knownStates[2] = PursuitSprite.Instance();
		knownStates[3] = ReturnToGame.Instance();
		knownStates[4] = RocketExplode.Instance();
	}

	public static byte[] write(State state) {
		if (state == null) {
			return new byte[] { 0 };
		} else {
			for (int i = 0; i < knownStates.length; i++) {
				// States are compared by class, so a new HandlePlayerCommands instance still
				// encodes as 2. A PursuitPlayer, which is not in the table, encodes as 0.
				if (state.getClass() == knownStates[i].getClass()) {
					return new byte[] { (byte) (i + 1) };
				}
			}
		}
		return new byte[] { 0 };
	}

	public static <type> State<type> read(ByteReader br) {
		byte b = br.getByte();
		if (b <= 0 || b > knownStates.length) {
			return null;
		} else {
			// Decoding returns the shared table entry; for example, byte 4 gives the ReturnToGame
			// instance.
			return (State<type>) knownStates[b - 1];
		}
	}

}
