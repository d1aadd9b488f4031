/*
 * Paints into an 800 by 600 offscreen image with DeadloidView. One test fills a demo world with
 * every ship colour and a UFO, their rockets, a rocket with no source, two asteroid sizes and an
 * UNKNOWN sprite. It paints once and checks that the drawing flag is cleared and that a red pixel
 * appears where the red ship is. The other test drives GraphicsTestStrategy with standard output
 * captured until it prints a measured line starting with the OS name.
 */
package lormeria.view.java2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lormeria.GameWorld;
import lormeria.common.D2.Vector2D;
import lormeria.facility.Config;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;
import lormeria.strategies.DemoStrategy;
import lormeria.strategies.GraphicsTestStrategy;
import lormeria.strategies.TestType;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeadloidViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

    @Test
    public void demoWithEveryKindOfSpriteIsPainted() throws Exception {
        DemoStrategy demo = new DemoStrategy(new Config(new File(folder.getRoot(), "c.xml").getPath()));
        GameWorld world = demo.getGameWorld();
        // x moves 100 px for each source, giving 50, 150, 250, 350 and 450. It then stays at 550
        // for the sourceless rocket and both asteroids.
        int x = 50;
        for (EntityType type : new EntityType[] { EntityType.SPACESHIP_RED, EntityType.SPACESHIP_GREEN,
                EntityType.SPACESHIP_BLUE, EntityType.SPACESHIP_YELLOW, EntityType.UFO1 }) {
            Sprite source = EntityType.UFO1 == type ? new Ufo(type, new Vector2D(x, 500), new Vector2D(0, -1), new Vector2D())
                    : new SpaceShip(type, new Vector2D(x, 500), new Vector2D(0, -1), new Vector2D());
            world.add(source);
            world.add(new Rocket(source, new Vector2D(x, 100), new Vector2D(0, -1), new Vector2D()));
            x += 100;
        }
        world.add(new Rocket(null, new Vector2D(x, 100), new Vector2D(0, -1), new Vector2D()));
        for (EntityType type : new EntityType[] { EntityType.ASTEROID1, EntityType.ASTEROID3 }) {
            world.add(new Asteroid(type, new Vector2D(x, 500), new Vector2D(0, -1), new Vector2D()));
        }
        // An anonymous Sprite of type UNKNOWN with an empty Update, so the view must also handle a
        // type it has no specific drawing for.
        world.add(new Sprite(EntityType.UNKNOWN, new Vector2D(700, 300), new Vector2D(1, 1)) {
            @Override
            public void Update(double time_elapsed) {
            }
        });

        DeadloidView view = new DeadloidView(demo);
        // The drawing flag is set first, so the assertion shows that paint clears it.
        demo.startDrawing();
        view.paint(image.getGraphics());
        assertFalse(demo.isDrawing());
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 500));
    }

    @Test
    public void benchmarkCountsDownThenPrintsAMeasuredFrame() {
        GraphicsTestStrategy benchmark = new GraphicsTestStrategy(TestType.DeadloidGraphics);
        benchmark.setOS("TEST");
        DeadloidView view = new DeadloidView(benchmark);
        Graphics g = image.getGraphics();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // An autoflushing PrintStream makes each println show up in out.size() at once, which is
        // what ends the loop.
        System.setOut(new PrintStream(out, true));
        try {
            // A 10 s deadline stops the loop if the benchmark never prints.
            long end = System.currentTimeMillis() + 10000;
            while (out.size() == 0 && System.currentTimeMillis() < end) {
                benchmark.Update(0.01);
                benchmark.startDrawing();
                view.paint(g);
            }
        } finally {
            System.setOut(stdout);
        }
        // The line must be TEST, a tab, and a decimal number whose separator may be a dot or a
        // comma depending on locale, followed by a line break and any further text.
        assertTrue(out.toString(), out.toString().matches("TEST\t\\d+[.,]\\d+\\R(?s).*"));
        assertEquals(4999, benchmark.getFrameCountLeft());
    }
}
