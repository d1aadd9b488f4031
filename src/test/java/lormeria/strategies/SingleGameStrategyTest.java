/*
 * Tests SingleGameStrategy with a fresh Config in a temporary folder for each test. Key presses
 * through GameKeyListener move the game from START to PLAYING to PAUSE and steer the ship. Rocket
 * hits split asteroids and score for the shooter, and area blasts land only after a delay on the
 * world's FrameCounter. A UFO and an asteroid that meet each take a full-life hit, checked for
 * this strategy and for a MultiGameStrategy with no players.
 */
package lormeria.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import lormeria.GameStrategy;
import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.misc.FrameCounter;
import lormeria.events.GameKeyListener;
import lormeria.events.KeybEventMapping;
import lormeria.facility.Config;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SingleGameStrategyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SingleGameStrategy game;

    @Before
    public void setUp() throws Exception {
        game = new SingleGameStrategy(new Config(new File(folder.getRoot(), "config.xml").getPath()));
    }

    /**
     * Takes the first asteroid in the world's sprite list. get() throws if the level has none.
     */
    private Asteroid levelAsteroid() {
        return (Asteroid) Arrays.stream(game.getGameWorld().getSprites()).filter(EntityType::isAsteroid).findFirst().get();
    }

    private void start() {
        // Sends START as a one-command player list with a null first argument, the same route as a
        // key press.
        game.setCommands(null, new PlayerCommands(new PlayerCommand[] { PlayerCommand.START }));
    }

    @Test
    public void keysDriveTheShip() {
        GameKeyListener keys = new GameKeyListener(game, null, new KeybEventMapping());
        JPanel source = new JPanel();
        // A has no binding, so the state stays START after it. Enter starts play, and Up and Space
        // are then pressed while PLAYING.
        int[] pressed = { KeyEvent.VK_A, KeyEvent.VK_ENTER, KeyEvent.VK_UP, KeyEvent.VK_SPACE };
        for (int code : pressed) {
            keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
            // an unbound key changes nothing
            assertEquals(code == KeyEvent.VK_A ? GameState.START : GameState.PLAYING, game.getState());
        }
        // Thrust and the shot from the earlier presses take effect only in this update. After 0.1
        // s the ship's y velocity is expected to be -25 and the score -10.
        game.Update(0.1);
        assertEquals(-25, game.getPlayerSprite().Velocity().y, 1e-9);
        assertEquals(-10, game.getPlayerScore());

        keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_P, 'p'));
        assertEquals(GameState.PAUSE, game.getState());
    }

    @Test
    public void rocketHitsSplitTheAsteroidAndScoreForTheShooter() {
        start();
        Asteroid asteroid = levelAsteroid();
        // Three rockets are placed on the asteroid, one per frame. Together they must destroy it,
        // leave three ASTEROID2 pieces and give the shooter 300 points in total.
        for (int i = 0; i < 3; i++) {
            game.getGameWorld().add(new Rocket(game.getPlayerSprite(), asteroid.Pos(), new Vector2D(0, -1), new Vector2D()));
            game.Update(0.01);
        }
        assertNull(asteroid.getGameWorld());
        assertEquals(3, Arrays.stream(game.getGameWorld().getSprites()).filter(s -> s.m_EntityType == EntityType.ASTEROID2).count());
        assertEquals(300, game.getPlayerScore());
    }

    @Test
    public void areaBlastArrivesOnlyAfterItsDelay() {
        start();
        Asteroid hit = levelAsteroid();
        // This second asteroid sits 60 px to the right of the one that is hit, close enough to be
        // reached by the delayed area blast.
        Sprite near = new Asteroid(EntityType.ASTEROID1, Vector2D.add(hit.Pos(), new Vector2D(60, 0)), new Vector2D(1, 0), new Vector2D());
        game.getGameWorld().add(near);
        game.getGameWorld().add(new Rocket(game.getPlayerSprite(), hit.Pos(), new Vector2D(0, -1), new Vector2D()));
        game.Update(0.01);
        assertEquals(200, hit.getLife());

        // The blast delay is measured on the world's FrameCounter, not on game updates. At 0.4 s
        // the near asteroid still has 300 life, and by 0.6 s it has lost some.
        FrameCounter clock = FrameCounter.Instance(game.getGameWorld());
        clock.Update(0.4);
        game.Update(0.01);
        assertEquals(300, near.getLife());
        clock.Update(0.2);
        game.Update(0.01);
        assertTrue(near.getLife() < 300);
    }

    /**
     * Brings out the strategy's UFO, puts a large asteroid on it and returns the asteroid's life
     * after one frame.
     */
    private static short asteroidLifeAfterHittingTheUfo(GameStrategy strategy) {
        strategy.Update(30);
        Ufo ufo = (Ufo) Arrays.stream(strategy.getGameWorld().getSprites()).filter(s -> s instanceof Ufo).findFirst().get();
        // The asteroid is placed exactly on the UFO so they overlap, and the tiny 0.001 s step
        // leaves little besides the collision to act.
        Asteroid asteroid = new Asteroid(EntityType.ASTEROID1, ufo.Pos(), new Vector2D(1, 0), new Vector2D());
        strategy.getGameWorld().add(asteroid);
        strategy.Update(0.001);
        assertNull(ufo.getGameWorld());
        return asteroid.getLife();
    }

    @Test
    public void ufoAndAsteroidHitEachOtherWithTheirFullLives() {
        // level 2, where the UFO comes
        start();
        // Removes every asteroid on each pass until the state leaves PLAYING, ending level 1.
        while (game.getState() == GameState.PLAYING) {
            for (Sprite s : game.getGameWorld().getSprites()) {
                if (EntityType.isAsteroid(s)) {
                    game.getGameWorld().remove(s);
                }
            }
        }
        // START again begins level 2. Its asteroid is then stopped so it cannot drift into the UFO
        // during the 30 s update in the helper.
        start();
        levelAsteroid().SetVelocity(new Vector2D());
        assertEquals(200, asteroidLifeAfterHittingTheUfo(game));

        // no player has joined the multiplayer game
        assertEquals(200, asteroidLifeAfterHittingTheUfo(new MultiGameStrategy()));
    }
}
