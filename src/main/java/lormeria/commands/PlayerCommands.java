package lormeria.commands;

import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.net.Serialize;

import java.util.EnumSet;
import java.util.Set;

/**
 * The commands a player has active now.
 */
public class PlayerCommands implements Serialize {

    private final EnumSet<PlayerCommand> commands;

    public PlayerCommands() {
        commands = EnumSet.noneOf(PlayerCommand.class);
    }

    public PlayerCommands(PlayerCommand[] initial) {
        this();
        for (PlayerCommand c : initial) {
            commands.add(c);
        }
    }

    /**
     * A null command (a key with no binding) changes nothing.
     */
    public synchronized void add(PlayerCommand command) {
        if (command != null) {
            commands.add(command);
        }
    }

    public synchronized void remove(PlayerCommand command) {
        if (command != null) {
            commands.remove(command);
        }
    }

    public synchronized boolean get(PlayerCommand command) {
        return commands.contains(command);
    }

    /**
     * The live set: removing through its iterator removes the command.
     */
    public Set<PlayerCommand> getActiveCommands() {
        return commands;
    }

    @Override
    public synchronized PlayerCommands clone() {
        return new PlayerCommands(commands.toArray(new PlayerCommand[0]));
    }

    /**
     * @return the commands active in both a and b
     */
    public static PlayerCommands intersect(PlayerCommands a, PlayerCommands b) {
        PlayerCommands result = a.clone();
        result.commands.retainAll(b.clone().commands);
        return result;
    }

    /**
     * One bit per command, by ordinal.
     */
    @Override
    public synchronized byte[] serialize() {
        short bits = 0;
        for (PlayerCommand c : commands) {
            bits |= 1 << c.ordinal();
        }
        ByteWritter bc = new ByteWritter();
        bc.add(bits);
        return bc.toArray();
    }

    public PlayerCommands(ByteReader br) {
        this();
        short bits = br.getShort();
        for (PlayerCommand c : PlayerCommand.values()) {
            if ((bits & (1 << c.ordinal())) != 0) {
                commands.add(c);
            }
        }
    }
}
