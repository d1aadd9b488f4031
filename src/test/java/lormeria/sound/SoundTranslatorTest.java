/*
 * Checks that a SoundTranslator attached to a single-player game reports a fired rocket to its
 * observers as SHOT, passes SoundEvents through unchanged, and keeps only its newest events in the
 * buffer.
 */
package lormeria.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.facility.Config;
import lormeria.strategies.SingleGameStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundTranslatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rocketFiredIsHeardAndTheBufferKeepsTheNewest() throws Exception {
        SingleGameStrategy game = new SingleGameStrategy(new Config(new File(folder.getRoot(), "c.xml").getPath()));
        // The buffer holds 2, so after SHOT, HIT and EXPLOSION only the last two remain.
        SoundTranslator translator = new SoundTranslator(game, 2);
        List<SoundEvent.Kind> heard = new ArrayList<SoundEvent.Kind>();
        translator.addObserver((o, arg) -> heard.add(((SoundEvent) arg).kind));

        game.setCommands(null, new PlayerCommands(new PlayerCommand[] { PlayerCommand.START, PlayerCommand.ROCKET }));
        game.Update(0.01);
        // START and ROCKET in one update must yield exactly one sound, the SHOT.
        assertEquals(Arrays.asList(SoundEvent.Kind.SHOT), heard);

        // events received from a server pass as they are
        translator.update(null, new SoundEvent(SoundEvent.Kind.HIT));
        translator.update(null, new SoundEvent(SoundEvent.Kind.EXPLOSION));
        assertArrayEquals(new Object[] { SoundEvent.Kind.HIT, SoundEvent.Kind.EXPLOSION },
                Arrays.stream(translator.removeAll()).map(e -> e.kind).toArray());
        // removeAll empties the buffer, so a second call right after returns nothing.
        assertEquals(0, translator.removeAll().length);
    }
}
