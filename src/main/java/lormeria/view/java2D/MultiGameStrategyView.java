/*
 * Overlay for networked multiplayer games. Until a model arrives it shows a waiting notice. After
 * that it shows the local player's reload ring, life, nickname, one icon per filled score slot,
 * the player's own score, the score table and pause or end messages. paint refreshes the model
 * field from the strategy on each call and every helper reads that field, so the helpers work only
 * after paint has stored a non-null model. The local player comes from the strategy viewed as a
 * game client.
 */
package lormeria.view.java2D;

import lormeria.GameStrategyInterface;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.common.D2.Vector2D;
import lormeria.common.misc.FrameCounter;
import lormeria.facility.Score;
import lormeria.net.GameClient;
import lormeria.sprites.EntityType;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Vehicle;
import lormeria.strategies.GameState;
import lormeria.strategies.MultiGameStrategy;
import lormeria.strategies.MultiGameStrategyModel;
import lormeria.view.java2D.sprites.SpaceShipView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class MultiGameStrategyView implements StrategyView {

    private final GameStrategyInterface strategy;
    private MultiGameStrategyModel model;
    private Player player; // local player
    /**
     * Cache of 20-pixel life icons per entity type, filled on first use.
     */
    private final Map<EntityType, Image> lifeIcos = new HashMap<EntityType, Image>();

    public MultiGameStrategyView(GameStrategyInterface strategy) {
        this.strategy = strategy;

        // The constructor requires the strategy to be a GameClient; the player stays fixed for the
        // view's lifetime.
        player = ((GameClient) strategy).getPlayer();
    }

    public void paint(Component c, Graphics2D g, final int width, final int height) {
        StrategyModel sm = strategy.getStrategyModel();

        // Model neni
        if (sm == null) {
            printWaitForConnection(g, width, height);
            return;
        }

        model = (MultiGameStrategyModel) sm;

        // Player spaceship
        printPlayerSprit(g, model.getPlayerSprite(player), width, height);

        // vypise informacie o hracovi
        printPlayerInfo(g, width, height);

        // vypise score
        printScore(g, width, height);

        // vypise message podla GameState
        printGameStateMessage(g, width, height);
    }

    private void printWaitForConnection(Graphics2D g, int width, int height) {
        g.setFont(new Font("monospaced", Font.BOLD, 14));
        g.setColor(Color.ORANGE);
        g.drawString("Waiting for connection ...", width / 2 - 50, height / 2 - 20);
    }

    private void printPlayerInfo(Graphics2D g, int width, int height) {
        short life = model.getPlayerLife(player);
        short maxLife = model.getPlayerMaxLife(player);

        String sLife = String.format("Spaceship life: %d", life);
        g.setFont(new Font("monospaced", Font.BOLD, 12));

        // Life colour follows the share of maximum life: with a maximum of 10, a life of 7 gives
        // 0.7 and green, 5 gives orange and 3 gives red.
        if ((double) life / (double) maxLife > 0.66) {
            g.setColor(Color.GREEN);
        } else if ((double) life / (double) maxLife > 0.33) {
            g.setColor(Color.ORANGE);
        } else {
            g.setColor(Color.RED);
        }

        Score score = model.getPlayerScore(player);

        g.drawString(sLife, 115, 25);
        g.setColor(Color.WHITE);
        if (score != null) {
            g.drawString(score.nickname, width / 2 - 30, 20);
        }

        AffineTransform Tx = g.getTransform();

        // vypise informacie o ostatnych hracoch
        for (int i = 0; i < MultiGameStrategy.types.length; i++) {
            if (model.getScores()[i] == null) {
                continue;
            }

            Image bi = getLifeImage(MultiGameStrategy.types[i]);
            g.translate(i * 25, 20);
            g.drawImage(bi, 10, -10, null);
            g.setTransform(Tx);
        }

        // my score
        if (score != null) {
            g.drawString("SCORE: " + score.score, width - 150, 25);
        }
    }

    private Image getLifeImage(EntityType type) {
        if (lifeIcos.containsKey(type)) {
            return lifeIcos.get(type);
        }

        ImageIcon lifeIco = SpaceShipView.getSpaceshipIco(type);
        Image img = lifeIco.getImage();

        // The image keeps the source icon's size, but the icon is drawn scaled to 20 by 20 in its
        // corner; the ARGB type leaves the rest transparent.
        BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        Graphics big = bi.createGraphics();
        big.drawImage(img, 0, 0, 20, 20, null);

        lifeIcos.put(type, bi);

        return bi;
    }

    private void printScore(Graphics2D g, int width, int height) {
        // The table appears when the model asks for it, and always once the game has ended.
        if (!model.showScore() && model.getGameState() != GameState.END) {
            return;
        }

        Utils.printMGScore(
            g, model.getScores(), width, height, model.getPlayerScore(player));
    }

    private void printGameStateMessage(Graphics2D g, int width, int height) {
        String s = null;
        int x = 50;

        // Only PAUSE and END have a message; any other state leaves s null and nothing is drawn.
        switch (model.getGameState()) {
            case PAUSE:
                s = "Game is paused.";
                x = width / 2 - 150;
                break;
            case END:
                s = "The End.";
                x = width / 2 - 90;
                break;
        }

        if (s == null) {
            return;
        }

        g.setFont(new Font("monospaced", Font.BOLD, 38));
        g.setColor(Color.WHITE);
        g.drawString(s, x, height / 2 + 24);
    }

    private void printPlayerSprit(Graphics2D g, Vehicle vehicle, int width, int height) {
        if (!(vehicle instanceof SpaceShip)) {
            return;
        }

        SpaceShip ss = (SpaceShip) vehicle;

        // frames remaining until the next rocket can be shot
        double toShoot = ss.getLastTimeRocketShooted() + ss.getShootRateSpeed() - FrameCounter.Instance(strategy.getGameWorld()).FramesElapsedSinceStartCalled();
        // A negative value means the ship can already fire, so no ring is drawn.
        if (toShoot < 0) {
            return;
        }

        // reload progress drawn as a ring of ticks around the ship
        double proc = 100 * toShoot / ss.getShootRateSpeed();
        // The share of the interval still to wait becomes an arc in degrees: last shot at frame
        // 100, interval 30 and 115 frames elapsed give toShoot 15, proc 50 and stupnu 180.
        int stupnu = (int) (3.6 * proc);

        double r = ss.BRadius() + 2;
        Vector2D start, end;
        // One 5-pixel tick every 16 degrees, just outside the ship's radius. Subtracting 90 starts
        // the ring at the top, since screen y grows downward, so 180 degrees gives twelve ticks at
        // 0, 16 ... 176.
        for (int i = 0; i < stupnu; i += 16) {
            double stupen = i - 90;
            stupen = (stupen / 360) * (2 * Math.PI);

            start = ss.Pos();
            end = new Vector2D(start);

            start.x += r * Math.cos(stupen);
            start.y += r * Math.sin(stupen);

            end.x += (r + 5) * Math.cos(stupen);
            end.y += (r + 5) * Math.sin(stupen);

            g.setColor(Color.orange);
            g.drawLine((int) start.x, (int) start.y, (int) end.x, (int) end.y);
        }
    }

}
