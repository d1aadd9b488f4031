/*
 * Tests DemoStrategy on its own and under the Lormeria game loop. The first test steps the demo by
 * hand, advancing the world's FrameCounter before each demo Update, and counts RocketFired
 * telegrams sent to observers. The other two run the loop with an AppView that never paints, so
 * the loop thread blocks waiting for the drawing. They then stop the loop or swap in a new
 * strategy, and check that the world lock can be taken again and the old loop thread ends without
 * throwing.
 */
package lormeria.strategies;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import lormeria.Lormeria;
import lormeria.common.D2.Vector2D;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.view.AppView;
import lormeria.facility.Config;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DemoStrategyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void demoShipWandersAndFires() throws Exception {
        // Points the Config at a file name in a fresh temporary folder, so nothing outside the
        // test is read or written.
        DemoStrategy demo = new DemoStrategy(new Config(new File(folder.getRoot(), "config.xml").getPath()));
        // A one-element array lets the observer lambda change the count.
        int[] fired = { 0 };
        demo.addObserver((o, arg) -> {
            if (((Telegram) arg).Msg == MessageTypes.RocketFired) {
                fired[0]++;
            }
        });
        Sprite ship = Arrays.stream(demo.getGameWorld().getSprites()).filter(s -> s instanceof SpaceShip).findFirst().get();
        double path = 0;
        // 100 frames of 0.02 s give 2 s of game time. path adds up the straight-line distance of
        // each step, so wandering back and forth still counts.
        for (int i = 0; i < 100; i++) {
            Vector2D before = ship.Pos();
            // The clock is moved forward before the demo update, so time-based demo actions see
            // the new time in the same frame.
            FrameCounter.Instance(demo.getGameWorld()).Update(0.02);
            demo.Update(0.02);
            path += Math.sqrt(Vector2D.Vec2DDistanceSq(before, ship.Pos()));
        }
        assertTrue(fired[0] >= 2);
        assertTrue("path " + path, path > 30);
    }

    @Test(timeout = 10000)
    public void loopStoppedWhileWaitingForTheDrawingReleasesTheWorld() throws Exception {
        DemoStrategy demo = new DemoStrategy(new Config(new File(folder.getRoot(), "config.xml").getPath()));
        Lormeria loop = new Lormeria();
        // a view that never paints, so the loop waits for the drawing after its first frame
        loop.setUI(new AppView() {
            public void makeVisible() {
            }

            public void repaint() {
            }
        });
        loop.setGameStrategy(demo);
        loop.start();
        // Polls until the loop has started a drawing that the silent view will never finish.
        while (!demo.isDrawing()) {
            Thread.sleep(10);
        }
        loop.stop();
        // Taking and releasing the lock from another thread shows whether the stopped loop still
        // holds it. The thread is a daemon so a stuck lock cannot keep the JVM running. If it is
        // still alive after the 3 s join, the lock was never freed.
        Thread other = new Thread(() -> {
            demo.getLockWorld().lock();
            demo.getLockWorld().unlock();
        });
        other.setDaemon(true);
        other.start();
        other.join(3000);
        assertFalse(other.isAlive());
    }

    @Test(timeout = 10000)
    public void switchingTheStrategyWhileWaitingForTheDrawingEndsTheOldLoopAndFreesItsWorld() throws Exception {
        DemoStrategy old = new DemoStrategy(new Config(new File(folder.getRoot(), "config.xml").getPath()));
        Lormeria loop = new Lormeria();
        // Records the loop thread the first time repaint is called. This is how the test finds the
        // thread and knows a frame is waiting.
        AtomicReference<Thread> painted = new AtomicReference<>();
        // a view that never paints, so the loop waits for the drawing after its first frame
        loop.setUI(new AppView() {
            public void makeVisible() {
            }

            public void repaint() {
                painted.compareAndSet(null, Thread.currentThread());
            }
        });
        loop.setGameStrategy(old);
        loop.start();
        while (painted.get() == null) {
            Thread.sleep(10);
        }
        Thread oldLoop = painted.get();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Captures any exception that would end the old loop thread, so the test can require that
        // none was thrown.
        oldLoop.setUncaughtExceptionHandler((t, e) -> thrown.set(e));
        // what Java2D.setGameStrategy does, holding the old world so the woken loop sees the new strategy
        old.getLockWorld().lock();
        loop.stop();
        loop.setGameStrategy(new DemoStrategy(new Config(new File(folder.getRoot(), "config.xml").getPath())));
        loop.start();
        old.getLockWorld().unlock();
        oldLoop.join(3000);
        assertFalse(oldLoop.isAlive());
        assertNull(thrown.get());
        // The test thread released its own hold earlier, so tryLock succeeds only if no other
        // thread still holds the old world's lock.
        assertTrue(old.getLockWorld().tryLock());
        loop.stop();
    }
}
