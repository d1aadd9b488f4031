package lormeria.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.facility.Config;
import lormeria.sound.SoundEvent;
import lormeria.sprites.MovingSprite;
import lormeria.sprites.Sprite;
import lormeria.strategies.GameState;
import lormeria.strategies.SingleGameStrategy;
import lormeria.strategies.SingleGameStrategyModel;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameMessageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static GameMessage trip(GameMessage message) {
        return new GameMessage(new ByteReader(message.serialize()));
    }

    @Test
    public void clientCommandsAndServerSoundsSurviveTheTrip() {
        PlayerCommands commands = new PlayerCommands(new PlayerCommand[] { PlayerCommand.FORWARD, PlayerCommand.ROCKET });
        GameMessage read = trip(new GameMessage(commands));
        assertEquals(commands.getActiveCommands(), read.playerCommands.getActiveCommands());
        assertNull(read.soundEvents);

        SoundEvent[] events = { new SoundEvent(SoundEvent.Kind.SHOT), new SoundEvent(SoundEvent.Kind.EXPLOSION) };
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
            assertEquals(sent[i].Pos().x, received[i].Pos().x, 0.05);
            assertEquals(sent[i].Pos().y, received[i].Pos().y, 0.05);
            assertEquals(((MovingSprite) sent[i]).Velocity().x, ((MovingSprite) received[i]).Velocity().x, 1e-3);
        }
        SingleGameStrategyModel model = (SingleGameStrategyModel) read.strategyModel;
        assertEquals(GameState.START, model.getGameState());
        assertEquals(game.getPlayerSpritID(), model.getPlayerSpritID(null));
    }
}
