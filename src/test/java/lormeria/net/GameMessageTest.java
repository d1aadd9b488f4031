/*
 * Sends GameMessages through serialize and a ByteReader and checks that player commands, sound
 * events, the world's sprites and the strategy model come back intact. It also checks prediction
 * from a received first message, copying a world twice, model equality, score lookup, and that a
 * TestGameServer keeps receiving packets after an update threw. Each strategy gets its Config from
 * a file in a temporary folder made for each test.
 */
package lormeria.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import lormeria.GameWorld;
import lormeria.Player;
import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.facility.Config;
import lormeria.facility.Score;
import lormeria.sound.SoundEvent;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.MovingSprite;
import lormeria.sprites.Sprite;
import lormeria.sprites.Vehicle;
import lormeria.strategies.GameState;
import lormeria.strategies.MultiGameStrategy;
import lormeria.strategies.MultiGameStrategyModel;
import lormeria.strategies.SingleGameStrategy;
import lormeria.strategies.SingleGameStrategyModel;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameMessageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Serializes and parses again, as a message does when it travels between client and server.
     */
    private static GameMessage trip(GameMessage message) {
        return new GameMessage(new ByteReader(message.serialize()));
    }

    @Test
    public void clientCommandsAndServerSoundsSurviveTheTrip() {
        PlayerCommands commands = new PlayerCommands(new PlayerCommand[] { PlayerCommand.FORWARD, PlayerCommand.ROCKET });
        GameMessage read = trip(new GameMessage(commands));
        assertEquals(commands.getActiveCommands(), read.playerCommands.getActiveCommands());
        // A message built from commands carries no sound events, so the field is still null after
        // the trip rather than empty.
        assertNull(read.soundEvents);

        SoundEvent[] events = { new SoundEvent(SoundEvent.Kind.SHOT), new SoundEvent(SoundEvent.Kind.EXPLOSION) };
        // No world or model, only events, whose order must survive the trip.
        read = trip(new GameMessage(null, null, events));
        assertArrayEquals(new Object[] { SoundEvent.Kind.SHOT, SoundEvent.Kind.EXPLOSION },
                Arrays.stream(read.soundEvents).map(e -> e.kind).toArray());
    }

    @Test
    public void worldAndModelSurviveTheTrip() throws Exception {
        SingleGameStrategy game = new SingleGameStrategy(new Config(new File(folder.getRoot(), "c.xml").getPath()));
        game.Update(0.01);
        GameMessage read = trip(new GameMessage(game.getGameWorld(), game.getStrategyModel()));

        Sprite[] sent = game.getGameWorld().getSprites();
        Sprite[] received = read.gameWorld.getSprites();
        assertEquals(sent.length, received.length);
        for (int i = 0; i < sent.length; i++) {
            assertEquals(sent[i].ID(), received[i].ID());
            assertEquals(sent[i].m_EntityType, received[i].m_EntityType);
            // Positions are compared within 0.05 and velocities within 1e-3, so the encoding may
            // round values rather than carry exact doubles.
            assertEquals(sent[i].Pos().x, received[i].Pos().x, 0.05);
            assertEquals(sent[i].Pos().y, received[i].Pos().y, 0.05);
            assertEquals(((MovingSprite) sent[i]).Velocity().x, ((MovingSprite) received[i]).Velocity().x, 1e-3);
        }
        SingleGameStrategyModel model = (SingleGameStrategyModel) read.strategyModel;
        assertEquals(GameState.START, model.getGameState());
        // Passing null shows that the single-player model answers this without being given a
        // player.
        assertEquals(game.getPlayerSpritID(), model.getPlayerSpritID(null));
    }

    @Test
    public void firstMessageIsNotAdvancedByItsWholeTimestamp() throws Exception {
        SingleGameStrategy game = new SingleGameStrategy(new Config(new File(folder.getRoot(), "c.xml").getPath()));
        // START is set but no Update runs, so the asteroid stays where it was when the message is
        // built.
        game.setCommands(null, new PlayerCommands(new PlayerCommand[] { PlayerCommand.START }));
        Sprite sent = Arrays.stream(game.getGameWorld().getSprites()).filter(EntityType::isAsteroid).findFirst().get();
        GameMessage read = trip(new GameMessage(game.getGameWorld(), game.getStrategyModel()));

        // Predicting into a fresh 800 by 600 world must place the asteroid within 1 unit of where
        // it was sent, so the predictor must not move it forward by the whole time since the
        // message's timestamp.
        GameWorld predicted = new Predictor(new Player(1, "alice", "alice")).predict(new GameWorld(800, 600), read);
        Sprite received = predicted.getEntityManager().GetEntityFromID(sent.ID());
        assertEquals(sent.Pos().x, received.Pos().x, 1);
        assertEquals(sent.Pos().y, received.Pos().y, 1);
    }

    @Test
    public void copiedWorldListsEachVehicleOnceAndHandsOutUnusedIds() {
        GameWorld source = new GameWorld(800, 600);
        for (int i = 0; i < 2; i++) {
            source.add(new Asteroid(EntityType.ASTEROID3, new Vector2D(100 * i, 100), new Vector2D(1, 0), new Vector2D()));
        }
        GameWorld copy = new GameWorld(800, 600);
        // Copying the same source twice must not list its vehicles a second time, so the copy
        // still holds 2 agents.
        copy.copy(source);
        copy.copy(source);
        assertEquals(2, copy.Agents().size());

        Asteroid added = new Asteroid(EntityType.ASTEROID3, new Vector2D(), new Vector2D(1, 0), new Vector2D());
        copy.add(added);
        // With two sprites copied, the next added sprite must get id 3 rather than an id already
        // in use.
        assertEquals(3, added.ID());
    }

    @Test
    public void modelsTellLivesApartAndGiveAShiplessSlotItsScore() {
        Score[] none = new Score[0];
        // Two models that differ only in lives, 3 against 2, must not be equal.
        assertNotEquals(new SingleGameStrategyModel(false, (short) 1, (byte) 3, 0, GameState.PLAYING, null, null, none),
                new SingleGameStrategyModel(false, (short) 1, (byte) 2, 0, GameState.PLAYING, null, null, none));

        Score alice = new Score("alice", 0, (short) 1, 40);
        // The vehicle array holds only a null slot, yet alice's score must still be found, and it
        // must be the very same Score object.
        MultiGameStrategyModel model = new MultiGameStrategyModel(false, GameState.PLAYING, new Vehicle[1], new Score[] { alice });
        assertSame(alice, model.getPlayerScore(new Player(1, "alice", "alice")));
    }

    @Test(timeout = 10000)
    public void testServerKeepsReceivingAfterAnUpdateFails() throws Exception {
        int port;
        try (DatagramSocket free = new DatagramSocket()) {
            port = free.getLocalPort();
        }
        // Update always throws, so updateStrategyAndSend fails on its first step.
        TestGameServer server = new TestGameServer(port, new MultiGameStrategy() {
            @Override
            public synchronized void Update(double time_elapsed) {
                throw new IllegalStateException("update failed");
            }
        });
        Thread update = new Thread(server::updateStrategyAndSend);
        // The handler swallows the expected exception, so the failed thread prints nothing.
        update.setUncaughtExceptionHandler((thread, ex) -> { });
        update.start();
        update.join();

        Thread receive = new Thread(() -> {
            try {
                server.waitForPacket();
            } catch (java.io.IOException ex) {
            }
        });
        // A daemon thread, so a receive that never returns cannot keep the JVM alive.
        receive.setDaemon(true);
        receive.start();
        try (DatagramSocket client = new DatagramSocket()) {
            // An empty GameMessage is enough to give waitForPacket something to receive.
            byte[] data = new GameMessage().serialize();
            client.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
        receive.join(3000);
        // The receiving thread must finish within 3 seconds, showing that the earlier failure did
        // not stop the server from taking packets.
        assertFalse(receive.isAlive());
    }
}
