/*
 * Overlay for single-player games. It shows the player's life, level, remaining lives as icons,
 * score, the score table and a message for start, pause or end. paint reloads the model from the
 * strategy on every call and the helpers read it from the field, so they rely on paint running
 * first.
 */
package lormeria.view.java2D;

import lormeria.GameStrategyInterface;
import lormeria.sprites.EntityType;
import lormeria.strategies.GameState;
import lormeria.strategies.SingleGameStrategyModel;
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

public class SingleGameStrategyView implements StrategyView {

    private final GameStrategyInterface strategy;
    private SingleGameStrategyModel model;
    /**
     * Life icons are built once per entity type and then reused.
     */
    private final Map<EntityType, Image> lifeIcos = new HashMap<EntityType, Image>();

    public SingleGameStrategyView(GameStrategyInterface strategy) {
        this.strategy = strategy;
    }

    public void paint(Component c, Graphics2D g, final int width, final int height) {
        // Model
        model = (SingleGameStrategyModel) strategy.getStrategyModel();

        // A small dark grey marker in the bottom-left corner shows when the model reports being
        // online.
        if (model.isOnline()) {
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font("monospaced", Font.BOLD, 12));
            g.drawString("TT", 10, height - 20);
        }

        // vypise informacie o hracovi
        printPlayerInfo(g, width, height);
        // vypise score
        printScore(g, width, height);
        // vypise message podla GameState
        printGameStateMessage(g, width, height);
    }

    private void printPlayerInfo(Graphics2D g, int width, int height) {
        short life = model.getPlayerLife();
        short maxLife = model.getPlayerMaxLife();

        String sLife = String.format("Spaceship life: %d", life);
        g.setFont(new Font("monospaced", Font.BOLD, 12));

        // Same thresholds as the multiplayer view: above two thirds is green, above one third
        // orange, otherwise red.
        if ((double) life / (double) maxLife > 0.66) {
            g.setColor(Color.GREEN);
        } else if ((double) life / (double) maxLife > 0.33) {
            g.setColor(Color.ORANGE);
        } else {
            g.setColor(Color.RED);
        }

        g.drawString(sLife, 90, 25);
        g.setColor(Color.WHITE);
        g.drawString("LEVEL " + model.getLevel(), width / 2 - 30, 20);

        short lives = model.getPlayerLives();
        AffineTransform Tx = g.getTransform();

        Image bi = getLifeImage(model.getPlayerEntityType());
        // Icons step leftwards: the translate plus the draw offset put icon i at x = 60 - 25*i.
        // Three lives sit at 60, 35 and 10, and a fourth would start at -15.
        for (int i = 0; i < lives; i++) {
            g.translate(50 - i * 25, 20);
            g.drawImage(bi, 10, -10, null);
            g.setTransform(Tx);
        }

        g.drawString("SCORE: " + model.getPlayerScore(), width - 150, 25);
    }

    private Image getLifeImage(EntityType type) {
        if (lifeIcos.containsKey(type)) {
            return lifeIcos.get(type);
        }

        ImageIcon lifeIco = SpaceShipView.getSpaceshipIco(type);
        Image img = lifeIco.getImage();

        // The image keeps the source size, with the icon scaled into its 20 by 20 corner on a
        // transparent background.
        BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        Graphics big = bi.createGraphics();
        big.drawImage(img, 0, 0, 20, 20, null);

        lifeIcos.put(type, bi);

        return bi;
    }

    private void printScore(Graphics2D g, int width, int height) {
        // Shown when the model asks for it or once the game has ended; the model's last score is
        // passed along to the helper.
        if (!model.showScore() && model.getGameState() != GameState.END) {
            return;
        }

        Utils.printScore(g, model.getScores(), width, height, model.getLastScore());
    }

    private void printGameStateMessage(Graphics2D g, int width, int height) {
        String s = null;
        int x = 50;

        // START and PAUSE messages keep x at 50, END centres its shorter text, and any state not
        // listed draws nothing.
        switch (model.getGameState()) {
            case START:
                s = "Press <Enter> to start LEVEL " + model.getLevel();
                break;
            case PAUSE:
                s = "Press [PAUSE] key to continue!";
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

        // The restart hint sits 50 pixels left of the end message and 20 pixels lower, in a
        // smaller plain font.
        if (model.getGameState() == GameState.END) {
            g.setFont(new Font("monospaced", Font.PLAIN, 18));
            g.drawString("Press R to restart game", x - 50, height / 2 + 44);
        }
    }

}
