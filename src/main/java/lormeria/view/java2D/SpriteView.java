/*
 * Picks one shared painter per sprite kind from the sprite's entity type and draws that sprite's
 * icon centred on its position. Moving sprites are also turned by their heading. Subclasses supply
 * the icon through createICO, and paint wraps every draw in a save and restore of the Graphics2D
 * transform so that one sprite's translate and rotate never carry over to the next.
 */
package lormeria.view.java2D;

import lormeria.common.D2.Vector2D;
import lormeria.sprites.MovingSprite;
import lormeria.sprites.Sprite;
import lormeria.view.java2D.sprites.AsteroidView;
import lormeria.view.java2D.sprites.DummyView;
import lormeria.view.java2D.sprites.RocketView;
import lormeria.view.java2D.sprites.SpaceShipView;
import lormeria.view.java2D.sprites.UfoView;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

/**
 * Základna rozhraní pro vykreslení herních entit/herni svĕt entit
 *
 */
public abstract class SpriteView {

    protected Icon ico;

    protected SpriteView() {
    }
    /**
     * Five painters are made once and shared by all sprites of their kind, so the ico field is
     * overwritten on every paint call and holds only the last sprite's icon.
     */
    private static final SpriteView dummyView = new DummyView();
    private static final SpriteView spaceShipView = new SpaceShipView();
    private static final SpriteView ufoView = new UfoView();
    private static final SpriteView rocketView = new RocketView();
    private static final SpriteView asteroidView = new AsteroidView();

    /**
     * Vrati instanci pro vykresleni sprite
     *
     * @param sprite - sprite to be view
     */
    public static final SpriteView getView(Sprite sprite) {
        // All four spaceship colours share one painter, and any entity type not listed here falls
        // back to the dummy painter. A null sprite fails here when the field is read.
        switch (sprite.m_EntityType) {
            case SPACESHIP_BLUE:
            case SPACESHIP_GREEN:
            case SPACESHIP_RED:
            case SPACESHIP_YELLOW:
                return spaceShipView;

            case UFO1:
                return ufoView;


            case ROCKET1:
                return rocketView;

            case ASTEROID1:
            case ASTEROID2:
            case ASTEROID3:
                return asteroidView;

            default:
                return dummyView;
        }

    }

    /**
     * Called on every paint. Returning null skips the draw, but the transform is still restored.
     */
    protected abstract Icon createICO(Sprite sprite);

    /**
     * Vykresli sprite
     *
     * @param c - Component
     * @param g2 - Graphics2D
     * @param sprite
     */
    public void paint(Component c, Graphics2D g2, Sprite sprite) {
        AffineTransform Tx = g2.getTransform();
        Vector2D pozice = sprite.Pos();
        g2.translate(pozice.x, pozice.y);
       
        if (sprite instanceof MovingSprite) {
            MovingSprite ms = (MovingSprite) sprite;
            // The rotation is applied after the translate, so the icon turns about the sprite's
            // position rather than about the origin.
            double angle = ms.getHeadingAngle(Math.PI/2.0);           
            g2.rotate(angle);
        }
        this.ico = createICO(sprite);
        if (this.ico != null) {
            // The offset is half the icon size in integer division, so the icon's centre sits on
            // the sprite position. For example, a 32x24 icon is drawn at (-16,-12).
            this.ico.paintIcon(c, g2, -this.ico.getIconWidth() / 2, -this.ico.getIconHeight() / 2);
        }
        // The transform is restored from the copy saved before the translate. Without this, every
        // later sprite would be shifted by this one's position and angle.
        g2.setTransform(Tx);
    }
}
