/*
 * Fixed-size Swing panel that draws each game frame into an off-screen image and then copies it to
 * the screen. Painting takes the strategy's world lock and waits until the strategy flags a frame
 * for drawing. It then layers the background, the world and a strategy-specific overlay, clears
 * the flag and signals the update condition. The constructor picks the overlay once, from the
 * class of the strategy model.
 */
package lormeria.view.java2D;

import lormeria.Constants;
import lormeria.GameStrategyInterface;
import lormeria.StrategyModel;
import lormeria.strategies.DemoStrategy;
import lormeria.strategies.GraphicsTestStrategy;
import lormeria.strategies.MultiGameStrategyModel;
import lormeria.strategies.NetTestStrategyModel;
import lormeria.strategies.SingleGameStrategyModel;
import lormeria.view.AppView;
import lormeria.view.GameView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DeadloidView extends JPanel implements GameView, AppView {

    private GameStrategyInterface strategy;
    private int width;
    private int height;
    private WorldView worldView;
    private StrategyView strategyView;
    /**
     * Static, so each new panel replaces the back buffer and its graphics for all instances.
     */
    static BufferedImage buffer;
    static Graphics2D hdcBackBuffer;
    Icon bg;

    /**
     * A null strategy, or a model of none of the listed classes, falls back to the placeholder
     * view.
     */
    private StrategyView createStrategyView(GameStrategyInterface strategy) {
        if (strategy == null) {
            return new DummyStrategyView(strategy);
        }

        StrategyModel model = strategy.getStrategyModel();
        if (model instanceof GraphicsTestStrategy) {
            return new GraphicsTestStrategyView((GraphicsTestStrategy) strategy);
        } else if (model instanceof NetTestStrategyModel) {
            return new NetTestStrategyView(strategy);
        } else if (model instanceof SingleGameStrategyModel) {
            return new SingleGameStrategyView(strategy);
        } else if (model instanceof MultiGameStrategyModel) {
            return new MultiGameStrategyView(strategy);
        } else if (model instanceof DemoStrategy) {
            return new DemoStrategyView((DemoStrategy) strategy);
        } else {
            return new DummyStrategyView(strategy);
        }
    }

    public DeadloidView(GameStrategyInterface strategy) {
        this.strategy = strategy;

        width = Constants.WIDTH;
        height = Constants.HEIGHT;
        setSize(width, height);
        setPreferredSize(getMinimumSize());

        buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        hdcBackBuffer = buffer.createGraphics();
        hdcBackBuffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Background Image
        bg = new ImageIcon(
            getClass().getResource("/lormeria/view/java2D/images/space_hd.jpg"));

        worldView = new World(strategy);
        strategyView = createStrategyView(strategy);
    }

    /**
     * All three size queries return the fixed width by height, so pack and layout managers keep
     * the panel at exactly that size.
     */
    @Override
    final public Dimension getMinimumSize() {
        return new Dimension(width, height);
    }

    @Override
    final public Dimension getMaximumSize() {
        return getMinimumSize();
    }

    @Override
    final public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    /**
     * Only asks Swing to schedule a repaint; the drawing itself happens in paintComponent.
     */
    public void paint() {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        strategy.getLockWorld().lock();

        // Runs on the Swing paint thread and blocks there until a frame is ready; interrupts are
        // ignored and the wait resumes.
        while (strategy.isDrawing() != true) {
            try {
                strategy.getDrawCond().await();
            } catch (InterruptedException ex) {
            }
        }

        super.paintComponent(g);

        // Draw background
        hdcBackBuffer.setColor(Color.BLACK);
        // The black fill clears the previous frame wherever the background image does not cover
        // it.
        hdcBackBuffer.fillRect(0, 0, width, height);
        bg.paintIcon(this, hdcBackBuffer, 0, 0);

        // render world
        worldView.paint(this, hdcBackBuffer, width, height);

        // render strategy
        strategyView.paint(this, hdcBackBuffer, width, height);

        // The whole frame is copied in one step, so the screen never shows a half-drawn buffer.
        g.drawImage(buffer, 0, 0, null);

        // Clearing the flag and signalling let the update side continue once the lock is released.
        strategy.stopDrawing();
        strategy.getUpdateCond().signal();

        strategy.getLockWorld().unlock();
    }

    public void makeVisible() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public GameStrategyInterface getGameStrategy() {
        return strategy;
    }
}
